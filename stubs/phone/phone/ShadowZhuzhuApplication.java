// Part of the start (the host a phone would be). Robolectric runs every test in one process, but each
// start of the app on a phone is a new process: so before the app's onCreate, the host gives the app's
// and its SDKs' static state a fresh start (their static initializers run again). And a real device
// never calls Application.onTerminate, which Robolectric does at the end of every test and which ends
// the process here (System.exit): the host leaves the process running, as a device would.
package phone;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.solrolin.zhuzhu.ui.ZhuzhuApplication;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.internal.bytecode.RobolectricInternals;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(ZhuzhuApplication.class)
public class ShadowZhuzhuApplication extends ShadowApplication {
	/** 带静态状态的类（robolectric.properties的instrumentedPackages列出它们） */
	private static final String[] STATEFUL = { "com.solrolin.zhuzhu.entity.Constants",
			"com.solrolin.zhuzhu.entity.Bimp",
			"com.solrolin.zhuzhu.ui.ZhuzhuApplication", "com.easemob.chat.EMChatManager",
			"com.easemob.chat.EMGroupManager", "cn.sharesdk.framework.ShareSDK" };

	@RealObject
	private ZhuzhuApplication realApplication;

	@ForType(ZhuzhuApplication.class)
	interface ApplicationReflector {
		@Direct
		void onCreate();
	}

	@Implementation
	protected void onCreate() throws Exception {
		for (String name : STATEFUL) {
			RobolectricInternals.performStaticInitialization(Class.forName(name));
		}
		reflector(ApplicationReflector.class, realApplication).onCreate();
	}

	@Implementation
	protected void onTerminate() {
	}
}
