/*
 * A horizontal countdown built from one TextView per digit, with a separate TextView for each
 * colon, styled from XML attributes read once in the constructor. start(millis) rebuilds the
 * children from the hh:mm:ss pattern and adds a leading day group with as many digits as the
 * starting day count, putting each digit view in its unit's list. A CountdownTicker then
 * recomputes days, hours, minutes and seconds every second, and fillViews writes one character
 * into each digit view. The ticker is cancelled when start is called again and when the view is
 * detached, and when it finishes all units are set to zero.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.CountDownTimer;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevan.app.utils.StringUtils;

import java.util.ArrayList;

/**
 * 倒计时控件
 */

public class XfCountdownView extends LinearLayout {
    private Context context;
    private int timeTextSize, timeTextColor, timeBackground;
    private float timeBold, timeWidth, timeHeight;
    private int suffixTextSize, suffixTextColor, suffixBackground;
    private float suffixPadding, suffixWidth, suffixHeight;
    private boolean suffixBold;
    private boolean timePadding;
    /**
     * Each non-colon character becomes one digit view, and each colon becomes a suffix view that
     * moves on to the next unit.
     */
    private String timeFormat = "hh:mm:ss";
    private String dayLabel = "", hourLabel = "", minuteLabel = "", secondLabel = "";
    private boolean showLabels = false;
    private ArrayList<TextView> dayViews = new ArrayList<>();
    private ArrayList<TextView> hourViews = new ArrayList<>();
    private ArrayList<TextView> minuteViews = new ArrayList<>();
    private ArrayList<TextView> secondViews = new ArrayList<>();

