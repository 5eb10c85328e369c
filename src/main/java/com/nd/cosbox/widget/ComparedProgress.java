/*
 * A custom view that draws two horizontal bars growing outward from a central label, to compare a
 * left score with a right score. Colours, label text, size and width come from the
 * compareindicator attributes in init. The setters store a value and schedule a redraw. Scores are
 * kept as strings and parsed in onDraw. Each bar's length is its score divided by mTotalScore,
 * times half the free width. Each score is written above its bar, as a percentage when isPercent
 * is set.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nd.cosbox.R;
import com.nd.cosbox.utils.CalUtils;
import com.nd.cosbox.utils.StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 可对比进度条 左右分别各一进度条
 * 
 * 
 */
public class ComparedProgress extends View {
	private Context context;
	private Paint mRightPaint;
	private Paint mLeftPaint;
	private Paint mComparedTextPaint;
	/**
	 * Divisor for both scores; bar length = score / mTotalScore of the half width.
	 */
	private float mTotalScore = 100;// 总比例
	private String mLeftScore;
	private String mRightScore;
	private int rightColor;
	private int leftColor;
	private float marginLeft_16dp;
	private float marginTop_12dp;
	private float Start_down_cx;
	private float Start_down_cy;

	// 对比文字相关属性
	private int comparedTextColor;
	private String comparedText = "";
	private int comparedTextSize;
	private float comparedTextWidth;
	/**
	 * Only read by getIntString, and nothing in this class changes it.
	 */
	private boolean isFloat = true;
	private boolean isPercent = false;

	public ComparedProgress(Context context) {
		super(context);
		this.context = context;
		init(null, 0);
	}

