// Part of the start (the host a phone would be): a real device never calls Application.onTerminate,
// Robolectric does at the end of every test, and the app's onTerminate ends the process (System.exit).
// So, as a device would, the host leaves the process running.
package phone;

import com.solrolin.zhuzhu.ui.ZhuzhuApplication;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

@Implements(ZhuzhuApplication.class)
public class ShadowZhuzhuApplication extends ShadowApplication {

	@Implementation
	protected void onTerminate() {
	}
}
