// 代替环信 SDK 的 com.easemob.EMEventListener（新消息等事件）。
package com.easemob;

public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
