/*
 * Starts the app and checks that it lands in MainActivity showing StartFragment.
 */
package com.solrolin.zhuzhu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/** 应用启动：欢迎页打开MainActivity，新装的手机上显示引导页 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void welcomeOpensMainAndItsFirstScreen() throws Exception {
		Phone phone = Phone.start();
		try {
			// The welcome screen has already handed over to MainActivity once Phone.start returns.
			assertTrue(phone.activity instanceof MainActivity);
			assertEquals("StartFragment", phone.currentFragment());
		} finally {
			phone.stop();
		}
	}
}
