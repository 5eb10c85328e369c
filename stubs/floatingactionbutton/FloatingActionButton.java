/*
 * Stand-in for the floating action button of the FloatingActionButton fork the app uses
 * (floatingactionbutton.FloatingActionButton), written from the app's calls: a round image button
 * that can show a small red dot for unread items.
 */
package floatingactionbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowNum;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colour and size are fixed here, as a white circle measured from 56 dp; the library
        // instead reads its own XML attributes for colours and for a normal or mini size.
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(Color.WHITE);
        setBackgroundDrawable(circle);
        mDotPaint.setColor(Color.RED);
    }

    public boolean isShowNum() {
        return mShowNum;
    }

    public void setShowNum(boolean showNum) {
        mShowNum = showNum;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowNum) {
            float radius = getWidth() / 10f;
            canvas.drawCircle(getWidth() - radius * 2, radius * 2, radius, mDotPaint);
        }
    }
}
