/*
 * Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif.GifImageView), written
 * from the app's use (found by id in a layout): an ImageView that starts its drawable's animation
 * when the platform decoded the picture as an animation.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Drawable drawable = getDrawable();
        // Here a drawable that is not Animatable stays still, while the library's view decodes a
        // GIF source into a GifDrawable that animates.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }
}
