/*
 * Draws one day cell of a sign-in calendar as a fixed-size view. The constructor sets the cell's
 * size, and setData sets its date, today and holiday flags, active month and sign-in string.
 * onDraw then paints a scaled background bitmap. Only for days of the active month does it also
 * draw the day number, a today icon and a signed icon. getis_SignIn decides whether a day is
 * signed by reading one character of the 31-character sign-in string, and doItemClick forwards
 * clicks to an OnItemClick listener.
 */
package com.nd.cosbox.sign.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;

import java.util.Calendar;

public class DateWidgetDayCell extends View {

	/**
	 * Static, so each new cell overwrites it from the number_text_size dimension and all cells
	 * share the last value read.
	 */
	private static int fTextSize = 20;
	private static int ANIM_ALPHA_DURATION = 100;
	private OnItemClick itemClick = null;
	private Paint pt = new Paint();
	private RectF rect = new RectF();
	private String sDate = "";
	private String drawFont = "";
	private int iDateYear = 0;
	private int iDateMonth = 0;
	private int iDateDay = 0;
	private boolean bSelected = false;
	private boolean bIsActiveMonth = false;
	private boolean bToday = false;
	private boolean bTouchedDown = false;
	private boolean bHoliday = false;
	private boolean hasRecord = false;
	private int width = 0;
	private int height = 0;
	/**
	 * 签到列表
	 */
	private String SignInList = "";

	/**
	 * Month that getDate uses, taken from _selectMonth in setData.
	 */
	private int SelectMonth = 0;
	private int MyMonth = 0;

	/**
	 * The width and height are kept for scaling the background bitmap and are also applied as
	 * LinearLayout layout parameters.
	 */
	public DateWidgetDayCell(final Context context, int iWidth, int iHeight) {
		super(context);
		fTextSize = (int) getResources().getDimension(R.dimen.number_text_size);
		setFocusable(true);
		width = iWidth;
		height = iHeight;
		setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
	}

	/**
	 * The year and day come from setData's iYear and iDay, but the month comes from _selectMonth.
	 * clear() runs first so that every time field is zero.
	 */
	public Calendar getDate() {
		Calendar calDate = Calendar.getInstance();
		calDate.clear();
		calDate.set(Calendar.YEAR, iDateYear);
		calDate.set(Calendar.MONTH, SelectMonth);
		calDate.set(Calendar.DATE, iDateDay);
		return calDate;
	}

	/**
	 * 设置数据
	 * 
	 * @param iYear
	 * @param iMonth
	 * @param iDay
	 * @param _bToday
	 *            是否为当天
	 * @param _bHoliday
	 *            是否为节假日
	 * @param iActiveMonth
	 *            当前的月份
	 * @param _hasRecord
	 *            选中状态
	 * @param _signInList
	 *            签到列表
	 * @param _selectMonth
	 *            签到月份
	 */
	public void setData(int iYear, int iMonth, int iDay, Boolean _bToday,
			Boolean _bHoliday, int iActiveMonth, boolean _hasRecord,
			String _signInList, int _selectMonth) {
		iDateYear = iYear;
		iDateMonth = iMonth;
		iDateDay = iDay;
		SelectMonth = _selectMonth;
		sDate = Integer.toString(iDateDay);
		// A cell is in the active month only when its own month equals iActiveMonth. Otherwise
		// drawDayNumber draws nothing over the background.
		bIsActiveMonth = (iDateMonth == iActiveMonth);
		bToday = _bToday;
		bHoliday = _bHoliday;
		hasRecord = _hasRecord;
		SignInList = _signInList;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The rect is refreshed from the view's current size on each draw, and both drawing
		// methods centre on it.
		rect.set(0, 0, getWidth(), getHeight());
		boolean bFocused = IsViewFocused();
		drawDayView(canvas, bFocused);
		drawDayNumber(canvas);
	}

	/**
	 * 当前view 是否有焦点
	 * 
	 * @return boolean
	 */
	public boolean IsViewFocused() {
		return isFocused() || bTouchedDown;
	}

