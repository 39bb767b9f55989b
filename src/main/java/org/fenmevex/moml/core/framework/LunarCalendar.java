package org.fenmevex.moml.core.framework;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Converts a solar (Gregorian) date to the Korean lunar calendar, for 1900-01-31 (lunar 1900-1-1)
 * to the end of 2100. getValue: 1-3 give the solar year, month and day, 4-6 the lunar year, month
 * and day (a leap month has the number of the month it follows). Outside the range the lunar
 * values are 0.
 */
public final class LunarCalendar {
	/**
	 * One entry per lunar year from 1900: bit (m-1) set means month m has 30 days (else 29),
	 * bits 13-16 hold the leap month (0 for none) and bit 12 set means it has 30 days.
	 */
	private static final int[] MONTH_INFO = {
		0x10bd2, 0x00752, 0x00ea5, 0x0ab2a, 0x0064b, 0x00a9b, 0x09aa6, 0x0056a, 0x00b59, 0x04baa,
		0x00752, 0x0cda5, 0x00b25, 0x00a4b, 0x0a95b, 0x00aad, 0x0056a, 0x045b5, 0x00ba9, 0x0edd2,
		0x00d92, 0x00d25, 0x0ad2d, 0x00956, 0x002b5, 0x08add, 0x006d4, 0x00da9, 0x04eca, 0x00e92,
		0x0c6a6, 0x00527, 0x00a57, 0x0b956, 0x00ada, 0x006d4, 0x07751, 0x00749, 0x0fb13, 0x00a93,
		0x0052b, 0x0d51b, 0x0096d, 0x00b6a, 0x09da4, 0x00ba4, 0x00b49, 0x04d4b, 0x00a95, 0x0eaab,
		0x0052d, 0x00aad, 0x0baaa, 0x00db2, 0x00da4, 0x07ea1, 0x00d4a, 0x10d95, 0x00a96, 0x00556,
		0x0c575, 0x00ad5, 0x006d2, 0x08755, 0x00ea5, 0x00e4a, 0x0664e, 0x00a9b, 0x0ead6, 0x0056a,
		0x00b59, 0x0abb2, 0x00752, 0x00725, 0x08b2b, 0x00a4b, 0x109ab, 0x002ad, 0x0056b, 0x0d5a9,
		0x00da9, 0x00d92, 0x08d95, 0x00d25, 0x14e4d, 0x00a56, 0x002b6, 0x0caed, 0x006d4, 0x00da9,
		0x0aed2, 0x00e92, 0x00d26, 0x0652e, 0x00a57, 0x109b6, 0x00b5a, 0x006d4, 0x0a769, 0x00749,
		0x00693, 0x08a97, 0x0052b, 0x00a5b, 0x04aae, 0x0036a, 0x0edd5, 0x00ba4, 0x00b49, 0x0ad53,
		0x00a95, 0x0052d, 0x0752d, 0x00aad, 0x12baa, 0x005d2, 0x00da5, 0x0aea9, 0x00d4a, 0x00a95,
		0x08a9d, 0x00556, 0x00ab5, 0x04ad6, 0x006d2, 0x0c765, 0x00ea5, 0x00e4a, 0x0a656, 0x00c9b,
		0x0055a, 0x0656d, 0x00b69, 0x16f52, 0x00752, 0x00b25, 0x0db0b, 0x00a4b, 0x004ab, 0x0a2bb,
		0x0056d, 0x00b69, 0x04daa, 0x00d92, 0x0eea5, 0x00d25, 0x00a4d, 0x0ba4d, 0x002b6, 0x005b5,
		0x076d1, 0x00dc9, 0x11e92, 0x00e92, 0x00d26, 0x0d516, 0x00a57, 0x004d6, 0x09355, 0x006d5,
		0x00ec9, 0x0674a, 0x00693, 0x0eaab, 0x0052b, 0x00a5b, 0x0aaba, 0x0056a, 0x00b55, 0x08ba9,
		0x00b49, 0x10d93, 0x00a95, 0x0052d, 0x0c56d, 0x00ab5, 0x005aa, 0x085d5, 0x00da5, 0x00d4a,
		0x06d4d, 0x00c95, 0x0eaae, 0x00556, 0x00ab5, 0x0bad2, 0x006d2, 0x00ea5, 0x08f2a, 0x0064a,
		0x10697, 0x00cab, 0x0055a, 0x0d555, 0x00b69, 0x00752, 0x08755, 0x00b25, 0x0064b, 0x06a4f,
		0x004ab
	};

	private static final long BASE_MILLIS = utcMillis(1900, 1, 31);

	private int[] values = new int[7];

	public void setDate(int year, int month, int day) {
		Calendar solar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		solar.clear();
		solar.set(year, month - 1, day);
		values[1] = solar.get(Calendar.YEAR);
		values[2] = solar.get(Calendar.MONTH) + 1;
		values[3] = solar.get(Calendar.DAY_OF_MONTH);
		values[4] = values[5] = values[6] = 0;

		long days = (solar.getTimeInMillis() - BASE_MILLIS) / 86400000L;
		if (days < 0) {
			return;
		}
		for (int i = 0; i < MONTH_INFO.length; i++) {
			int info = MONTH_INFO[i];
			int leap = info >> 13;
			for (int m = 1; m <= 12; m++) {
				for (int pass = 0; pass < ((m == leap) ? 2 : 1); pass++) {
					int length = 29 + ((pass == 0) ? ((info >> (m - 1)) & 1) : ((info >> 12) & 1));
					if (days < length) {
						values[4] = 1900 + i;
						values[5] = m;
						values[6] = (int) days + 1;
						return;
					}
					days -= length;
				}
			}
		}
	}

	/**
	 * Sets the solar day of the current solar month (days past its end run on into the next
	 * month) and converts again.
	 */
	public void setDay(int day) {
		setDate(values[1], values[2], day);
	}

	public int getValue(int field) {
		return values[field];
	}

	private static long utcMillis(int year, int month, int day) {
		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(year, month - 1, day);
		return c.getTimeInMillis();
	}
}
