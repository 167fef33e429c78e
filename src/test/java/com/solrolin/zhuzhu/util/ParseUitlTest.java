/*
 * Checks how ParseUitl builds request parameters and URLs for an HttpUrl key, and how it turns
 * reply JSON into Result objects. A reply with code 200 becomes a successful result holding the
 * typed data; any other code becomes a failure carrying the data string as its message. Empty or
 * non-JSON replies become a failure with a fixed message.
 */
package com.solrolin.zhuzhu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Register;
import com.solrolin.zhuzhu.entity.Result;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 请求的参数和地址，回复解析为实体；出错的回复带服务器的提示，读不懂的回复为"网络不给力" */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParseUitlTest {
	private final ParseUitl parse = new ParseUitl();

	@Test
	public void paramsAndPaths() {
		// Values are paired with the key's parameter names in list order: mobile, then pwd. The
		// password goes in as the MD5.GetMD5Code result.
		assertEquals("[mobile=13800000000, pwd=e10adc3949ba59abbe56e057f20f883e]",
				parse.InitObject(HttpUrl.Login, Arrays.<Object>asList("13800000000", MD5.GetMD5Code("123456"))).toString());
		List<NameValuePair> reg = parse.InitObject(HttpUrl.register, Arrays.<Object>asList("13800000000", "pw", "4321"));
		// For register, the third value is sent as authCode.
		assertEquals("authCode=4321", reg.get(2).toString());
		assertEquals(Constants.URL + "/login", parse.getHttpUrl(HttpUrl.Login));
		assertEquals(Constants.URL + "/reg", parse.getHttpUrl(HttpUrl.register));
		// Sets a static field, which later tests can see; the user-info path embeds it as
		// "/user/7/detail".
		Constants.userurl = "7";
		assertEquals(Constants.URL + "/user/7/detail", parse.getHttpUrl(HttpUrl.getUserInfo));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void repliesBecomeEntities() {
		// Code 200 with an array parses into a list of accounts.
		Result<List<Account>> list = (Result<List<Account>>) parse.ParseObject(HttpUrl.friendsearch,
				"{\"code\": 200, \"data\": [{\"id\": 2, \"realname\": \"张三\"}]}");
		assertTrue(list.isSu());
		assertEquals("张三", list.getResult().get(0).getRealname());

		// Login data parses into a Register object holding the token and a nested user.
		Result<Register> login = (Result<Register>) parse.ParseObject(HttpUrl.Login,
				"{\"code\": 200, \"data\": {\"token\": \"t1\", \"user\": {\"id\": 2}}}");
		assertEquals("t1", login.getResult().getToken());
		assertEquals(2, login.getResult().getUser().getId());

		// Code 500 gives a failed result whose message is the server's data string.
		Result<?> failed = (Result<?>) parse.ParseObject(HttpUrl.Login, "{\"code\": 500, \"data\": \"密码错误\"}");
		assertFalse(failed.isSu());
		assertEquals("密码错误", failed.getErrorMsg());

		// Both an empty body and an HTML error page end with the same fixed message.
		for (String unreadable : new String[] { "", "<html>502 Bad Gateway</html>" }) {
			Result<?> r = (Result<?>) parse.ParseObject(HttpUrl.Login, unreadable);
			assertFalse(r.isSu());
			assertEquals("网络不给力", r.getErrorMsg());
		}
	}
}
