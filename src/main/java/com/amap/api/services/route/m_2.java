package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

final class m_2 implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel parcel) {
    return a(parcel);
  }

  @Override
  public Object[] newArray(int i) {
    return a(i);
  }

  public RouteSearch.BusRouteQuery a(Parcel parcel) {
    return new RouteSearch.BusRouteQuery(parcel);
  }

  public RouteSearch.BusRouteQuery[] a(int i) {
    return new RouteSearch.BusRouteQuery[i];
  }
}
