// 代替高德搜索 SDK 的 com.amap.api.services.poisearch.PoiSearch：周边地点搜索。
// 高德的搜索服务拿不到，这里在同目录的地点表 places.txt（类路径资源）里找。
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 周边搜索：在范围（中心点、半径）内找名称含关键字的地点，由近到远分页，结果在主线程上交给监听器
 */
public class PoiSearch {

	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	/** 异步搜索：结果（返回码 0 为成功）随后在主线程上交给监听器 */
	public void searchPOIAsyn() {
		final PoiResult result = new PoiResult(search());
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				// Always reports code 0, even when no places match. The SDK reports a nonzero code
				// when a search fails.
				listener.onPoiSearched(result, 0);
			}
		});
	}

	private ArrayList<PoiItem> search() {
		final LatLonPoint center = bound.center;
		List<PoiItem> found = new ArrayList<PoiItem>();
		for (PoiItem item : places()) {
			if (item.getTitle().contains(query.query)
					&& distance(center, item.getLatLonPoint()) <= bound.radius) {
				found.add(item);
			}
		}
		Collections.sort(found, new Comparator<PoiItem>() {

			@Override
			public int compare(PoiItem a, PoiItem b) {
				return Float.compare(distance(center, a.getLatLonPoint()),
						distance(center, b.getLatLonPoint()));
			}
		});
		// 页码从 1 起
		int from = Math.min(found.size(), (query.pageNum - 1) * query.pageSize);
		int to = Math.min(found.size(), from + query.pageSize);
		return new ArrayList<PoiItem>(found.subList(from, to));
	}

	private static float distance(LatLonPoint a, LatLonPoint b) {
		float[] results = new float[1];
		Location.distanceBetween(a.getLatitude(), a.getLongitude(),
				b.getLatitude(), b.getLongitude(), results);
		return results[0];
	}

	private static List<PoiItem> places;

	/** 地点表：每行“纬度<TAB>经度<TAB>名称<TAB>地址”，# 开头的行是注释 */
	private static synchronized List<PoiItem> places() {
		if (places == null) {
			places = new ArrayList<PoiItem>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					PoiSearch.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
				String line;
				while ((line = in.readLine()) != null) {
					if (line.isEmpty() || line.startsWith("#")) {
						continue;
					}
					String[] f = line.split("\t");
					places.add(new PoiItem(new LatLonPoint(Double.parseDouble(f[0]),
							Double.parseDouble(f[1])), f[2], f[3]));
				}
			} catch (IOException e) {
				throw new IllegalStateException("places.txt", e);
			}
		}
		return places;
	}

	/**
	 * 搜索条件：关键字（空串为不限）、类别和城市（有范围时按范围找，不看这两项），每页条数和页码（从 1 起）
	 */
	public static class Query {

		private final String query;
		private int pageSize = 20;
		private int pageNum = 1;

		public Query(String query, String ctgr, String city) {
			this.query = query;
		}

		public void setPageSize(int size) {
			pageSize = size;
		}

		public void setPageNum(int num) {
			pageNum = num;
		}
	}

	/** 搜索范围：中心点和半径（米） */
	public static class SearchBound {

		private final LatLonPoint center;
		private final int radius;

		public SearchBound(LatLonPoint center, int radiusInMeters) {
			this.center = center;
			this.radius = radiusInMeters;
		}
	}

	public interface OnPoiSearchListener {

		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}
}
