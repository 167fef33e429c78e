// 代替高德搜索 SDK 的 com.amap.api.services.route.RouteSearch：路线搜索。
// 应用不搜路线；这里只有第一次提交里同目录的 BusRouteQueryCreator（公交路线查询条件的 Parcelable.Creator）要的公交查询条件。
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

public class RouteSearch {

	/**
	 * 公交路线查询条件：可以放进 Parcel，由 BusRouteQueryCreator 读回
	 */
	public static class BusRouteQuery implements Parcelable {

		@SuppressWarnings("unchecked")
		public static final Parcelable.Creator<BusRouteQuery> CREATOR = new BusRouteQueryCreator();

		BusRouteQuery(Parcel parcel) {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes nothing here, unlike the SDK's query, which writes its fields to the Parcel.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
		}
	}
}
