package com.solrolin.zhuzhu.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solrolin.zhuzhu.util.ParseUitl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 服务器的回复经ParseUitl解析成Result：成功时的数据，出错时给用户看的提示 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResultTest {

	@Test
	public void loginReplyGivesTheUser() {
		com.solrolin.framework.Result<?> r = new ParseUitl().ParseObject(3,
				"{\"code\": 200, \"data\": {\"token\": \"t1\", \"user\": {\"id\": 7, \"realname\": \"张三\"}}}");
		assertTrue(r.isSu());
		Register register = (Register) r.getRe();
		assertEquals("t1", register.getToken());
		assertEquals("张三", register.getUser().getRealname());
	}

	@Test
	public void refusedLoginShowsTheServerMessage() {
		com.solrolin.framework.Result<?> r = new ParseUitl().ParseObject(3, "{\"code\": 400, \"data\": \"密码错误\"}");
		assertFalse(r.isSu());
		assertEquals("密码错误", r.getErrorMsg());
	}

	@Test
	public void noReplyIsABadNetwork() {
		com.solrolin.framework.Result<?> r = new ParseUitl().ParseObject(3, "");
		assertFalse(r.isSu());
		assertEquals("网络不给力", r.getErrorMsg());
	}
}
