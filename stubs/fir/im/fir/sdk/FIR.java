// 代替 fir.im 的崩溃报告 SDK im.fir.sdk.FIR：报告服务拿不到，什么也不做。
package im.fir.sdk;

import android.content.Context;

public class FIR {

	public static void init(Context context) {
	}
}
