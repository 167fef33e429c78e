// 代替环信 SDK 的 com.easemob.EMCallBack（操作结果回调）。
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
