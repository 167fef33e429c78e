/*
 * Reads a province and city XML stream with a pull parser into a list of provinces, each holding
 * its cities in document order. Only start tags are examined: a province tag opens a new entry
 * that later city tags attach to, so each city joins the nearest province before it. The input
 * stream is closed whether parsing succeeds or throws.
 */
package com.solrolin.zhuzhu.util;

import android.util.Xml;

import com.solrolin.zhuzhu.entity.CityData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 读取省市表 raw/china.xml：
 * &lt;china&gt;&lt;province name="省"&gt;&lt;city name="市"/&gt;...&lt;/province&gt;...&lt;/china&gt;
 */
public class XmlUtil {

	/**
	 * 返回省的列表，每个省的getCities()是它的市
	 */
	public static List<CityData> readMenuXML(InputStream in) throws XmlPullParserException, IOException {
		List<CityData> provinces = new ArrayList<CityData>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			CityData province = null;
			// The loop runs until END_DOCUMENT and skips end tags and text, so nesting depth is
			// not tracked.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("province".equals(parser.getName())) {
					province = new CityData();
					// A missing name attribute gives a null name, since getAttributeValue returns
					// null for it.
					province.setName(parser.getAttributeValue(null, "name"));
					province.setCities(new ArrayList<CityData>());
					provinces.add(province);
				} else if ("city".equals(parser.getName())) {
					CityData city = new CityData();
					city.setName(parser.getAttributeValue(null, "name"));
					province.getCities().add(city);
				}
			}
		} finally {
			in.close();
		}
		return provinces;
	}
}