    public XfCountdownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, com.alnevan.app.R.styleable.XfCountdownView);
        // Attributes are read by position in the styleable array, so these indexes must match the
        // order in which the attributes are declared. The defaults are converted from sp or dp to
        // pixels.
        timeTextSize = array.getDimensionPixelSize(0, StringUtils.spToPx(13f));//时间字体大小
        timeTextColor = array.getColor(1, Color.BLACK);//时间字体颜色
        timeBackground = array.getResourceId(2, 0);//时间背景
        timeBold = array.getDimensionPixelSize(3, StringUtils.dpToPx(context, 0));
        timeWidth = array.getDimensionPixelSize(4, StringUtils.dpToPx(context, 0));//时间背景宽度
        timeHeight = array.getDimensionPixelSize(5, StringUtils.dpToPx(context, 0));//时间背景高度
        timePadding = array.getBoolean(6, false);
        suffixTextSize = array.getDimensionPixelSize(7, StringUtils.spToPx(16f));//后缀字体大小
        suffixTextColor = array.getColor(8, Color.BLACK);//后缀字体颜色
        suffixBackground = array.getResourceId(10, 0);//后缀背景
        suffixPadding = array.getDimensionPixelSize(9, StringUtils.dpToPx(context, 2));
        suffixWidth = array.getDimensionPixelSize(11, StringUtils.dpToPx(context, 0));//后缀背景宽度
        suffixHeight = array.getDimensionPixelSize(12, StringUtils.dpToPx(context, 0));//后缀背景高度
        suffixBold = array.getBoolean(13, false);
        array.recycle();

        //设置排列方式，水平
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Left-pads with zeros to the number of digit views (the day views, or 2): 5 gives "05", 12
     * stays "12".
     */
    private String padNumber(long number, int length) {
        String str = String.valueOf(number);
        if (str.length() < length) {
            for (int i = 0; i < length - str.length(); i++) {
                str = "0" + str;
            }
        }
        return str;
    }

    /**
     * 时间TextView
     */
    private TextView getTimeTextView() {
        TextView textView = new TextView(context);
        if (timeBackground != 0) {
            textView.setBackgroundResource(timeBackground);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
        textView.setTextColor(timeTextColor);
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.CENTER);

        // A width or height of zero or less, such as the 0 default, falls back to WRAP_CONTENT
        // through toLayoutSize.
        LayoutParams layoutParams = new LayoutParams(toLayoutSize(timeWidth), toLayoutSize(timeHeight));
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * 后缀TextView
     */
    private TextView getSuffixTextView() {
        TextView textView = new TextView(context);
        if (suffixBackground != 0) {
            textView.setBackgroundResource(suffixBackground);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, suffixTextSize);
        textView.setTextColor(suffixTextColor);
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(toLayoutSize(suffixWidth), toLayoutSize(suffixHeight));
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    private int toLayoutSize(float size) {
        return size > 0 ? (int) size : LayoutParams.WRAP_CONTENT;
    }

    /**
     * Written by CountdownTicker on each tick and read by updateAllViews; they are public, so
     * callers can read the remaining time.
     */
    public long days = 0;// 天数
    public long hours = 0;// 小时
    public long minutes = 0;// 分钟
    public long seconds = 0;// 秒

    /**
     * 重置倒计时为0
     */
    private void resetTimes() {
        days = 0;
        hours = 0;
        minutes = 0;
        seconds = 0;
    }

    /**
     * 刷新界面
     */
    private void refresh() {
        updateAllViews();
    }

    private void updateAllViews() {
        // The day group gets as many characters as it has views. Hours, minutes and seconds always
        // get two, because their values stay below 24 or 60.
        fillViews(dayViews, days, dayViews.size());
        fillViews(hourViews, hours, 2);
        fillViews(minuteViews, minutes, 2);
        fillViews(secondViews, seconds, 2);
    }

    /**
     * The number is padded to minLen, and its i-th character goes into the i-th view, so views and
     * characters must line up one to one.
     */
    private void fillViews(ArrayList<TextView> views, long number, int minLen) {
        if (views == null || views.size() <= 0)
            return;
        String strNum = padNumber(number, minLen);
        char[] chars = strNum.toCharArray();
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) == null)
                return;
            views.get(i).setText(chars[i] + "");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticks once the view is off screen, so the timer no longer updates views that
        // are gone.
        cancelTimer();
    }

    /**
     * 用来停止倒计时
     */
    private void cancelTimer() {
        if (countdownTicker != null) {
            countdownTicker.cancel();
        }
    }

    private CountdownTicker countdownTicker;

    /**
     * Ticks every 1000 ms. The owner field must be set before the ticker is started, and start()
     * does this.
     */
    class CountdownTicker extends CountDownTimer {
        // 剩余总秒数
        long totalSeconds;
        XfCountdownView owner;

        protected CountdownTicker(long millis) {
            super(millis, 1000);
        }

        @Override
        public void onTick(long time) {
            // For example, time = 90061000 gives 90061 s: days = 90061/86400 = 1, hours =
            // (90061/3600 = 25) % 24 = 1, minutes = (1501) % 60 = 1 and seconds = 1, which
            // displays as 1 day 01:01:01.
            totalSeconds = time / 1000;
            owner.days = totalSeconds / (60 * 60 * 24);
            owner.hours = (totalSeconds / (60 * 60)) % 24;
            owner.minutes = (totalSeconds / 60) % 60;
            owner.seconds = totalSeconds % 60;
            owner.refresh();
        }

        @Override
        public void onFinish() {
            // 对于当前状态为End，直接把时间全部置零
            owner.resetTimes();
            owner.refresh();
            cancel();
        }
    }

    /**
     * 开始倒计时 millis 毫秒：按 hh:mm:ss 每位数字一个 TextView，满一天时前面加上天数的各位，冒号为后缀，每秒刷新，结束时归零。
     */
    public void start(long millis) {
        // Cancels the old ticker and clears the views and unit lists before rebuilding, so no
        // earlier timer can write into the new views.
        cancelTimer();
        removeAllViews();
        dayViews.clear();
        hourViews.clear();
        minuteViews.clear();
        secondViews.clear();
        // For example, 200000000 ms gives startDays 2 and the pattern "d:hh:mm:ss", 12 days gives
        // "dd:hh:mm:ss", and anything under a day keeps "hh:mm:ss" with no day views.
        long startDays = millis / (1000L * 60 * 60 * 24);
        String format = startDays > 0 ? String.valueOf(startDays).replaceAll("[0-9]", "d") + ":" + timeFormat : timeFormat;
        ArrayList<TextView> unit = startDays > 0 ? dayViews : hourViews;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c == ':') {
                TextView suffix = getSuffixTextView();
                suffix.setText(":");
                addView(suffix);
                // Each colon moves the target list from days to hours to minutes to seconds.
                // Without a day group, filling starts at hours.
                unit = unit == dayViews ? hourViews : unit == hourViews ? minuteViews : secondViews;
            } else {
                TextView digit = getTimeTextView();
                unit.add(digit);
                addView(digit);
            }
        }
        countdownTicker = new CountdownTicker(millis);
        countdownTicker.owner = this;
        countdownTicker.start();
    }
}
