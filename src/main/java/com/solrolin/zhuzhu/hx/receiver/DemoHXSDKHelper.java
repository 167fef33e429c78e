/*
 * Extends HXSDKHelper with a robot map that starts empty and with detection of robot menu
 * messages. A message counts as a menu when its robot type attribute holds JSON with a "choice"
 * object, and its digest is that object's title.
 */
package com.solrolin.zhuzhu.hx.receiver;

import com.easemob.chat.EMMessage;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.hx.controller.HXSDKHelper;
import com.solrolin.zhuzhu.hx.domain.RobotUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 本应用的环信帮助类：在HXSDKHelper之上加机器人和机器人菜单消息
 * 
 * 机器人菜单消息在Constants.MESSAGE_ATTR_ROBOT_MSGTYPE属性中带一个json：
 * {"choice":{"title":"菜单标题","list":["选项1","选项2"]}}
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	/**
	 * 机器人list，以环信id为key（本应用不从服务器加载机器人，保持为空）
	 */
	private Map<String, RobotUser> robotList = new HashMap<String, RobotUser>();

	public Map<String, RobotUser> getRobotList() {
		return robotList;
	}

	/**
	 * 是否为机器人菜单消息
	 * 
	 * @param message
	 * @return boolean
	 */
	public boolean isRobotMenuMessage(EMMessage message) {
		return getRobotMenu(message) != null;
	}

	/**
	 * 机器人菜单消息的摘要：菜单标题
	 * 
	 * @param message
	 * @return String
	 */
	public String getRobotMenuMessageDigest(EMMessage message) {
		// Call only after isRobotMenuMessage returned true, since getRobotMenu gives null
		// otherwise; a menu without a title gives an empty string.
		return getRobotMenu(message).optString("title");
	}

	/**
	 * 取消息中的机器人菜单，不是菜单消息时返回null
	 */
	private JSONObject getRobotMenu(EMMessage message) {
		String msgtype = message.getStringAttribute(
				Constants.MESSAGE_ATTR_ROBOT_MSGTYPE, null);
		if (msgtype == null) {
			return null;
		}
		try {
			// Malformed JSON or a missing "choice" object gives null, so both count as not a menu.
			return new JSONObject(msgtype).optJSONObject("choice");
		} catch (JSONException e) {
			return null;
		}
	}
}
