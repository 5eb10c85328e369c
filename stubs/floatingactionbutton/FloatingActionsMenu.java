/*
 * Stand-in for the floating actions menu of the FloatingActionButton fork the app uses
 * (floatingactionbutton.FloatingActionsMenu), written from the app's calls: a column of the
 * buttons declared inside it in XML above a main "+" button; the main button expands and
 * collapses the column.
 */
package floatingactionbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class FloatingActionsMenu extends LinearLayout {

    private final LinearLayout mActions;
    private final FloatingActionButton mMainButton;
    private boolean mExpanded;

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mActions = new LinearLayout(context);
        mActions.setOrientation(VERTICAL);
        mActions.setGravity(Gravity.CENTER_HORIZONTAL);
        mActions.setVisibility(View.GONE);
        super.addView(mActions, -1, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mMainButton = new FloatingActionButton(context) {
            private final Paint mPlus = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                mPlus.setColor(Color.DKGRAY);
                mPlus.setStrokeWidth(getWidth() / 16f);
                float centreX = getWidth() / 2f;
                float arm = getWidth() / 5f;
                canvas.save();
                canvas.rotate(mExpanded ? 45 : 0, centreX, getHeight() / 2f);
                canvas.drawLine(centreX - arm, getHeight() / 2f, centreX + arm, getHeight() / 2f, mPlus);
                canvas.drawLine(centreX, getHeight() / 2f - arm, centreX, getHeight() / 2f + arm, mPlus);
                canvas.restore();
            }
        };
        mMainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExpanded) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
        super.addView(mMainButton, -1, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Buttons declared in XML join the column above the main button. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        mActions.addView(child, index, params);
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /**
     * The column is hidden at once here, while the library animates collapsing and expanding.
     */
    public void collapse() {
        mExpanded = false;
        mActions.setVisibility(View.GONE);
        mMainButton.invalidate();
    }

    /**
     * This is private here, so only the main button can open the column; the library's expand is
     * public.
     */
    private void expand() {
        mExpanded = true;
        mActions.setVisibility(View.VISIBLE);
        mMainButton.invalidate();
    }
}
