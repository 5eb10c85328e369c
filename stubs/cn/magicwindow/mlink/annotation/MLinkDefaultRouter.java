// Stand-in for MagicWindow mLink (cn.magicwindow.mlink.annotation.MLinkDefaultRouter): the activity
// a deep link opens when no activity declares its key.
package cn.magicwindow.mlink.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MLinkDefaultRouter {
}
