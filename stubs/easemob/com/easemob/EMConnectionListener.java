// 代替环信 SDK 的 com.easemob.EMConnectionListener（与聊天服务器的连接状态）。
package com.easemob;

public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
