/*
 * Stand-in for CoverFlow's FeatureCoverFlow
 * (it.moondroid.coverflow.components.ui.containers.FeatureCoverFlow), written from the app's
 * calls: a horizontally flung row of the adapter's views, centred on one, where views shrink and
 * fade the farther they are from the centre.
 */
package it.moondroid.coverflow.components.ui.containers;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class FeatureCoverFlow extends Gallery {

    private static final float MIN_SCALE = 0.7f;

    public FeatureCoverFlow(Context context) {
        this(context, null);
    }

    public FeatureCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
        setSpacing(0);
    }

    /** Drops the views made for the previous adapter so the next one builds fresh ones. */
    public void clearCache() {
        removeAllViewsInLayout();
        requestLayout();
    }

    public void scrollToPosition(int position) {
        if (getAdapter() != null && position < getAdapter().getCount()) {
            setSelection(position, false);
        }
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        float center = getWidth() / 2f;
        float childCenter = child.getLeft() + child.getWidth() / 2f;
        float distance = Math.min(1f, Math.abs(center - childCenter) / Math.max(1f, center));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        Matrix matrix = t.getMatrix();
        matrix.setScale(scale, scale, child.getWidth() / 2f, child.getHeight() / 2f);
        t.setAlpha(1f - 0.5f * distance);
        return true;
    }
}
