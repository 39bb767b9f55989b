package org.fenmevex.moml.framework.pub.object;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The math, string, base64 and date objects, called from a page script of the launched app.
 */
@RunWith(RobolectricTestRunner.class)
public class QaObjLibraryTest extends ObjectsAppTest {
	@Test
	public void mathComputes() throws Exception {
		assertEquals("3|0.5|45|3|1|12|3", run("userVariable.r = math.abs(-3) + '|' + math.sind(30) + '|' + math.atan2d(1, 1)"
				+ " + '|' + math.nearInt(2.5) + '|' + math.mod(7, 3) + '|' + math.num('12kg') + '|' + math.sqrt(9)"));
	}

	@Test
	public void stringEdits() throws Exception {
		assertEquals("ef|007-x-3.14|b|4|5|a+b|3|1,234,567.5", run("userVariable.r = string.sub('abcdef', 4, 10)"
				+ " + '|' + string.format('%03d-%s-%.2f', '7', 'x', '3.14159') + '|' + string.split('a,b,c', ',', 1)"
				+ " + '|' + string.splitCount('a,b,,c', ',') + '|' + string.find('abcabc', 'c', 3) + '|' + string.encoding('a b', 'UTF-8')"
				+ " + '|' + string.len('abc') + '|' + string.comma('1234567.5')"));
	}

	@Test
	public void base64EncodesAndDecodes() throws Exception {
		assertEquals("aGVsbG8=\n|hello", run("userVariable.r = base64.encode('hello') + '|' + base64.decode('aGVsbG8=')"));
	}

	@Test
	public void dateParsesAddsAndFormats() throws Exception {
		assertEquals("2020|Wednesday|2020/04/03 05:06:07|31|2020-03-04|0001/01/02 01:01:01|2021/12/04 05:06:07|Saturday",
				run("date.date = '2020/03/04 05:06:07'; date.year = 2021; date.month = 12; userVariable.r = date.getYear('2020/03/04 05:06:07')"
						+ " + '|' + date.getWeekDay('2020/03/04 05:06:07') + '|' + date.add('2020/03/04 05:06:07', 'day', 30)"
						+ " + '|' + date.diffDay('2020/03/04 05:06:07', '2020/04/04 05:06:07') + '|' + date.getFormatDate('2020/03/04 05:06:07', 'yyyy-MM-dd')"
						+ " + '|' + date.diffDate('2020/03/04 05:06:07', '2020/03/05 06:07:08') + '|' + date.date + '|' + date.weekDay"));
	}

	@Test
	public void monthGettersFollowTheDateTheMonthRollsTo() throws Exception {
		assertEquals("3/2 2020/03/02 05:06:07", run("date.date = '2020/01/31 05:06:07'; date.month = 2; userVariable.r = date.month + '/' + date.day + ' ' + date.date"));
	}

	@Test
	public void hour12KeepsTheHalfOfTheDay() throws Exception {
		assertEquals("2020/03/04 16:06:07", run("date.date = '2020/03/04 15:06:07'; date.hour12 = 4; userVariable.r = date.date"));
	}

	@Test
	public void hour12FollowsTheHour24Set() throws Exception {
		assertEquals("3 pm", run("date.date = '2020/03/04 05:06:07'; date.hour24 = 15; userVariable.r = date.hour12 + ' ' + date.ampm"));
	}

	@Test
	public void localeKeepsTheSetDate() throws Exception {
		assertEquals("2020/03/04 05:06:07", run("date.date = '2020/03/04 05:06:07'; date.locale = 'en_US'; userVariable.r = date.date"));
	}

	@Test
	public void diffDayCountsLocalDays() throws Exception {
		TimeZone saved = TimeZone.getDefault();
		try {
			// 08:00 and 10:00 in Seoul lie either side of UTC midnight
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
			assertEquals("0|1", run("userVariable.r = date.diffDay('2020/03/04 08:00:00', '2020/03/04 10:00:00')"
					+ " + '|' + date.diffDay('2020/03/04 10:00:00', '2020/03/05 08:00:00')"));
		} finally {
			TimeZone.setDefault(saved);
		}
	}
}
