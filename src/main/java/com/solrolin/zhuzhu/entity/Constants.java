/*
 * Holds process-wide static state and settings: login and language flags, the current account,
 * contacts, registration, circles and conversations, plus server and page URLs and fixed string
 * keys. Every field is static, so each part of the app that uses this class shares one copy with
 * no synchronization. Fields without initializers start as false or null.
 */
package com.solrolin.zhuzhu.entity;

import com.easemob.chat.EMConversation;

import java.util.List;

public class Constants {

    public static boolean isLanguage;

    public static String LanguageType;

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static List<Circle> circles;

    public static boolean isLogin;

    public static Account account;

    public static AllContact allContact;

    public static Register register;

    public static List<EMConversation> conversationList;

    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    /**
     * Being a boxed Boolean, this starts null, so unboxing it before assignment throws a
     * NullPointerException.
     */
    public static Boolean isBack;
    /**
     * This and URL hold equal text but are separate non-final fields, so reassigning one leaves
     * the other unchanged.
     */
    public static String BASE_URL = "http://admin.app.example";
    /**
     * 账号在别处登录
     */
    public static final String ACCOUNT_REMOVED = "account_removed";

    /**
     * This includes an API path, while jsformUrl below is the bare host ending in a slash.
     */
    public static String JsFormURL = "http://203.0.113.10/api/v1";
    //表单url
    public static String JsFormPicURL = "http://files.oss.example/";

    /**
     * 表单url
     */
    public static String jsformUrl = "http://203.0.113.10/";
    public static Jsform jsForm;
    /**
     * 表单url组id
     */
    public static String jsFormGroupId;

    public static String URL = "http://admin.app.example";
    public static String  userurl;
    /**
     *  ---------------------环信相关-----------------------------
     */

    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

    /**
     * ---------------------H5页面-----------------------------
     */
    public static String ReportUrl = "http://www.tool.example/web/reportview/";
    //企业学习
    public static String enterprisestudy = "https://learning.app.example/mobile/views/forward.html?token=";
    //个人学习
    public static String individuallearning = "https://learning.app.example/mobile/views/forward.html?token=";
    /**
     * ---------------------Admin-----------------------------
     */
    public static String InviteColleagueUrl = "http://admin.app.example/main/invite?cno=";
    /**
     * Unlike InviteColleagueUrl, this has no trailing query parameter to append a value to.
     */
    public static String InviteAdminUrl = "http://203.0.113.20:8099/zhuzhuapp/register.jsp";


    }
