// Stand-in for MagicWindow mLink (cn.magicwindow.mlink.annotation.MLinkRouter): the deep-link keys
// an activity opens for; read at run time by MLinkAPI.registerWithAnnotation.
package cn.magicwindow.mlink.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MLinkRouter {
    String[] keys();
}
