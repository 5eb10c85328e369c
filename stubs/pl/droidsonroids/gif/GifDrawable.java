/*
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif.GifDrawable): the app only
 * declares a field of this type and never makes one, so the class has no members.
 */
package pl.droidsonroids.gif;

public class GifDrawable {
}
