// 代替高德定位 SDK 的 com.amap.api.location.core.AMapLocException：定位的错误。
package com.amap.api.location.core;

/**
 * 定位的错误：错误码 0 表示定位成功
 */
public class AMapLocException extends Exception {

	private final int errorCode;

	public AMapLocException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