	public ComparedProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(attrs, 0);
	}

	public ComparedProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(attrs, 0);
	}

	public void setProgressData(String leftScore, String rightScore,
			float totalScore) {
		this.mLeftScore = leftScore;
		this.mRightScore = rightScore;
		this.mTotalScore = totalScore;

		// postInvalidate schedules a redraw, so it may be called off the UI thread.
		postInvalidate();
	}

	public void setProgressData(String leftScore, String rightScore,
			float totalScore, boolean isPercent) {
		this.mLeftScore = leftScore;
		this.mRightScore = rightScore;
		this.mTotalScore = totalScore;
		this.isPercent = isPercent;

		postInvalidate();
	}

	public void setComparedTextColor(int comparedTextColor) {
		this.comparedTextColor = comparedTextColor;
		postInvalidate();
	}

	public void setComparedText(String comparedText) {
		this.comparedText = comparedText;
		postInvalidate();
	}

	public void setComparedTextSize(int comparedTextSize) {
		this.comparedTextSize = comparedTextSize;
		postInvalidate();
	}

	public void setRightColor(int rightColor) {
		this.rightColor = rightColor;
		postInvalidate();
	}

	public void setLeftColor(int leftColor) {
		this.leftColor = leftColor;
		postInvalidate();
	}

	private void init(AttributeSet attrs, int defStyle) {
		// Draws in a software layer.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.compareindicator);

		rightColor = typedArray.getColor(
				R.styleable.compareindicator_right_color,
				getResources().getColor(R.color.color_blue_c36));
		leftColor = typedArray.getColor(
				R.styleable.compareindicator_left_color,
				getResources().getColor(R.color.color_red_d8));

		comparedTextColor = typedArray.getColor(R.styleable.compareindicator_compared_text_color, getResources().getColor(R.color.color_black_c33));
		comparedText = typedArray.getString(R.styleable.compareindicator_compared_text);
		// 未设置对比文字属性时保持空字符串
		if (comparedText == null) {
			comparedText = "";
		}
		// getDimension returns pixels; 28 px is used when the attribute is absent.
		comparedTextSize = (int) typedArray.getDimension(R.styleable.compareindicator_compared_text_size, 28);
		comparedTextWidth = typedArray.getDimension(R.styleable.compareindicator_compared_text_width, 80);
		
		typedArray.recycle();

		mLeftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLeftPaint.setColor(leftColor);

		mRightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRightPaint.setColor(rightColor);

		mComparedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mComparedTextPaint.setColor(comparedTextColor);

		// 5 dp stroke; the BUTT cap makes each bar end exactly at its given x.
		float lineWidth = dp2px(context, 5);
		mRightPaint.setStrokeWidth(lineWidth);
		mRightPaint.setStrokeCap(Paint.Cap.BUTT);
		mLeftPaint.setStrokeWidth(lineWidth);
		mLeftPaint.setStrokeCap(Paint.Cap.BUTT);

		// Actual values: 8 dp side margin and 20 dp bar baseline from the top.
		marginLeft_16dp = dp2px(context, 8);
		marginTop_12dp = dp2px(context, 20);

		Start_down_cx = marginLeft_16dp + dp2px(context, 8);// 起点横坐标
		Start_down_cy = marginTop_12dp;// 起点纵坐标
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float end_down_cy = Start_down_cy;
		// Trace for width 400 px at density 2: dp2px(8)=16.5, so start = 33 and end = 400-16.5-16
		// = 367.5. That gives width = 318, curTemp = (318-80)/2 = 119, text_start_x = 159-40 =
		// 119, and text_end_x = 159+80 = 239.
		float end_up_cx = getWidth() - marginLeft_16dp - dip2px(context, 8);// 终点横坐标

		float width = end_up_cx - Start_down_cx - dp2px(context, 8); // 有效线宽
		// The label is centred on the view's middle, which is 200 in the trace.
		float text_start_x1 = getWidth() / 2;
		float text_start_x = width / 2 - comparedTextWidth / 2;

		mComparedTextPaint.setTextSize(comparedTextSize);
		mComparedTextPaint.setTextAlign(Paint.Align.CENTER);
		// 画文字
		canvas.drawText(comparedText, text_start_x1, Start_down_cy
				+ dp2px(context, 5), mComparedTextPaint);
		float text_end_x = width / 2 + comparedTextWidth;
		

		float curTemp = (width - comparedTextWidth) / 2;
		
		
		// 画左边进度条
		if (!StringUtils.isEmpty(mLeftScore)) {
			// Scores must be numeric strings; Float.parseFloat throws otherwise.
			float tempLs = Float.parseFloat(mLeftScore);
			float percentLeft;
			if (tempLs == 0) {
				// A zero score still gets a stub of 0.5% of curTemp, about 0.6 px in the trace.
				percentLeft = (float) (curTemp * 0.005);
			} else {
				// A score of 50 out of 100 gives "0.50", so the bar is 59.5 px long and runs from
				// 59.5 to 119 in the trace.
				percentLeft = curTemp
						* Float.parseFloat(getDiv(tempLs, mTotalScore));
			}
			float start_left_x = text_start_x - percentLeft;
			canvas.drawLine(start_left_x, Start_down_cy, text_start_x,
					Start_down_cy, mLeftPaint);
			// 画文字
			mLeftPaint.setTextSize(dp2px(context, 12));
			String curScore = mLeftScore;
			// In percent mode the score is treated as a fraction: it is multiplied by 100 through
			// CalUtils, passed through StringUtils.subZeroAndDot, and given a "%" suffix.
			if (isPercent) {
				curScore = StringUtils.subZeroAndDot(CalUtils.multiply(
						mLeftScore, String.valueOf(100)))
						+ "%";
			}
			// The text ends at the bar's inner end, since it is drawn left-aligned from x minus
			// its measured width, 8 dp above the bar.
			canvas.drawText(curScore,
					text_start_x - calcTextWidth(mLeftPaint, curScore),
					Start_down_cy - dp2px(context, 8), mLeftPaint);
		}

		// 画右边进度条
		if (!StringUtils.isEmpty(mRightScore)) {
			float tempRs = Float.parseFloat(mRightScore);
			float percentRight;
			if (tempRs == 0) {
				percentRight = (float) (curTemp * 0.005);
			} else {
				percentRight = curTemp
						* Float.parseFloat(getDiv(tempRs, mTotalScore));
			}
			// The right bar starts after the label gap, at 239 in the trace, and grows to the
			// right.
			float end_right_x = text_end_x + percentRight;
			canvas.drawLine(text_end_x, end_down_cy, end_right_x, end_down_cy,
					mRightPaint);
			// 画文字
			mRightPaint.setTextSize(dp2px(context, 12));
			
			String curScore = mRightScore;
			if (isPercent) {
				curScore = StringUtils.subZeroAndDot(CalUtils.multiply(
						mRightScore, String.valueOf(100)))
						+ "%";
			}
			// The right text starts at the bar's inner end.
			canvas.drawText(curScore, text_end_x, Start_down_cy
					- dp2px(context, 8), mRightPaint);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	/**
	 * 计算文本宽度
	 */
	public int calcTextWidth(Paint paint, String demoText) {
		return (int) paint.measureText(demoText);
	}

	public float dp2px(Context context, float dpValue) {
		// 根据分辨率，转换dp为px
		final float scale = context.getResources().getDisplayMetrics().density;
		// The 0.5 stays in the float, so this adds half a pixel instead of rounding: 5 dp at
		// density 3 gives 15.5.
		return dpValue * scale + 0.5f;
	}

	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Truncation after adding 0.5 rounds to the nearest pixel: 5 dp at density 3 gives 15.
		return (int) (dpValue * scale + 0.5f);
	}

	public String getDiv(float a, float b) {
		// US symbols force a dot separator, so Float.parseFloat can read the result back; 1/3
		// gives "0.33".
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		return df.format(a / b);
	}

	public String getDiv(Double a, Double b) {
		// This overload uses the default locale's symbols, so its separator can differ from the
		// float version.
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(a / b);
	}

	public String getIntString(float a) {
		String num;
		// If isFloat is true the float's own text is returned; otherwise the value is rounded to a
		// whole number.
		if (isFloat) {
			num = String.valueOf(a);
		} else {
			DecimalFormat df = new DecimalFormat("0");
			num = df.format(a);
		}

		return num;
	}

}