	/**
	 * 绘制日期背景
	 * 
	 * @param canvas
	 *            canvas
	 * @param bFocused
	 *            boolean
	 */
	private void drawDayView(Canvas canvas, boolean bFocused) {
		int iPosX = (int) rect.left + ((int) rect.width() >> 1);
		int iPosY = getHeight();

		pt.setColor(Color.TRANSPARENT);
		pt.setStyle(Paint.Style.FILL);
		pt.setStrokeWidth(4f);
		canvas.drawRect(rect, pt);
		
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.todo_sift_bg);
		// The bitmap is scaled to the constructor size minus 2, centred horizontally, with its
		// bottom 1 pixel above the view bottom. For example, a 100x80 cell gives a 98x78 bitmap
		// drawn at x = 50 - 49 = 1 and y = 80 - 1 - 78 = 1.
		Bitmap mBitmap = Bitmap.createScaledBitmap(bitmap, width - 2,
				height - 2, true);
		canvas.drawBitmap(mBitmap, iPosX - mBitmap.getWidth() / 2,
				iPosY - 1 - mBitmap.getHeight(), pt);
	}

	/**
	 * 绘制日期数字及标记
	 * 
	 * @param canvas
	 *            canvas
	 */
	public void drawDayNumber(Canvas canvas) {
		boolean bLight = false;
		pt.setTypeface(null);
		pt.setAntiAlias(true);
		pt.setShader(null);
		pt.setFakeBoldText(true);
		pt.setTextSize(fTextSize);
		pt.setColor(CosApp.mCtx.getResources()
				.getColor(R.color.calendar_font_color));
		pt.setUnderlineText(bLight);

		Paint bitPaint = new Paint();

		if (bIsActiveMonth) {
			MyMonth = SelectMonth;
			drawFont = sDate;
			// Centres the text horizontally: with a 100-pixel-wide cell and 20-pixel-wide text, x
			// = 0 + 50 - 10 = 40.
			int iPosX = (int) rect.left + ((int) rect.width() >> 1)
					- ((int) pt.measureText(drawFont) >> 1);
			// Puts the baseline so the text block sits in the vertical middle. With height 80 and
			// text height 24, the result is 80 - 28 - bottom.
			int iPosY = (int) (getHeight()
					- (getHeight() - getTextHeight()) / 2 - pt.getFontMetrics().bottom);
			// Non-today numbers are drawn before the icons, so a signed icon painted afterwards
			// lies over the number.
			if (!bToday) {
				pt.setColor(0xff5e5043);
				if (CosApp.mCtx.getString(R.string.week)
						.equals(drawFont)) {
					pt.setColor(0xffff8840);
				} else if (CosApp.mCtx.getString(R.string.special)
						.equals(drawFont)) {
					pt.setColor(0xffff8840);
				}

				canvas.drawText(drawFont, iPosX, iPosY, pt);
			}

			/**
			 * 当天
			 */
			if (bToday) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.signed_today);
				// The x offset cancels the text centring, so the icon is centred on the cell. The
				// y value is centred vertically.
				canvas.drawBitmap(
						bitmap,
						iPosX - (bitmap.getWidth() >> 1)
								+ ((int) pt.measureText(drawFont) >> 1),
						(getHeight() - bitmap.getHeight()) >> 1, bitPaint);
			}

			/***
			 * 签到标记
			 */
			if ("1".equals(getis_SignIn(sDate))) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.signed);
				canvas.drawBitmap(
						bitmap,
						iPosX - (bitmap.getWidth() >> 1)
								+ ((int) pt.measureText(drawFont) >> 1),
						(getHeight() - bitmap.getHeight()) >> 1, bitPaint);
			}

			// Today's number is drawn last, in white, so it appears on top of the today and signed
			// icons.
			if (bToday) {
				pt.setColor(Color.WHITE);

				if (CosApp.mCtx.getString(R.string.week)
						.equals(drawFont)) {
					pt.setColor(0xffff8840);
				} else if (CosApp.mCtx.getString(R.string.special)
						.equals(drawFont)) {
					pt.setColor(0xffff8840);
				}

				canvas.drawText(drawFont, iPosX, iPosY, pt);
			}
		}
	}

	private int getTextHeight() {
		// Ascent is negative, so negating it and adding descent gives the full text height.
		return (int) (-pt.ascent() + pt.descent());
	}

	@Override
	public void setSelected(boolean bEnable) {
		// Only a real change triggers a redraw.
		if (bSelected != bEnable) {
			bSelected = bEnable;
			invalidate();
		}
	}

	public void setItemClick(OnItemClick _itemClick) {
		itemClick = _itemClick;
	}

	public void doItemClick() {
		if (itemClick != null) {
			itemClick.OnClick(this);
		}
	}

	public interface OnItemClick {
		public void OnClick(DateWidgetDayCell item);
	}

	/**
	 * Returns the character at position day - 1 of SignInList, or "0" when the list is empty or
	 * not exactly 31 characters long. Any exception, such as a non-numeric dateID or a day outside
	 * 1 to 31, also gives "0".
	 */
	public String getis_SignIn(String dateID) {
		String s = "0";
		try {
			if (!"".equals(SignInList) && (SignInList.length() == 31)) {
				char[] c = SignInList.toCharArray();
				// For example, dateID "5" reads c[4], the fifth character.
				int j = Integer.valueOf(dateID) - 1;
				s = String.valueOf(c[j]);

			} else {
				s = "0";
			}
		} catch (Exception e) {
		}
		return s;
	}

}
