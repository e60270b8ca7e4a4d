/*
 * Checks that the date wheel turns its pick into zero-padded yyyy-MM-dd text that round-trips
 * through SimpleDateFormat. It also checks that picks are clamped to the year range and the
 * month's length, and that JudgeDate rejects impossible, non-date, empty and null text.
 */
package com.lanberio.maljob.widget.customtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.widget.LinearLayout;

import java.text.SimpleDateFormat;

/**
 * The birthday screens (UserInfo, EditeUserInfo) show WheelMain.getTime(), parse it with
 * "yyyy-MM-dd" and seed the wheel only when JudgeDate accepts the shown text.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelMainTest
{
	private String pick(int year, int month, int day)
	{
		WheelMain wheelMain = new WheelMain(new LinearLayout(RuntimeEnvironment.getApplication()));
		// The screen height is assigned before initDateTimePicker runs.
		wheelMain.screenheight = 1920;
		wheelMain.initDateTimePicker(year, month, day);
		return wheelMain.getTime();
	}

	@Test
	public void pickedDateIsTextTheScreensParse() throws Exception
	{
		// The year range is static and shared across tests, so each test sets it itself.
		WheelMain.setSTART_YEAR(1960);
		WheelMain.setEND_YEAR(2014);
		String time = pick(1990, 4, 3);
		// The month argument is zero-based, so 4 comes out as "05".
		assertEquals("1990-05-03", time);
		assertTrue(JudgeDate.isDate(time, "yyyy-MM-dd"));
		assertEquals(time, new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-MM-dd").parse(time)));
	}

	@Test
	public void dayAndYearAreKeptInsideTheWheels()
	{
		WheelMain.setSTART_YEAR(1960);
		WheelMain.setEND_YEAR(2014);
		// Day 31 in February clamps to the month's last day, 29 in leap year 2000 and 28 in 2001.
		// 2024 clamps down to END_YEAR 2014, where April 31 becomes 30, and 1950 rises to
		// START_YEAR 1960.
		assertEquals("2000-02-29", pick(2000, 1, 31));
		assertEquals("2001-02-28", pick(2001, 1, 31));
		assertEquals("2014-04-30", pick(2024, 3, 31));
		assertEquals("1960-01-01", pick(1950, 0, 1));
	}

	@Test
	public void onlyRealDatesInThePatternAreDates()
	{
		assertFalse(JudgeDate.isDate("2014-02-30", "yyyy-MM-dd"));
		assertFalse(JudgeDate.isDate("请选择", "yyyy-MM-dd"));
		assertFalse(JudgeDate.isDate("", "yyyy-MM-dd"));
		assertFalse(JudgeDate.isDate(null, "yyyy-MM-dd"));
	}
}
