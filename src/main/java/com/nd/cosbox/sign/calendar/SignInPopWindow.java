/*
 * Shows a modal month calendar of the user's daily sign-ins in a PopupWindow and lets the user
 * sign in for today. The constructor builds a fixed grid of 42 day cells in initView, then
 * positions it on the month of shareDate or of the device clock. The grid starts on the Sunday on
 * or before the 1st, and the month is written into the header text. Month navigation and init()
 * read that header text back, request the sign-in bitmask for a month, and redraw the cells from
 * it. The sign button posts a sign-in unless one is already recorded, then closes and drops the
 * window.
 */
package com.nd.cosbox.sign.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.SignGetRequest;
import com.nd.cosbox.business.SignPostRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GetFuTicketRequest;
import com.nd.cosbox.business.graph.model.FuTicketActivity;
import com.nd.cosbox.business.model.Sign;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.sign.utils.TaskUtil;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SignInPopWindow {
    private static final String TAG = "SignInPopWindow";

    private Activity mContext;
    private View mView;
    private RequestQueue mRequest;
    /**
     * Parses and matches the header text such as "2024年03月"; updateCalendar, init and
     * updatePopCalendar all read the shown month back from the header through this format.
     */
    private SimpleDateFormat fotmat = new SimpleDateFormat("yyyy年MM月");
    /**
     * Holds the 42 day cells in row-major order (6 rows of 7), filled by drawCalendarRow;
     * updatePopCalendar assigns one day to each cell by its index.
     */
    private ArrayList<DateWidgetDayCell> pop_days = new ArrayList<DateWidgetDayCell>();

    /**
     * Date of the first grid cell, which can fall in the previous month; the shown month is kept
     * separately in iMonthViewCurrentMonth and iMonthViewCurrentYear.
     */
    private Calendar calPopStartDate = Calendar.getInstance();
    /**
     * The day drawn as today; drawCalendarStartDate replaces it with shareDate when that parses.
     */
    private Calendar pop_calToday = Calendar.getInstance();
    /**
     * Cursor that updatePopCalendar moves one day per cell, so calPopStartDate itself is left
     * unchanged.
     */
    private Calendar pop_calCalendar = Calendar.getInstance();
    private Calendar pop_startDate = null;
    private Calendar pop_endDate = null;

    private Handler parentHandler;

    private int width = 0;
    private int height = 0;

    /**
     * Zero-based month (0 to 11) and year of the shown month, kept in step with calPopStartDate by
     * UpdatePopStartDateForMonth.
     */
    private int iMonthViewCurrentMonth = 0;
    private int iMonthViewCurrentYear = 0;

    // 星期从星期几开始，可以取值为：Calendar.SUNDAY、Calendar.MONDAY
    private int iFirstDayOfWeek = Calendar.SUNDAY;
    private int JoinMonth = 0;
    private int JoinDay = 0;

    /**
     * Stays empty in this class, so the first draw in initView marks no day as signed until a
     * request for a month returns.
     */
    private String SignInList = "";
    /**
     * 31-character string of '1' and '0' from the last sign-in response; character i stands for
     * day i + 1.
     */
    private String PopSignInList = "";

    private PopupWindow mPopupWindow;
    private LayoutInflater mLayoutInflater = null;
    private LinearLayout layPopContent = null;
    private TextView PopTop_Date = null;

    private boolean flag;

    private ImageView signImageView;
    private AnimationDrawable signin_animaDrawable;
    /**
     * Optional "yyyy-MM-dd" text used as today's date; when it is null or does not parse, the
     * device clock is used.
     */
    private String shareDate;
    private TextView showSignTv;
    /**
     * Set once a response for the current month has today's bit; signAndClose then skips the
     * sign-in post.
     */
    private boolean isSigned = false;

    /**
     * Steps back one month, rebuilds the grid start, and loads that month's sign-ins.
     */
    private View.OnClickListener Pre_MonthOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            // 上一个月
            iMonthViewCurrentMonth--;
            // Wraps from January to December of the previous year: month 0 minus one gives -1,
            // which becomes 11 with the year minus one.
            if (iMonthViewCurrentMonth == -1) {
                iMonthViewCurrentMonth = 11;
                iMonthViewCurrentYear--;
            }

            // 初始化calPopStartDate
            calPopStartDate.set(Calendar.DAY_OF_MONTH, 1);
            calPopStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
            calPopStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);

            // 将时分秒,毫秒域清零
            calPopStartDate.set(Calendar.HOUR_OF_DAY, 0);
            calPopStartDate.set(Calendar.MINUTE, 0);
            calPopStartDate.set(Calendar.SECOND, 0);
            calPopStartDate.set(Calendar.MILLISECOND, 0);
            // Read before UpdatePopStartDateForMonth overwrites the header, so it still names the
            // old month; updateCalendar subtracts one month from it to reach the month just
            // selected.
            String source = SignInPopWindow.this.PopTop_Date.getText().toString();
            UpdatePopStartDateForMonth();
            pop_startDate = (Calendar) calPopStartDate.clone();
            // The end is 41 days after the start, covering all 42 cells.
            pop_endDate = GetEndDate(pop_startDate);

            updateCalendar(source, true);
        }
    };

    /**
     * Mirror of the previous-month listener; month 11 plus one wraps to 0 of the next year, and
     * the old header text plus one month gives the month to load.
     */
    private View.OnClickListener Next_MonthOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // 下一个月
            iMonthViewCurrentMonth++;
            if (iMonthViewCurrentMonth == 12) {
                iMonthViewCurrentMonth = 0;
                iMonthViewCurrentYear++;
            }
            // 初始化calPopStartDate
            calPopStartDate.set(Calendar.DAY_OF_MONTH, 1);
            calPopStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
            calPopStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
            // 更新日历控件
            String source = SignInPopWindow.this.PopTop_Date.getText().toString();

            // The hour, minute and second are zeroed inside this call, so the listener does not
            // zero them itself.
            UpdatePopStartDateForMonth();

            pop_startDate = (Calendar) calPopStartDate.clone();
            pop_endDate = GetEndDate(pop_startDate);
            updateCalendar(source, false);
        }
    };

    /**
     * The sign button runs signAndClose, which posts the sign-in and closes the window.
     */
    private View.OnClickListener closePopWin_OnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            signAndClose();
        }
    };

    /**
     * _width and _height are the size of each day cell and header cell; view is the anchor used by
     * showPopWindow and by the ticket popup.
     */
    public SignInPopWindow(Activity context, View view, int _width, int _height, String _date, RequestQueue mRequest) {
        mContext = context;
        mView = view;
        width = _width;
        height = _height;
        shareDate = _date;
        this.mRequest = mRequest;
        initView();
        initEvent();
    }

    private void initEvent() {
    }

    /**
     * Builds the whole view tree and the PopupWindow; calling it again rebuilds the window after
     * signAndClose has cleared it.
     */
    public void initView() {
        mPopupWindow = null;
        if (mPopupWindow == null) {
            /************* 初始化当前日期所在月，最早参加日期月和最迟一个月 ************************/
            pop_startDate = GetStartDate();
            // These Monday-based bounds are kept in fields, but the drawn grid is placed by
            // drawCalendarStartDate with iFirstDayOfWeek.
            pop_calToday = GetTodayDate();
            pop_endDate = GetEndDate(pop_startDate);

            /******* 构造日历界面 ***********/
            mLayoutInflater = mContext.getLayoutInflater();
            View v = mLayoutInflater.inflate(R.layout.popupwindow, null);
            LinearLayout pop_calendarView = (LinearLayout) v.findViewById(R.id.pop_calendarView);

            // The sign button is added after the calendar grid; its label view is kept so the
            // fetch callback can show the signed state.
            View btn = mLayoutInflater.inflate(R.layout.pop_sign_btn, null);
            btn.setOnClickListener(closePopWin_OnClickListener);
            showSignTv = (TextView)btn.findViewById(R.id.sign_tv);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(30, 20, 30, 50);
            btn.setLayoutParams(layoutParams);

            // The header row must be built first because it creates PopTop_Date, which
            // UpdatePopStartDateForMonth writes and updatePopCalendar parses.
            pop_calendarView.addView(getTopDataPopView());

            View view = new View((Context) mContext);
            view.setBackgroundColor(mContext.getResources().getColor(R.color.calendar_line));
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            pop_calendarView.addView(view);
            // Creates the 42 cells in pop_days and sets layPopContent, both needed by
            // updatePopCalendar just below.
            pop_calendarView.addView(drawCalendarMain());
            pop_calendarView.addView(btn);
            /****************************** 开始日历逻辑 ***************************************/
            calPopStartDate = drawCalendarStartDate();
            // updatePopCalendar never assigns a cell to its result, so daySelected stays null and
            // the focus request below is skipped.
            DateWidgetDayCell daySelected = updatePopCalendar(SignInList);
            pop_calendarView.setBackgroundResource(R.drawable.calendar_bg);

            // requestFocus
            if (daySelected != null) {
                daySelected.requestFocus();
            }

            // 创建弹出窗口
            mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }

        // Gives the window a background drawable, which older PopupWindow implementations need
        // before outside touches or the back key dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Acts as a toggle: it dismisses a showing window and otherwise shows it centred over mView.
     * It does nothing when the window was cleared by signAndClose.
     */
    public void showPopWindow() {
        if (mPopupWindow == null || mView == null)
            return;

        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            try {
                mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);// 相对于父控件的位置（例如正中央Gravity.CENTER，下方Gravity.BOTTOM等）
                mPopupWindow.setFocusable(true);
                mPopupWindow.setTouchable(true);
                mPopupWindow.setOutsideTouchable(true);
                // Replaces the background with a fully transparent colour once the window is
                // showing, keeping the window dismissable by outside touches.
                mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                mPopupWindow.update();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Requires mPopupWindow to be non-null; signAndClose sets it to null.
     */
    public void hidePopWindow() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Writes the month of calPopStartDate with a one-based month, for example month index 2
     * becomes "3月"; fotmat parses this text back.
     */
    private void UpdatePopCurrentMonthDisplay() {
        String date = 
                calPopStartDate.get(Calendar.YEAR) + "年" + 
                    (calPopStartDate.get(Calendar.MONTH) + 1) + "月";

        PopTop_Date.setText(date);

    }

    /*******
     * 
     * 函数名称 :drawCalendarHeader 功能描述 : 绘制日历头部区
     * 
     * 参数及返回值说明：
     * 
     * @param isPopview
     * @return
     */
    private View drawCalendarHeader(boolean isPopview) {
        // 具体的某一行
        LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);

        // 一周七天
        for (int iDay = 0; iDay < 7; iDay++) {
            // The column index and the first day of the week decide which weekday each header cell
            // shows.
            DateWidgetDayHeader day = new DateWidgetDayHeader(mContext, width, height, isPopview);
            int iWeekDay = DayStyle.getWeekDay(iDay, iFirstDayOfWeek);
            day.setData(iWeekDay);
            layRow.addView(day);
        }

        return layRow;
    }

    /*******
     * 
     * 函数名称 :drawCalendarMain 功能描述 : 绘制日历 参数及返回值说明：
     * 
     * @return
     */
    private View drawCalendarMain() {
        // Adds the weekday header, a 1-pixel divider, then six rows; clearing pop_days first keeps
        // it at exactly 42 cells if this runs again.
        layPopContent = createLayout(LinearLayout.VERTICAL);

        // 日历头部
        layPopContent.addView(drawCalendarHeader(true));
        View view = new View((Context) mContext);
        view.setBackgroundColor(mContext.getResources().getColor(R.color.calendar_line));
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        layPopContent.addView(view);
        pop_days.clear();

        // 日历每周 row
        for (int iRow = 0; iRow < 6; iRow++) {
            // Six rows always cover a month: at most 6 leading days plus 31 days fit in 42 cells.
            layPopContent.addView(drawCalendarRow());
        }

        return layPopContent;
    }

    /*******
     * 
     * 函数名称 :drawCalendarRow 功能描述 : 绘制日历 (具体的某一行) 参数及返回值说明：
     * 
     * @return
     */
    private View drawCalendarRow() {
        // 具体的某一行
        LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);

        // 一周七天
        for (int iDay = 0; iDay < 7; iDay++) {
            DateWidgetDayCell dayCell = new DateWidgetDayCell(mContext, width, height);
            pop_days.add(dayCell);
            layRow.addView(dayCell);
        }

        return layRow;
    }

    /**
     * Both the arrow buttons and the larger layouts around them get the same listeners, so a tap
     * on either area changes the month.
     */
    private View getTopDataPopView() {
        View poptopdataview = mLayoutInflater.inflate(R.layout.calendar_topdateview, null);
        RelativeLayout pre_month_layout = (RelativeLayout) poptopdataview.findViewById(R.id.pre_month_layout);
        RelativeLayout next_month_layout = (RelativeLayout) poptopdataview.findViewById(R.id.next_month_layout);
        PopTop_Date = (TextView) poptopdataview.findViewById(R.id.pop_date_tv);
        PopTop_Date.setTextColor(mContext.getResources().getColor(R.color.calendar_count));
        pre_month_layout.setOnClickListener(Pre_MonthOnClickListener);
        next_month_layout.setOnClickListener(Next_MonthOnClickListener);

        poptopdataview.findViewById(R.id.btn_pre_month).setOnClickListener(Pre_MonthOnClickListener);
        poptopdataview.findViewById(R.id.btn_next_month).setOnClickListener(Next_MonthOnClickListener);

        return poptopdataview;

    }

    /**
     * Builds a LinearLayout of an explicit pixel size, unlike createLayout, which fills the width
     * and wraps the height.
     */
    private LinearLayout closeButtonLayout(int iOrientation, int _width, int _height) {
        LinearLayout lay = new LinearLayout(mContext);
        lay.setLayoutParams(new LinearLayout.LayoutParams(_width, _height));
        lay.setOrientation(iOrientation);
        return lay;
    }

    /**
     * Sets both today and the grid start to shareDate or to the clock, then moves the grid start
     * back to the week start before the 1st of that month.
     */
    private Calendar drawCalendarStartDate() {
        // 初始化当前月份的显示界面
        if (shareDate != null) {
            try {
                SimpleDateFormat formatShare = new SimpleDateFormat("yyyy-MM-dd");
                Date date = formatShare.parse(shareDate);
                pop_calToday.setTimeInMillis(date.getTime());
                calPopStartDate.setTimeInMillis(date.getTime());
            } catch (ParseException e) {
                // A malformed shareDate falls back to the clock instead of leaving the calendars
                // unset.
                e.printStackTrace();
                pop_calToday.setTimeInMillis(System.currentTimeMillis());
                calPopStartDate.setTimeInMillis(System.currentTimeMillis());
            }
        } else {
            pop_calToday.setTimeInMillis(System.currentTimeMillis());
            calPopStartDate.setTimeInMillis(System.currentTimeMillis());
        }

        // The drawn grid uses iFirstDayOfWeek, while GetTodayDate and GetStartDate use Monday.
        pop_calToday.setFirstDayOfWeek(iFirstDayOfWeek);
        calPopStartDate.setFirstDayOfWeek(iFirstDayOfWeek);

        // 更新日历显示
        UpdatePopStartDateForMonth();
        return calPopStartDate;
    }

    /**
     * Records the shown month, writes the header, then moves calPopStartDate back to the first
     * cell of the grid; the header must be written before the move, which can land in the previous
     * month.
     */
    private void UpdatePopStartDateForMonth() {
        // 取得calPopStartDate所在的年月
        iMonthViewCurrentMonth = calPopStartDate.get(Calendar.MONTH);
        iMonthViewCurrentYear = calPopStartDate.get(Calendar.YEAR);
        // 当前月的第一天
        calPopStartDate.set(Calendar.DAY_OF_MONTH, 1);
        calPopStartDate.set(Calendar.HOUR_OF_DAY, 0);
        calPopStartDate.set(Calendar.MINUTE, 0);
        calPopStartDate.set(Calendar.SECOND, 0);
        // 更新日历
        UpdatePopCurrentMonthDisplay();

        // 计算1号之前需要补齐的天数
        int iDay = 0;
        int iStartDay = iFirstDayOfWeek;
        // 如果是周一
        if (iStartDay == Calendar.MONDAY) {
            // With a Monday start, a Sunday 1st gives 1 - 2 = -1, which becomes 6, so six days are
            // prepended.
            iDay = calPopStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
            if (iDay < 0)
                iDay = 6;
        }
        // 如果是周日
        if (iStartDay == Calendar.SUNDAY) {
            // With a Sunday start the result is 0 to 6 and never negative; a Wednesday 1st gives 4
            // - 1 = 3, so the grid starts three days earlier.
            iDay = calPopStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            if (iDay < 0)
                iDay = 6;
        }
        // 回退到1号所在周的第一天
        calPopStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
    }

    // 更新日历
    public DateWidgetDayCell updatePopCalendar(String data) {
        // Gives each of the 42 cells its date, today flag, weekend or New Year flag, the shown
        // month and the sign-in string in data, then redraws. The returned cell is always null.
        DateWidgetDayCell daySelected = null;
        // Copies the time instead of the object, so walking the cells leaves the grid start
        // intact.
        pop_calCalendar.setTimeInMillis(calPopStartDate.getTimeInMillis());
        // 更新日历 42个单元一般是6行
        for (int i = 0; i < pop_days.size(); i++) {
            int iYear = pop_calCalendar.get(Calendar.YEAR);
            int iMonth = pop_calCalendar.get(Calendar.MONTH);
            int iDay = pop_calCalendar.get(Calendar.DAY_OF_MONTH);
            int iDayOfWeek = pop_calCalendar.get(Calendar.DAY_OF_WEEK);

            DateWidgetDayCell dayCell = pop_days.get(i);

            // 判断是否是当日
            boolean bToday = false;
            // Only the year, month and day are compared, so the time of day in pop_calToday does
            // not matter.
            if (pop_calToday.get(Calendar.YEAR) == iYear && pop_calToday.get(Calendar.MONTH) == iMonth && pop_calToday.get(Calendar.DAY_OF_MONTH) == iDay) {
                bToday = true;
            }

            // 判断是否是假日
            boolean bHoliday = false;
            // Saturdays, Sundays and 1 January are flagged as holidays; no other dates are.
            if ((iDayOfWeek == Calendar.SATURDAY) || (iDayOfWeek == Calendar.SUNDAY)) {
                bHoliday = true;
            }
            if ((iMonth == Calendar.JANUARY) && (iDay == 1)) {
                bHoliday = true;
            }
            try {
                // Parses the header on every cell; TaskUtil.getYearOrMonth with 1 takes the month
                // of the shown header, which lets the cell tell the days of the shown month from
                // leading and trailing days.
                int selectMonth = Integer.valueOf(TaskUtil.getYearOrMonth(fotmat.parse(PopTop_Date.getText().toString()), 1));

                dayCell.setData(iYear, iMonth, iDay, bToday, bHoliday, iMonthViewCurrentMonth, false, data, selectMonth);

                dayCell.invalidate();
            } catch (ParseException e) {
                Log.e("SignInpopWindow", e.getMessage());
            }

            // The cursor advances even when parsing fails, so later cells still get the right
            // dates.
            pop_calCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // 重新绘制
        layPopContent.invalidate();

        return daySelected;
    }

    /**
     * Turns the old header text into the month to load by adding -1 or +1 month, then requests it.
     */
    private void updateCalendar(String source, boolean isPreMonth) {
        Date date;
        int value;

        try {
            date = fotmat.parse(source);
            if (isPreMonth) {
                value = -1;
            } else {
                value = 1;
            }

        } catch (ParseException e) {

            // An unparsable header ends the call quietly, so no request is made and the cells keep
            // their old marks.
            return;
        }

        Date next_date = Add(date, Calendar.MONTH, value);
        int year = TaskUtil.getYearOrMonth(next_date, 0);
        int month = TaskUtil.getYearOrMonth(next_date, 1);

        updateCalendar(year, month);
    }

    /**
     * Requests the sign-in record for one month and redraws the grid from it. month is one-based
     * here, as the comparison with MONTH + 1 in the callback shows.
     */
    private void updateCalendar(final int year, final int month) {
        SignGetRequest.PostParam param = new SignGetRequest.PostParam();
        // Uses the logged-in user's session id, otherwise the id from CommonUtils.getSId.
        if (CosApp.getmTiebaUser() != null) {
            param.params.sid = CosApp.getmTiebaUser().getSid();
        } else {
            param.params.sid = CommonUtils.getSId(mContext);
        }
        String monthStr = month + "";
        // Pads single-digit months, so month 3 of a year is sent as the year, a dash and "03".
        if (month < 10) {
            monthStr = "0" + month;
        }
        param.params.date = year + "-" + monthStr;

        SignGetRequest request = new SignGetRequest(new Response.Listener<Sign>() {

            @Override
            public void onResponse(Sign response) {
                StringBuffer signArray = new StringBuffer();

                // An empty or missing detail is treated as "0", meaning no day signed.
                if (response.getDetail() == null || response.getDetail().equals("")) {
                    response.setDetail("0");
                }

                // 签到记录按位保存，第n位表示当月第n+1天
                int isToday = Integer.parseInt(response.getDetail()) & (int) Math.pow(2, Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1);

                // Today's bit alone is not enough; the requested month must also be the current
                // one before the window is marked signed.
                Calendar now = Calendar.getInstance();
                if (isToday != 0 && year == now.get(Calendar.YEAR) && month == now.get(Calendar.MONTH) + 1) {
                    isSigned = true;
                    showSignTv.setText("已签到");
                }

                // Expands the bitmask into 31 characters: detail "5" (binary 101) gives "1010"
                // followed by zeros, meaning days 1 and 3 are signed.
                for (double i = 0; i < 31; i++) {

                    int value = Integer.parseInt(response.getDetail()) & (int) Math.pow(2, i);
                    if (value != 0) {
                        signArray.append("1");
                    } else {
                        signArray.append("0");
                    }
                }
                // Redraws with the header already on the requested month, because the navigation
                // listeners update it before the request is sent.
                PopSignInList = new String(signArray);
                updatePopCalendar(PopSignInList);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(mContext, error.getMessage());
            }
        }, param);

        // Sending is asynchronous; the grid shows the previous marks until the response arrives.
        mRequest.add(request);
    }

    // 初始化
    public void init() {

        // Loads the sign-ins for the month named in the header; the constructor draws with no
        // marks, so this is what fills them on first show.
        Date date;
        try {
            date = fotmat.parse(PopTop_Date.getText().toString());
        } catch (ParseException e) {
            // An unparsable header ends the call without a request.
            return;
        }
        int year = TaskUtil.getYearOrMonth(date, 0);
        int month = TaskUtil.getYearOrMonth(date, 1);
        updateCalendar(year, month);
    }

    // 签到
    private void signAndClose() {
        // When already signed, only the closing part runs.
        if (!isSigned) {
            SignPostRequest.PostParam param = new SignPostRequest.PostParam();
            if (CosApp.getmTiebaUser() != null) {
                param.params.sid = CosApp.getmTiebaUser().getSid();
            } else {
                // With no logged-in user it returns before the closing part, so the window stays
                // open and nothing is posted.
                return;
            }

            // Records a "sign" analytics event through MobclickAgent before the request is queued.
            MobclickAgent.onEvent(mContext, "sign");

            SignPostRequest postRequest = new SignPostRequest(new Response.Listener<Sign>() {

                @Override
                public void onResponse(Sign response) {
                    // On success it shows the level-up result, posts NotifyTask on the default
                    // EventBus, then asks for a welfare ticket with DealGetTicket.
                    CommonUI.showLevelUp(mContext, response);
                    EventBus.getDefault().post(new EventBusManager.NotifyTask());
                    //签到后请求福利票
                    DealGetTicket dealGetTicket = new DealGetTicket(mContext, 1, null);
                    GetFuTicketRequest getLiveUrlRequest = new GetFuTicketRequest(dealGetTicket, GetFuTicketRequest.getFuTicket());
                    mRequest.add(getLiveUrlRequest);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CommonUI.toastMessage(mContext, error.getMessage());
                }
            }, param);

            mRequest.add(postRequest);
        }
        // The window closes as soon as the request is queued, so the success and error callbacks
        // run after it is gone and use mContext and mView.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // After this, showPopWindow does nothing until initView builds a new window.
        mPopupWindow = null;
    }

    /**
     * Returns null once signAndClose has run.
     */
    public PopupWindow getmPopupWindow() {
        return mPopupWindow;
    }

    // 获得当天的时间
    public Calendar GetTodayDate() {
        // Today at hour, minute and second zero; the millisecond field keeps the clock's value.
        Calendar cal_Today = Calendar.getInstance();
        cal_Today.set(Calendar.HOUR_OF_DAY, 0);
        cal_Today.set(Calendar.MINUTE, 0);
        cal_Today.set(Calendar.SECOND, 0);
        cal_Today.setFirstDayOfWeek(Calendar.MONDAY);
        return cal_Today;
    }

    /**
     * 获得查询时间的第一天
     * 
     * @return
     */
    public Calendar GetStartDate() {

        // Moves to the 1st of the current month, then back to the Monday on or before it.
        Calendar cal_Now = Calendar.getInstance();

        cal_Now.set(Calendar.DAY_OF_MONTH, 1);
        cal_Now.set(Calendar.HOUR_OF_DAY, 0);
        cal_Now.set(Calendar.MINUTE, 0);
        cal_Now.set(Calendar.SECOND, 0);
        cal_Now.setFirstDayOfWeek(Calendar.MONDAY);
        // 显示日历界面
        int iDay = 0;
        // iStartDay 周日开始还是周一开始的一维数字
        int iStartDay = Calendar.MONDAY;
        // 如果是周一
        if (iStartDay == Calendar.MONDAY) {
            // iStartDay is fixed to Monday, so this branch always runs: a Sunday 1st gives -1,
            // which becomes 6, so six days are stepped back.
            iDay = cal_Now.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
            if (iDay < 0)
                iDay = 6;
        }

        cal_Now.add(Calendar.DAY_OF_WEEK, -iDay);

        return cal_Now;
    }

    // 获得查询时间的最后一天
    public Calendar GetEndDate(Calendar startDate) {

        Calendar cal_Now = Calendar.getInstance();

        Calendar endDate = (Calendar) startDate.clone();
        // Adding 41 days gives the date of the last of 42 cells, with the start as the first.
        endDate.add(Calendar.DATE, 41);

        return endDate;
    }

    /**
     * Formats as year/month/day with a one-based month and no zero padding, for example month
     * index 2, day 5 gives ".../3/5".
     */
    protected String GetDateShortString(Calendar date) {
        String returnString = date.get(Calendar.YEAR) + "/";

        returnString += (date.get(Calendar.MONTH) + 1) + "/";
        returnString += date.get(Calendar.DAY_OF_MONTH);
        return returnString;
    }

    /**
     * Returns whole days from returnDate to now, positive when returnDate is earlier. Both are
     * cloned before their time is zeroed, so the callers' calendars are not changed.
     */
    private int GetNumFromDate(Calendar now, Calendar returnDate) {
        Calendar cNow = (Calendar) now.clone();
        Calendar cReturnDate = (Calendar) returnDate.clone();
        setTimeToMidnight(cNow);
        setTimeToMidnight(cReturnDate);
        long todayMs = cNow.getTimeInMillis();
        long returnMs = cReturnDate.getTimeInMillis();
        long intervalMs = todayMs - returnMs;
        int index = millisecondsToDays(intervalMs);

        return index;
    }

    /**
     * The long division happens before the float conversion, so the result is already cut down and
     * Math.round changes nothing: 47 hours of milliseconds gives 1.
     */
    private int millisecondsToDays(long intervalMs) {
        float result;
        result = (intervalMs / (1000 * 86400));
        return Math.round(result);

    }

    /**
     * Clears every time field, including milliseconds, so two dates on the same day compare as
     * equal.
     */
    private void setTimeToMidnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    // 创建对象
    private LinearLayout createLayout(int iOrientation) {
        // Rows and columns fill the parent's width and wrap their content's height.
        LinearLayout lay = new LinearLayout(mContext);
        lay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        lay.setOrientation(iOrientation);
        return lay;
    }

    /**
     * Returns a new Date shifted by value units of calendarField, using Calendar so month lengths
     * and year rollovers are handled; the input Date is not changed.
     */
    private Date Add(Date date, int calendarField, int value) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(calendarField, value);
        return calendar.getTime();
    }
    
    /**
     * Handles the welfare-ticket reply after a sign-in: errors become a toast, and a reply with a
     * sign image opens the ticket popup.
     */
    class DealGetTicket implements RequestHandler<FuTicketActivity>{
        private Context context;
        int fromType;
        String giftId;

        public DealGetTicket(Context context, int fromType, String giftId) {
            this.context = context;
            this.fromType = fromType;
            this.giftId = giftId;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(context, error.getMessage());
        }

        @Override
        public void onResponse(FuTicketActivity response) {
            // A missing reply, activity or sign image ends the call quietly, with no popup.
            if (response == null || response.fuTicketActivity == null ||  response.fuTicketActivity.getSignShowImg() == null || response.fuTicketActivity.getSignShowImg().equals("")) {
                return;
            }
            String url = response.fuTicketActivity.getUrl();
            String imgUrl = response.fuTicketActivity.getSignShowImg();
            // Uses the outer window's anchor view and activity, which stay usable after the
            // sign-in window has closed.
            CommonUI.showPopTicket(mView, url, imgUrl, mContext );
        }
    }
}
