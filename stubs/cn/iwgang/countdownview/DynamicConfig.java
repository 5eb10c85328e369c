/*
 * Stand-in for CountdownView's DynamicConfig (cn.iwgang.countdownview.DynamicConfig), written from
 * the app's calls: which of days, hours, minutes and seconds a CountdownView shows, and the text
 * after the days.
 */
package cn.iwgang.countdownview;

public class DynamicConfig {
    final boolean showDay;
    final boolean showHour;
    final boolean showMinute;
    final boolean showSecond;
    final String suffixDay;

    private DynamicConfig(Builder builder) {
        showDay = builder.mShowDay;
        showHour = builder.mShowHour;
        showMinute = builder.mShowMinute;
        showSecond = builder.mShowSecond;
        suffixDay = builder.mSuffixDay;
    }

    public static class Builder {
        private boolean mShowDay;
        private boolean mShowHour = true;
        private boolean mShowMinute = true;
        private boolean mShowSecond = true;
        private String mSuffixDay = "天";

        public Builder setShowDay(boolean show) {
            mShowDay = show;
            return this;
        }

        public Builder setShowHour(boolean show) {
            mShowHour = show;
            return this;
        }

        public Builder setShowMinute(boolean show) {
            mShowMinute = show;
            return this;
        }

        public Builder setShowSecond(boolean show) {
            mShowSecond = show;
            return this;
        }

        public Builder setSuffixDay(String suffix) {
            mSuffixDay = suffix;
            return this;
        }

        public DynamicConfig build() {
            return new DynamicConfig(this);
        }
    }
}
