/*
 * Draws one weekday label centred in a fixed-size calendar header cell. setData picks the day and
 * redraws, and onDraw fetches the name from DayStyle, using the popup set when isPopview is true.
 */
package com.nd.cosbox.sign.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.cosbox.R;

/**
 * 日历头部的星期格，居中画出星期几的名称。
 */
public class DateWidgetDayHeader extends View {

	private final Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final boolean isPopview;
	/**
	 * Stays -1 until setData is called, so a header drawn before that asks DayStyle for day -1.
	 */
	private int iWeekDay = -1;

	/**
	 * @param isPopview 是否是弹出窗，弹出窗用另一套星期名称
	 */
	public DateWidgetDayHeader(Context context, int iWidth, int iHeight, boolean isPopview) {
		super(context);
		this.isPopview = isPopview;
		setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
		pt.setTextSize(getResources().getDimension(R.dimen.number_text_size));
		pt.setColor(getResources().getColor(R.color.calendar_font_color));
	}

	/**
	 * @param iWeekDay Calendar中的星期常量，SUNDAY(1)到SATURDAY(7)
	 */
	public void setData(int iWeekDay) {
		this.iWeekDay = iWeekDay;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String name = DayStyle.getWeekDayName(iWeekDay, isPopview);
		float x = (getWidth() - pt.measureText(name)) / 2;
		// ascent is negative, so this puts the baseline where the text box sits vertically
		// centred. For example, height 40, ascent -12 and descent 3 give a baseline at 24.5.
		float y = (getHeight() - pt.ascent() - pt.descent()) / 2;
		canvas.drawText(name, x, y, pt);
	}
}
