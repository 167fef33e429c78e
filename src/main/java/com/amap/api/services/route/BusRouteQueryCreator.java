/*
 * Rebuilds RouteSearch.BusRouteQuery objects from a Parcel and creates typed arrays of them; the
 * untyped Parcelable.Creator methods just delegate to the typed ones.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

final class BusRouteQueryCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel parcel) {
    return createBusRouteQuery(parcel);
  }

  @Override
  public Object[] newArray(int i) {
    return newBusRouteQueryArray(i);
  }

  public RouteSearch.BusRouteQuery createBusRouteQuery(Parcel parcel) {
    return new RouteSearch.BusRouteQuery(parcel);
  }

  public RouteSearch.BusRouteQuery[] newBusRouteQueryArray(int i) {
    // Only the array of length i is made here; every slot starts as null.
    return new RouteSearch.BusRouteQuery[i];
  }
}
