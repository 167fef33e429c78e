/*
 * Checks the province and city XML reader, the time formatters used by the lists, and the
 * HTML-to-summary helper. The time checks turn a fixed timestamp into several display forms and
 * give relative labels for recent times.
 */
package com.solrolin.zhuzhu.util;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.solrolin.zhuzhu.entity.CityData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 省市表、列表里的时间、富文本摘要 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilTest {

	@Test
	public void readsProvincesWithTheirCities() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// Reads the "china" raw resource by name through getIdentifier.
		List<CityData> provinces = XmlUtil.readMenuXML(
				res.openRawResource(res.getIdentifier("china", "raw", "com.solrolin.zhuzhu")));
		assertEquals("北京", provinces.get(0).getName());
		assertEquals("朝阳区", provinces.get(0).getCities().get(2).getName());
		// The third province's second city.
		assertEquals("深圳", provinces.get(2).getCities().get(1).getName());
	}

	@Test
	public void timesAsTheListsShowThem() {
		long t = TimeUtil.getTimes("2015-06-01 12:30:45");
		// Round-trips the time: parsing to milliseconds and formatting back gives the same text.
		String full = TimeUtil.getDateT(t + "");
		assertEquals("2015-06-01 12:30:45", full);
		// 待办、培训：时分和日期从完整时间截取
		assertEquals("12:30", full.substring(11, full.length() - 3));
		assertEquals("2015-06-01", TimeUtil.getDateY(t + ""));
		assertEquals("12:30", TimeUtil.getDateH(t + ""));
		assertEquals("2015-06-01 12:30", TimeUtil.getDate(t + ""));

		long now = System.currentTimeMillis();
		// A 5-second age shows the "just now" label.
		assertEquals("刚刚", TimeUtil.getStandardDate(now - 5000 + ""));
		// Each age is the given amount plus one second, which puts it just over the boundary: 5
		// minutes, 3 hours, 2 days.
		assertEquals("5分钟前", TimeUtil.getStandardDate(now - 5 * 60000 - 1000 + ""));
		assertEquals("3小时前", TimeUtil.getStandardDate(now - 3 * 3600000 - 1000 + ""));
		assertEquals("2天前", TimeUtil.getStandardDate(now - 2 * 86400000L - 1000 + ""));
		// A time from 2015 is shown as a plain date.
		assertEquals("2015-06-01", TimeUtil.getStandardDate(t + ""));
	}

	@Test
	public void summaryDropsTagsAndCuts() {
		// Tags and the image are removed, and the two paragraphs are separated by a space.
		assertEquals("标题 正文", HtmlUtil.splitAndFilterString("<p><b>标题</b></p><p>正文<img src=\"a.jpg\"/></p>", 50));
		// With a limit of 5, the result keeps only the first three characters followed by an
		// ellipsis.
		assertEquals("一二三...", HtmlUtil.splitAndFilterString("一二三&nbsp;四五", 5));
	}
}
