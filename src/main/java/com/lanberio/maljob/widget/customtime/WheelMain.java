/*
 * Builds the date wheels into the given view and reads the chosen date back. initDateTimePicker
 * must run before getTime, since it creates the wheels. screenheight and the static year range
 * should be set before it. Changing the year or the month rebuilds the day wheel through
 * updateDays. getTime turns the three wheel indices back into year, month and day.
 */
package com.lanberio.maljob.widget.customtime;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * 日期选择：在传入的布局（竖直LinearLayout）末尾加上年、月、日三个滚轮，
 * getTime()返回"yyyy-MM-dd"格式的日期
 */
public class WheelMain {
	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	/**
	 * Set by the caller before initDateTimePicker; 0 keeps the wheels' default text size.
	 */
	public int screenheight;
	/**
	 * Static, so the setters change the range for every instance. Year indices are offsets from
	 * START_YEAR.
	 */
	private static int START_YEAR = 1990, END_YEAR = 2100;

	public WheelMain(View view) {
		this.view = view;
	}

	public static void setSTART_YEAR(int start_year) {
		START_YEAR = start_year;
	}

	public static void setEND_YEAR(int end_year) {
		END_YEAR = end_year;
	}

	/**
	 * @param year 年
	 * @param month 月，从0开始（Calendar.MONTH）
	 * @param day 日
	 */
	public void initDateTimePicker(int year, int month, int day) {
		Context context = view.getContext();
		// 字体大小按屏幕高度定
		int textSize = screenheight / 100 * 3;

		wv_year = new WheelView(context);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, "%d年"));
		// For example, 2000 becomes index 10; setCurrentItem clamps a year outside the range to
		// the first or last year.
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month = new WheelView(context);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d月"));
		// Month index 0 is "01月", so the zero-based Calendar month maps straight to the index.
		wv_month.setCurrentItem(month);

		wv_day = new WheelView(context);
		// The day wheel needs an adapter first, since setCurrentItem does nothing without one.
		updateDays();
		// Turns the one-based day into an index, clamped to the month's length.
		wv_day.setCurrentItem(day - 1);

		// 年或月改变时，日的个数随之改变（大小月、闰年二月）
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// Added after the starting values are set, so those calls don't trigger updateDays.
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		for (WheelView wheel : new WheelView[] { wv_year, wv_month, wv_day }) {
			if (textSize > 0) {
				wheel.setTextSize(textSize);
			}
			// Zero width with weight 1 splits the row into three equal columns.
			wheels.addView(wheel, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		((ViewGroup) view).addView(wheels, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 按所选年月设置日的个数；原来选的日超出时取该月最后一天
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// Clearing avoids leftover fields from the current time. Day 1 is always valid, so
		// getActualMaximum gives 28 for February 2015 and 29 for February 2016.
		calendar.clear();
		calendar.set(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem(), 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int current = wv_day.getCurrentItem();
		wv_day.setAdapter(new NumericWheelAdapter(1, days, "%02d日"));
		// For example, index 30 (the 31st) moving to a 30-day month becomes index 29.
		if (current >= days) {
			wv_day.setCurrentItem(days - 1);
		}
	}

	public String getTime() {
		// With START_YEAR 1990, indices 10, 4 and 2 give "2000-05-03".
		return String.format("%d-%02d-%02d", wv_year.getCurrentItem() + START_YEAR,
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
	}

	/**
	 * 从min到max的数字
	 */
	private static class NumericWheelAdapter implements WheelAdapter {
		private int min, max;
		private String format;

		NumericWheelAdapter(int min, int max, String format) {
			this.min = min;
			this.max = max;
			this.format = format;
		}

		@Override
		public int getItemsCount() {
			// Both ends are included, so 1 to 12 gives 12 items.
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			return String.format(format, min + index);
		}

		@Override
		public int getMaximumLength() {
			// The last number is taken as the longest label, e.g. "2100年" has 5 characters.
			return getItem(getItemsCount() - 1).length();
		}
	}
}
