/*
 * Stand-in for CountdownView (cn.iwgang.countdownview.CountdownView) as the app calls it, with
 * setText: a text view counting down to zero once a second in the fields chosen by a
 * DynamicConfig (e.g. "3天" or "02:15:09"), calling the OnCountdownEndListener at zero. A
 * non-empty setText shows that text instead while the countdown runs on; an empty one shows the
 * countdown again.
 */
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView here whose text is the formatted time, while the library's CountdownView extends View
 * and draws its time fields on a canvas itself.
 */
public class CountdownView extends TextView {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private DynamicConfig mConfig = new DynamicConfig.Builder().build();
    private OnCountdownEndListener mOnCountdownEndListener;
    private CountDownTimer mTimer;
    private long mRemainTime;
    private String mFixedText = "";

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        mOnCountdownEndListener = listener;
    }

    /** Counts down from millis milliseconds. */
    public void start(long millis) {
        stop();
        mRemainTime = millis;
        showTime();
        if (millis <= 0) {
            return;
        }
        mTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mRemainTime = millisUntilFinished;
                showTime();
            }

            @Override
            public void onFinish() {
                mRemainTime = 0;
                mTimer = null;
                showTime();
                if (mOnCountdownEndListener != null) {
                    mOnCountdownEndListener.onEnd(CountdownView.this);
                }
            }
        };
        mTimer.start();
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void dynamicShow(DynamicConfig config) {
        mConfig = config;
        showTime();
    }

    /** A fixed text shown in place of the countdown; empty shows the countdown. */
    public void setText(String text) {
        mFixedText = text == null ? "" : text;
        showTime();
    }

    private void showTime() {
        if (mFixedText.length() > 0) {
            super.setText(mFixedText);
            return;
        }
        long seconds = (mRemainTime + 999) / 1000;
        long days = seconds / 86400;
        long hours = mConfig.showDay ? seconds % 86400 / 3600 : seconds / 3600;
        long minutes = mConfig.showHour ? seconds % 3600 / 60 : seconds / 60;
        long secs = seconds % 60;
        StringBuilder text = new StringBuilder();
        if (mConfig.showDay) {
            text.append(days).append(mConfig.suffixDay);
        }
        if (mConfig.showHour) {
            text.append(String.format("%02d", hours));
        }
        if (mConfig.showMinute) {
            text.append(mConfig.showHour ? ":" : "").append(String.format("%02d", minutes));
        }
        if (mConfig.showSecond) {
            text.append(mConfig.showMinute || mConfig.showHour ? ":" : "").append(String.format("%02d", secs));
        }
        super.setText(text);
    }
}
