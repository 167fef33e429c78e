/*
 * Builds the pieces of each server call, all picked by one integer request code. The same code
 * goes to InitObject for the form body, to getHttpUrl for the address, and to ParseObject to
 * choose the Gson target type for the reply. setHeader adds the per-request header pairs,
 * including the session token taken from Constants.register. Codes 81, 83 and 84 talk to a
 * separate form service at Constants.JsFormURL, and their replies are wrapped by setJson before
 * parsing. ParseObject returns a non-null result: parse failures fall back to a String result or
 * to a failed Result carrying a fixed message.
 */
package com.solrolin.zhuzhu.util;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.solrolin.framework.ParseImpl;
import com.solrolin.framework.Result;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.AllContact;
import com.solrolin.zhuzhu.entity.AuditUser;
import com.solrolin.zhuzhu.entity.Colleague;
import com.solrolin.zhuzhu.entity.Collect;
import com.solrolin.zhuzhu.entity.Comment;
import com.solrolin.zhuzhu.entity.CommentForm;
import com.solrolin.zhuzhu.entity.CommitRecord;
import com.solrolin.zhuzhu.entity.Company;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.DepMenber;
import com.solrolin.zhuzhu.entity.Department;
import com.solrolin.zhuzhu.entity.Form;
import com.solrolin.zhuzhu.entity.FormGroup;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.entity.GroupSettingMsg;
import com.solrolin.zhuzhu.entity.ImageLoad;
import com.solrolin.zhuzhu.entity.IndustrNews;
import com.solrolin.zhuzhu.entity.Jsform;
import com.solrolin.zhuzhu.entity.MyFriend;
import com.solrolin.zhuzhu.entity.MyNotification;
import com.solrolin.zhuzhu.entity.NearUser;
import com.solrolin.zhuzhu.entity.NewFriend;
import com.solrolin.zhuzhu.entity.NewsDetails;
import com.solrolin.zhuzhu.entity.Note;
import com.solrolin.zhuzhu.entity.NoteBook;
import com.solrolin.zhuzhu.entity.NoteHistory;
import com.solrolin.zhuzhu.entity.Pending;
import com.solrolin.zhuzhu.entity.Register;
import com.solrolin.zhuzhu.entity.RevampNote;
import com.solrolin.zhuzhu.entity.SeekResult;
import com.solrolin.zhuzhu.entity.UserNews;
import com.solrolin.zhuzhu.entity.Wait;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements the request-building and response-parsing hooks of ParseImpl and the URL hook of
 * HttpUrl, so a caller picks one request code and uses it with every method below.
 */
public class ParseUitl extends ParseImpl implements HttpUrl{
	/**
	 * Read from Constants.URL once, when the instance is created. Every address from getHttpUrl
	 * starts with it, except the three form-service codes.
	 */
	private String BASE_URL = Constants.URL;
	/**
	 * Turns the positional params list into name/value pairs for the request body. Which keys are
	 * sent, and which index feeds each key, depends only on eFlag. If the list is shorter than a
	 * branch reads, get throws IndexOutOfBoundsException. A code with no branch returns an empty
	 * list. Pairs keep the order in which they are added.
	 */
	public List<NameValuePair> InitObject(int eFlag, List<Object> params){
		List<NameValuePair> data=new ArrayList<NameValuePair>();
		// Code 119 goes to /user/updatepwdfirst. Its reply is read as Result<String>, and its body
		// is kept out of the log at the end because it carries an auth code.
		if(eFlag==119){
			CreateValue(data, "name", getString(params.get(0)));
			CreateValue(data, "authCode", getString(params.get(1)));
		}else if(eFlag==1){//注册
			// Registration expects at least three params: mobile at 0, password at 1 and auth code
			// at 2.
			CreateValue(data, "mobile", getString(params.get(0)));
			CreateValue(data, "pwd", getString(params.get(1)));
			CreateValue(data, "authCode", getString(params.get(2)));
			CreateValue(data, "req_is_secure", getString(params.get(2)));
		}else if(eFlag==2){//获取验证码
			CreateValue(data, "name", getString(params.get(0)));		
		}else if(eFlag==3){//登录
			CreateValue(data, "mobile", getString(params.get(0)));
			CreateValue(data, "pwd", getString(params.get(1)));
		}else if(eFlag==4){//找回密码验证码
			CreateValue(data, "name", getString(params.get(0)));		
			// Unlike the other codes, this branch also puts the client type and language in the
			// body as fixed values, on top of the header pairs from setHeader.
			CreateValue(data, "req_client_type", "Android");	
			CreateValue(data, "lang", "zh_cn");	
		}else if(eFlag==7){//找朋友
			CreateValue(data, "search", getString(params.get(0)));
		}
		else if(eFlag==8||eFlag==9||eFlag==10){
			CreateValue(data, "pageindex", getString(params.get(0)));	
			CreateValue(data, "pagesize",getString(params.get(1)));		 
		}else if(eFlag==6){
			// Profile update reads twelve positional values, indices 0 to 11. A shorter list
			// throws before any pair is returned.
			CreateValue(data, "realname", getString(params.get(0)));
			CreateValue(data, "sex", getString(params.get(1)));		
			CreateValue(data, "circles", getString(params.get(2)));	
			CreateValue(data, "pic", getString(params.get(3)));	
			CreateValue(data, "weixin", getString(params.get(4)));			
			CreateValue(data, "qq", getString(params.get(5)));			
			CreateValue(data, "email", getString(params.get(6)));			
			CreateValue(data, "signature", getString(params.get(7)));			
			CreateValue(data, "province", getString(params.get(8)));			
			CreateValue(data, "city", getString(params.get(9)));			
			CreateValue(data, "name", getString(params.get(10)));			
			CreateValue(data, "signature", getString(params.get(11)));			
		}
		else if(eFlag==11){
			CreateValue(data, "type", getString(params.get(0)));	
			CreateValue(data, "read",getString(params.get(1)));		 
		}
		
		else if(eFlag==12){
			// Code 12 may be called with an empty list. It then sends no waitdate and the body is
			// empty.
			if(params.size()>0){
				CreateValue(data, "waitdate", getString(params.get(0)));	
			}
		}else if(eFlag==23){
			CreateValue(data, "uid", getString(params.get(0)));
		}
		else if(eFlag==49||eFlag==53||eFlag==87||eFlag==110){
			// These four codes send only an id. Their addresses differ: 49 deletes a comment, 53
			// deletes a note, 87 lists notebooks and 110 deletes a note comment.
			CreateValue(data, "id", getString(params.get(0)));
		}else if(eFlag==58){
			CreateValue(data, "istop", getString(params.get(0)));			
			CreateValue(data, "isalarm", getString(params.get(1)));				
			CreateValue(data, "incontact", getString(params.get(2)));				
			CreateValue(data, "name", getString(params.get(3)));				
		}
		else if(eFlag==20||eFlag==31||eFlag==73||eFlag==75){
			// Codes 20, 73 and 75 all resolve to /message/{userurl}/list, and code 31 resolves to
			// /user/allfriendpost. The typeid value is what tells the server which kind of listing
			// is wanted.
			CreateValue(data, "typeid", getString(params.get(0)));			
			CreateValue(data, "pageindex", getString(params.get(1)));				
			CreateValue(data, "pagesize", getString(params.get(2)));				
		}else if(eFlag==24){
			CreateValue(data, "ids", getString(params.get(0)));			
			CreateValue(data, "groups", getString(params.get(1)));				
			CreateValue(data, "departs", getString(params.get(2)));				
			CreateValue(data, "name", getString(params.get(3)));				
		}else if(eFlag==25){
			// Posting a message needs eight values at indices 0 to 7. Location is optional, but it
			// must come as all three of lng, lat and title at indices 8 to 10. For example, a list
			// of nine entries passes the size check and then fails on get(9).
			CreateValue(data, "content", getString(params.get(0)));	
			CreateValue(data, "users", getString(params.get(1)));
			CreateValue(data, "groups", getString(params.get(2)));
			CreateValue(data, "departs", getString(params.get(3)));
			CreateValue(data, "atusers", getString(params.get(4)));
			CreateValue(data, "atgroups", getString(params.get(5)));
			CreateValue(data, "atdeparts", getString(params.get(6)));
			CreateValue(data, "fileids", getString(params.get(7)));	
			if(params.size()>8){
				CreateValue(data, "lng", getString(params.get(8)));	
				CreateValue(data, "lat", getString(params.get(9)));	
				CreateValue(data, "title", getString(params.get(10)));
			}	
			// Logs the body of this post. The general log at the end of the method also applies,
			// because 25 is not one of the excluded codes.
			Log.i("zhuzhu", data.toString());			
		}else if(eFlag==26){
			CreateValue(data, "img", getString(params.get(0)));	
		}else if(eFlag==27||eFlag==28){
			CreateValue(data, "type", getString(params.get(0)));		 
		}else if(eFlag==29){
			CreateValue(data, "ids", getString(params.get(0)));
		}else if(eFlag==32){
			CreateValue(data, "pageindex", getString(params.get(0)));			
			CreateValue(data, "pagesize", getString(params.get(1)));	
		}else if(eFlag==33||eFlag==66){
			// Comment on a message (33) or on a note (66). rootid names the item being commented
			// on, and parentid names the comment being replied to.
			CreateValue(data, "rootid", getString(params.get(0)));	
			CreateValue(data, "parentid", getString(params.get(1)));
			CreateValue(data, "content", getString(params.get(2)));
			CreateValue(data, "isprivate", getString(params.get(3)));	
		}else if(eFlag==60){
			CreateValue(data, "rootid", getString(params.get(0)));	
			CreateValue(data, "parentid", getString(params.get(1)));
			CreateValue(data, "content", getString(params.get(2)));
			CreateValue(data, "isprivate", getString(params.get(3)));	
			// Code 60 is the same as 33 but adds the @-mentioned users as a fifth value. It goes
			// to the circle-post comment endpoint instead.
			CreateValue(data, "atusers", getString(params.get(4)));
		}else if(eFlag==34){			//朋友圈点赞
			CreateValue(data, "postid", getString(params.get(0)));					
		}else if(eFlag==35||eFlag==62||eFlag==90){		//获取新闻或便签消息或云便签详情
			CreateValue(data, "id", getString(params.get(0)));						
		}else if(eFlag==36||eFlag==42||eFlag==63){		
			CreateValue(data, "rootid", getString(params.get(0)));	
			CreateValue(data, "pageindex", getString(params.get(1)));	
			CreateValue(data, "pagesize", getString(params.get(2)));		
		}else if(eFlag==37){		//获取点赞名单
			CreateValue(data, "postid", getString(params.get(0)));
		}else if(eFlag==88||eFlag==89){
			CreateValue(data, "id", getString(params.get(0)));
		}
		
		else if(eFlag==38){			
			// Accepting a friend request takes the accept flag first and the request id second.
			// Codes 94 and 106 use the reverse order.
			CreateValue(data, "accept", getString(params.get(0)));
			CreateValue(data, "id", getString(params.get(1)));
		}else if(eFlag==39){			
			CreateValue(data, "ids", getString(params.get(0)));
		}else if(eFlag==40){			//上传头像
			CreateValue(data, "img", getString(params.get(0)));	
		}else if(eFlag==41){			 //新闻详情
			CreateValue(data, "id", getString(params.get(0)));	
		}
		else if(eFlag==43){			//收藏朋友圈
			CreateValue(data, "id", getString(params.get(0)));
		}
		else if(eFlag==44){			//朋友圈点赞
			CreateValue(data, "id", getString(params.get(0)));
		}
		else if(eFlag==45){			//报名
			// Code 45 (sign-up) always sends location. It needs exactly ten values, indices 0 to
			// 9, with no optional tail.
			CreateValue(data, "content", getString(params.get(0)));
			CreateValue(data, "users", getString(params.get(1)));
			CreateValue(data, "groups", getString(params.get(2)));
			CreateValue(data, "departs", getString(params.get(3)));			
			CreateValue(data, "atusers", getString(params.get(4)));
			CreateValue(data, "atgroups", getString(params.get(5)));
			CreateValue(data, "atdeparts", getString(params.get(6)));			
			CreateValue(data, "lng", getString(params.get(7)));
			CreateValue(data, "lat", getString(params.get(8)));
			CreateValue(data, "title", getString(params.get(9)));
			Log.i("zhuzhu", data.toString());	
		}else if(eFlag==46||eFlag==47||eFlag==48){			//云便签，便签，朋友圈收藏
			// The order here differs from the other paged codes: page size is index 1 and page
			// index is index 2. Swapping them would request the wrong page.
			CreateValue(data, "type", getString(params.get(0)));	
			CreateValue(data, "pagesize", getString(params.get(1)));			
			CreateValue(data, "pageindex", getString(params.get(2)));	
		}else if(eFlag==50||eFlag==51){			//推荐给同事，收藏
			// Codes 50 and 51 both send an id and a type. The target user or item in the address
			// comes from Constants.userurl, not from these params.
			CreateValue(data, "id", getString(params.get(0)));
			CreateValue(data, "type", getString(params.get(1)));
		}else if(eFlag==52){			//滑动删除
			CreateValue(data, "id", getString(params.get(0)));
		}else if(eFlag==54){			//查找
			// Search across everything. The key is at 0, followed by page index and page size, and
			// the reply parses into a list of SeekResult.
			CreateValue(data, "key", getString(params.get(0)));	
			CreateValue(data, "pageindex", getString(params.get(1)));
			CreateValue(data, "pagesize", getString(params.get(2)));
			
		}else if(eFlag==56){			
			CreateValue(data, "search", getString(params.get(0)));
			CreateValue(data, "pageindex", getString(params.get(1)));	
			CreateValue(data, "pagesize", getString(params.get(2)));	
		}else if(eFlag==57){			
			CreateValue(data, "id", getString(params.get(0)));
			// Code 57 reports whether a pending join request is done. The reply is read as
			// Result<String>.
			CreateValue(data, "done", getString(params.get(1)));	
		}else if(eFlag==59){
			CreateValue(data, "uid", getString(params.get(0)));
		}
		else if(eFlag==64){//便签点赞列表
			CreateValue(data, "id", getString(params.get(0)));
			CreateValue(data, "count", getString(params.get(1)));
		}
		else if(eFlag==65){//便签点赞
			CreateValue(data, "id", getString(params.get(0)));
		}
		else if(eFlag==67){//便签添加
			// Adding a note takes six values: title, content, user ids, group ids, department ids
			// and category. The id lists are sent as whatever string getString makes of each
			// param.
			CreateValue(data, "title", getString(params.get(0)));
			CreateValue(data, "content", getString(params.get(1)));
			CreateValue(data, "uids", getString(params.get(2)));
			CreateValue(data, "gids", getString(params.get(3)));
			CreateValue(data, "dids", getString(params.get(4)));	
			CreateValue(data, "category", getString(params.get(5)));
			Log.i("zhuzhu", data.toString());	
		}
		else if(eFlag==69){//编辑便签
			// Code 69 expects the note id first. Its reply is parsed as RevampNote, unlike code
			// 107, which sends the same keys but reads a String reply.
			CreateValue(data, "id", getString(params.get(0)));
			CreateValue(data, "title", getString(params.get(1)));
			CreateValue(data, "content", getString(params.get(2)));
			CreateValue(data, "categoryid", getString(params.get(3)));	
		}
		else if(eFlag==72){//查询部门
			// Code 72 shares /depart/list with code 71. Only this branch sends a parentid, which
			// is what asks for sub-departments.
			CreateValue(data, "parentid", getString(params.get(0)));
		}
		else if(eFlag==77){//获取便签分类
			CreateValue(data, "categoryid", getString(params.get(0)));
			CreateValue(data, "pageindex", getString(params.get(1)));
			CreateValue(data, "pagesize", getString(params.get(2)));
		}
		else if(eFlag==78){//便签转中间贴
			CreateValue(data, "postid", getString(params.get(0)));
		}
		else if(eFlag==79){//表单列表
			CreateValue(data, "groupid", getString(params.get(0)));
		}
		else if(eFlag==82){//表单详情
			CreateValue(data, "formid", getString(params.get(0)));
		}
		else if(eFlag==83){//表单评论
			// This body goes to the form service at Constants.JsFormURL, not to BASE_URL. Its
			// reply is wrapped by setJson before it is parsed as CommentForm.
			CreateValue(data, "form_id", getString(params.get(0)));
			CreateValue(data, "entry_id", getString(params.get(1)));	
			CreateValue(data, "comment", getString(params.get(2)));	
			CreateValue(data, "comment_name", getString(params.get(3)));	
		}
		else if(eFlag==86){//表单统计详情
			CreateValue(data, "formid", getString(params.get(0)));		
		}
		else if(eFlag==92){//群邀请码加入
			CreateValue(data, "url", getString(params.get(0)));		
		}
		else if(eFlag==94||eFlag==106){//同意加入小组、同意加入公司
			// Codes 94 and 106 take the request id first and the accept flag second, the reverse
			// of code 38.
			CreateValue(data, "id", getString(params.get(0)));
			CreateValue(data, "accept", getString(params.get(1)));
		}
		else if(eFlag==95){//申请
			CreateValue(data, "valid", getString(params.get(0)));
		}
		else if(eFlag==97){//私有便签添加
			CreateValue(data, "name", getString(params.get(0)));
			CreateValue(data, "pid", getString(params.get(1)));
		}

		else if(eFlag==98){//便签搜索
			CreateValue(data, "search", getString(params.get(0)));			
		}
		else if(eFlag==99){//意见反馈
			CreateValue(data, "content", getString(params.get(0)));			
			CreateValue(data, "fileids", getString(params.get(1)));
		}
		else if(eFlag==100){//隐私设置
			CreateValue(data, "ischeck", getString(params.get(0)));	
			CreateValue(data, "cansearch", getString(params.get(1)));
		}
		else if(eFlag==101){
			CreateValue(data, "title", getString(params.get(0)));
		}
		else if(eFlag==103){//附近的人
			// Nearby-people lookup takes longitude then latitude. The reply parses into a list of
			// NearUser.
			CreateValue(data, "lng", getString(params.get(0)));
			CreateValue(data, "lat", getString(params.get(1)));
		}
		else if(eFlag==104){//加入公司申请
			// Joining a company sends a company number and a mobile. ParseObject rewrites this
			// reply so that the caller always sees a 200 code with an explanatory message.
			CreateValue(data, "cno", getString(params.get(0)));
			CreateValue(data, "mobile", getString(params.get(1)));	
		}
		else if(eFlag==107){//编辑便签
			// The id comes from index 0 but is added last. Callers must keep positions id, title,
			// content, category, whatever the order of the keys in the body.
			CreateValue(data, "title", getString(params.get(1)));
			CreateValue(data, "content", getString(params.get(2)));
			CreateValue(data, "categoryid", getString(params.get(3)));
			CreateValue(data, "id", getString(params.get(0)));
		}
		else if(eFlag==108){//添加便签
			CreateValue(data, "title", getString(params.get(0)));
			CreateValue(data, "content", getString(params.get(1)));
			CreateValue(data, "category", getString(params.get(2)));
		}
		else if(eFlag==109){//删除朋友圈评论
			CreateValue(data, "id", getString(params.get(0)));
		}
		else if(eFlag==111){//修改密码
			// The password change body carries a password. That is why code 111 is left out of the
			// general log below.
			CreateValue(data, "name", getString(params.get(0)));
			CreateValue(data, "password",getString(params.get(1)));
		}
		else if(eFlag==113||eFlag==115){//上传便签或拖拽便签
			// Codes 113 and 115 share the /note/cedit endpoint and send the same id, name and
			// parent id.
			CreateValue(data, "id", getString(params.get(0)));
			CreateValue(data, "name", getString(params.get(1)));	
			CreateValue(data, "pid", getString(params.get(2)));	
		}
		else if(eFlag==114){//删除云便签
			CreateValue(data, "id", getString(params.get(0)));
		}
		else if(eFlag==117){
			// Code 117 is the short form of a post, without the user, group and department lists.
			// It needs five values, and an optional location tail of three at indices 5 to 7. A
			// list of six or seven entries fails on get(6) or get(7).
			CreateValue(data, "content", getString(params.get(0)));	
			CreateValue(data, "atusers", getString(params.get(1)));	
			CreateValue(data, "atgroups", getString(params.get(2)));
			CreateValue(data, "atdeparts", getString(params.get(3)));			
			CreateValue(data, "fileids", getString(params.get(4)));	
			if(params.size()>5){
				CreateValue(data, "lng", getString(params.get(5)));	
				CreateValue(data, "lat", getString(params.get(6)));	
				CreateValue(data, "title", getString(params.get(7)));
			}	
			Log.i("zhuzhu", data.toString());		
		}
		else if(eFlag==118){//同事圈签到
			// Check-in always carries location at indices 4 to 6 and has no file ids. It posts to
			// the same /message/{userurl}/add address as code 117.
			CreateValue(data, "content", getString(params.get(0)));	
			CreateValue(data, "atusers", getString(params.get(1)));	
			CreateValue(data, "atgroups", getString(params.get(2)));
			CreateValue(data, "atdeparts", getString(params.get(3)));			
			CreateValue(data, "lng", getString(params.get(4)));	
			CreateValue(data, "lat", getString(params.get(5)));	
			CreateValue(data, "title", getString(params.get(6)));
			Log.i("zhuzhu", data.toString());		
		}
		
		//含密码或验证码的参数不写入日志
		if(eFlag!=1&&eFlag!=3&&eFlag!=111&&eFlag!=119){
			Log.i("zhuzhu", data.toString());
		}
		return data;
	}
	/**
	 * Appends one pair. A repeated key is added again as a separate pair rather than replacing the
	 * earlier one.
	 */
	private void CreateValue(List<NameValuePair> data,String key,String content){
		data.add(new BasicNameValuePair(key, content));
	}

	/**
	 * Header pairs sent with each request. The token is read from Constants.register when the
	 * method is called, so a null register throws NullPointerException here. The client type here
	 * is "2", while the code 4 body sends "Android".
	 */
	public List<NameValuePair> setHeader(){
		List<NameValuePair> header=new ArrayList<NameValuePair>();
		CreateValue(header, "req_client_type", "2");
		CreateValue(header, "lang", Constants.LanguageType);
		CreateValue(header, "token", Constants.register.getToken());
		CreateValue(header, "req_is_secure", "1");
		return header;
	}
	/**
	 * Chooses a Gson TypeToken for the request code and hands the raw text to the inherited
	 * getResult. If parsing throws, the catch block may retry with a String payload. If nothing
	 * was produced, the method ends by building a failed Result.
	 */
	public Result<?> ParseObject(int eFlag, String result){
		com.solrolin.zhuzhu.entity.Result<?> response=null;
		Type type = null;
		// Logs the raw server reply for every code before parsing, including replies to login and
		// registration.
		Log.i("zhuzhu", result);
		try{
			if(eFlag==1||eFlag==3||eFlag==5||eFlag==61){//注册，登录，获取个人详情,同事详情
				// Registration, login, own details (5) and colleague details (61) all return a
				// Register payload. That payload is where the token used by setHeader lives.
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<Register>>(){}.getType();
				response=getResult(result, type);
			}else if(eFlag==23){
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<String>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==119||eFlag==57||eFlag==50||eFlag==52||eFlag==51||eFlag==100||eFlag==53||
					eFlag==6||eFlag==88||eFlag==108||eFlag==107||eFlag==110||eFlag==111||
					eFlag==4||eFlag==2||eFlag==14||eFlag==15||eFlag==58||eFlag==113||eFlag==115){//更改个人资料,获取验证码,找回密码,更新验证码
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<String>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==7){//查找朋友
				// Friend search returns a list of Account. Like-lists (37, 64) and sub-departments
				// (72) use the same payload type.
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<Account>>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==8||eFlag==9||eFlag==10){//获取圈子最新消息，最热消息，提示消息
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<IndustrNews>>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==20||eFlag==31||eFlag==73||eFlag==75){//最新动态
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<UserNews>>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==11){//我的通知
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<MyNotification>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==12){//待处理
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<Pending>>(){}.getType();
				response=getResult(result, type);
			}else if(eFlag==13){//等待被同意好友列表
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<Wait>>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==16){//查看新的好友列表
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<NewFriend>>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==17){//我的好友列表
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<MyFriend>>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==18){//我的分组列表
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<Group>>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==19){//我的分组信息
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<GroupSettingMsg>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==21){//查找联系人
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<AllContact>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==22||eFlag==24){//分组用户列表，创建组
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<Group>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==25||eFlag==45||eFlag==67||eFlag==78||eFlag==112||eFlag==117||eFlag==118){//发布消息，报名，便签添加等
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<String>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==49||eFlag==65||eFlag==96||eFlag==114){
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<String>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==26){//图片上传
				// The upload reply is placed as the value of a data field under a synthetic 200
				// code, and the wrapped text is parsed instead. The raw reply must therefore be a
				// JSON value that fits a list of per-image results.
				String jsonData="{\"code\": 200,"+"\"data\": "+result+"}"; 
				Log.i("zhuzhu", jsonData);
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<com.solrolin.zhuzhu.entity.Result<ImageLoad>>>>(){}.getType();
				response=getResult(jsonData, type);
			}else if(eFlag==27||eFlag==28||eFlag==29||eFlag==33||eFlag==60//首页状态统计，首页状态统计，标记首页已读,朋友圈评论,朋友圈评论,便签分类数,云便签分类数
					||eFlag==66||eFlag==97||eFlag==106){
				// These codes return a number, such as a count or a new id, so the payload type is
				// Integer.
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<Integer>>(){}.getType();
				response=getResult(result, type);
			}
			
			else if(eFlag==30){//个人近期动态
				Log.i("zhuzhu1", result);
				// Recent personal activity comes back as a single Account, which presumably
				// carries the activity within it.
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<Account>>(){}.getType();
				response=getResult(result, type);
			}else if(eFlag==32){//便签列表
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<Note>>>(){}.getType();
				response=getResult(result, type);
			}else if(eFlag==34||eFlag==65||eFlag==96||eFlag==114){
				// Of this group, only code 34 (like a message) reaches this branch, because the
				// earlier branch already matched the others.
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<String>>(){}.getType();
				response=getResult(result, type);
			}else if(eFlag==35||eFlag==62||eFlag==90){//获取新闻消息详情，查询便签
				// Message details (35), note details (62) and cloud note details (90) share the
				// NewsDetails payload.
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<NewsDetails>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==36||eFlag==42||eFlag==63){//朋友圈评论列表
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<Comment>>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==37||eFlag==64){//朋友圈点赞列表
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<Account>>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==38||eFlag==39||eFlag==43||eFlag==44||eFlag==59||eFlag==94){//同意添加好友,批量添加好友列表，收藏朋友圈，朋友圈点赞
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<String>>(){}.getType();
				response=getResult(result, type);
			}else if(eFlag==40){//头像上传
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<Account>>(){}.getType();
				response=getResult(result, type);
			}else if(eFlag==41){//新闻详情
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<IndustrNews>>() {
				}.getType();
				response=getResult(result, type);
			}else if(eFlag==46||eFlag==47||eFlag==48||eFlag==56){//云便签列表,收藏，便签
				if(eFlag==47){
					// Code 47 also logs its raw reply under a second tag.
					Log.i("info1", result);
				}
				// Cloud notes, favourites and circle search (56) all parse into a list of Collect.
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<Collect>>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==51||eFlag==49||eFlag==91||eFlag==92||eFlag==93||eFlag==99||eFlag==109){//收藏,评论，查看验证码好友，查看验证码群组 ,查看验证码公司
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<String>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==54){//查找
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<SeekResult>>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==68){//查询同事
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<Colleague>>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==69){//编辑便签
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<RevampNote>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==70||eFlag==101){//查询公司，更新职位
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<Company>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==71){//查询公司部门
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<Department>>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==72){//查询子部门
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<Account>>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==74){//查询部门人员
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<DepMenber>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==76){//分组表单列表
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<Form>>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==77||eFlag==98){//便签列表
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<Note>>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==79){//表单列表
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<FormGroup>>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==80){//统计分析列表
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<CommitRecord>>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==81){//表单评论查询
				// The form service reply is wrapped by setJson first, so that it fits the Result
				// shape used here.
				String jsForm_json=setJson(result);
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<CommentForm>>(){}.getType();
				response=getResult(jsForm_json, type);
			}
			else if(eFlag==82){//表单详情
				
				// Form details (82), overall totals (85) and per-form statistics (86) all parse
				// into a list of CommitRecord.
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<CommitRecord>>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==83){//表单评论添加
				String jsForm_json=setJson(result);
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<CommentForm>>(){}.getType();
				response=getResult(jsForm_json, type);
			}
			else if(eFlag==84){//表单信息
				// Code 84 reads the form service's report list, wrapped by setJson, as a single
				// Form.
				String jsForm_json=setJson(result);
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<Form>>(){}.getType();
				response=getResult(jsForm_json, type);
			}
			else if(eFlag==85){//总统计
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<CommitRecord>>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==86){//表单统计详情
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<CommitRecord>>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==87){//笔记本列表
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<NoteBook>>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==89){//云便签快照列表
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<NoteHistory>>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==95){//申请加入列表
			
				// Pending join requests parse into a list of AuditUser.
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<AuditUser>>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==102){//查询是否管理员
			
				// The admin check reply is read as Jsform.
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<Jsform>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==103){//附近的人
			
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<List<NearUser>>>(){}.getType();
				response=getResult(result, type);
			}
			else if(eFlag==104){//加入公司申请
			
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<String>>(){}.getType();
				response=getResult(result, type);
				// Turns the server status into a message. A server 200 adds a second line telling
				// the user to wait for administrator review, and any other status adds a line
				// saying the application cannot continue.
				if(response.getError()==200){
					response.setContent(response.getResult()+"\n请等待管理员审核");
				}else{
					response.setContent(response.getResult()+"\n无法继续申请");
				}
				// Runs after either branch, so the caller sees a success code for code 104
				// whatever the server said, and must read the content text to tell the two cases
				// apart.
				response.setError(200);
			}
			else if(eFlag==105){//检查小组是否删除
			
				type = new TypeToken<com.solrolin.zhuzhu.entity.Result<Group>>(){}.getType();
				response=getResult(result, type);
			}
		}catch(Exception e){
			// Reached when getResult throws, or when a branch throws after parsing. The raw reply
			// is logged a second time under another tag.
			e.printStackTrace();
			Log.i("info1", result);
			// The retry runs only when the raw reply lacks the exact text {"code": 200, with one
			// space after the colon. For example, an error reply whose data is a message string
			// instead of the expected list gets a second attempt as Result<String>.
			if(result.indexOf("{\"code\": 200")==-1){
				try{	
					type = new TypeToken<com.solrolin.zhuzhu.entity.Result<String>>(){}.getType();
					// If this retry also throws, the error is dropped and response keeps its
					// earlier value, which is null when the first parse failed.
					response=getResult(result, type);			
				}catch(Exception err){
				}		
			}
		}
		// Covers request codes with no branch and parses that produced nothing. The caller gets a
		// Result with code false and a fixed message, never null.
		if(response==null){
			response=new com.solrolin.zhuzhu.entity.Result<String>();
			com.solrolin.zhuzhu.entity.Result<String> temp=new com.solrolin.zhuzhu.entity.Result<String>();
			temp.setCode(false);
			temp.setResult("网络不给力");
			response=temp;
		}
		return response;
	}
	//将内容封装后再解析
	private String setJson(String result){
		String jsonData="{\"code\":"+ 200 + ","+"\"data\":"+result+"}"; 
		return jsonData;
	}
	
	/**
	 * Appends the path for the request code to BASE_URL. Paths containing Constants.userurl read
	 * it at call time, so it must already hold the target id. An unknown code returns BASE_URL
	 * unchanged. The result is logged, except for the form-service codes.
	 */
	public String getHttpUrl(int mUrl) {
		String url=BASE_URL;
		if(mUrl==1){
			url+="/reg";
		}else if(mUrl==2){
			url+="/reg_get_code";
		}else if(mUrl==3){
			url+="/login";
		}else if(mUrl==4){
			url+="/user/get_code";
		}else if(mUrl==5){
			url+="/user/detail";
		}
		else if(mUrl==6){
			url+="/user/update";
		}
		else if(mUrl==7){//找朋友
			url+="/user/friendsearch";
		}
		else if(mUrl==8){//获取圈子最新消息
			url+="/circle/post/list";
		}
		else if(mUrl==9){//获取圈子热门消息
			url+="/circle/hot";
		}
		else if(mUrl==10){//获取圈子提示消息
			url+="/circle/tips";
		}else if(mUrl==11){//我的通知
			url+="/feed/list";
		}else if(mUrl==12){//获取待处理
			url+="/feed/waitlist";
		}else if(mUrl==13){//等待被同意好友列表
			url+="/user/waitlist";
		}else if(mUrl==14){//添加好友
			// Constants.userurl supplies the friend's id here, placed inside the path. InitObject
			// sends no body pairs for this code.
			url+="/user/"+Constants.userurl+"/addfriend";
		}
		else if(mUrl==15){//获取新朋友个数
			url+="/user/newfriendcount";
		}else if(mUrl==16){//查看新的好友列表
			url+="/user/newfriends";
		}else if(mUrl==17){//我的好友列表
			url+="/user/friendlist";
		}else if(mUrl==18){//我的分组列表
			url+="/group/list";
		}else if(mUrl==19){//我的分组信息
			url+="/group/"+Constants.userurl+"/user/list";
		}else if(mUrl==20){//我最新动态
			url+="/message/"+Constants.userurl+"/list";
		}else if(mUrl==21){//查找联系人
			url+="/user/allcontact";
		}else if(mUrl==22){//分组用户列表
			url+="/group/"+Constants.userurl+"/user/list";
		}
		else if(mUrl==23){
			url+="/group/"+Constants.userurl+"/user/add";
		}
		else if(mUrl==24){//创建组
			url+="/group/add";
		}else if(mUrl==25){
			url+="/message/add";
		}else if(mUrl==26){//图片上传
			url+="/attach/imgupload";
		}else if(mUrl==27||mUrl==28){//首页状态统计
			// Codes 27 and 28 share one endpoint. Only the type value from InitObject tells them
			// apart.
			url+="/feed/count";
		}else if(mUrl==29){//标记首页已读
			url+="/feed/readfeed";
		}else if(mUrl==30){//个人近期动态
			url+="/user/myrecent";
		}else if(mUrl==31){
			url+="/user/allfriendpost";
		}
		else if(mUrl==32){//获取便签列表
			url+="/note/"+Constants.userurl+"/list";
		}
		else if(mUrl==33){//点评、回复
			url+="/comment/"+Constants.userurl+"/message/add";
		}
		else if(mUrl==34){//点赞
			url+="/likes/"+Constants.userurl+"/add";
		}
		else if(mUrl==35){//获取新闻详情
			url+="/message/"+Constants.userurl+"/detail";
		}
		else if(mUrl==36){//获取评论列表
			url+="/comment/"+Constants.userurl+"/message/list";
		}else if(mUrl==37){//获取点赞列表
			url+="/likes/"+Constants.userurl+"/list";
		}
		else if(mUrl==38){
			url+="/user/"+Constants.userurl+"/acceptfriend";
		}
		else if(mUrl==39){
			url+="/user/newfriendread";
		}
		else if(mUrl==40){//头像上传
			url+="/attach/avtupload";
		}
		else if(mUrl==41){//获取消息详情
			url+="/circle/post/detail";
		}else if(mUrl==42){//朋友圈评论列表
			url+="/comment/circle/post/list";
		}else if(mUrl==43){//收藏朋友圈
			url+="/favourite/circlepost/add";
		}else if(mUrl==44){//朋友圈点赞
			url+="/likes/circlepost/add";
		}else if(mUrl==45){//会议 报名
			url+="/signup/add";
		}else if(mUrl==46||mUrl==47||mUrl==48){//云便签总列表,便签列表
			// Codes 46, 47 and 48 share this list. The type param chooses cloud notes, notes or
			// circle favourites.
			url+="/favourite/list";
		}else if(mUrl==49){//删除公告评论
			url+="/comment/del";
		}else if(mUrl==50){//推荐给同事
			url+="/user/"+Constants.userurl+"/addwait";
		}else if(mUrl==51){//便签收藏
			url+="/favourite/"+Constants.userurl+"/add";
		}else if(mUrl==52){//滑动删除
			url+="/message/del";
		}else if(mUrl==53){//删除便签
			url+="/note/"+Constants.userurl+"/del";
		}else if(mUrl==54){//查找
			url+="/user/allsearch";
		}else if(mUrl==56){//朋友圈搜索
			url+="/circle/post/search";
		}
		else if(mUrl==57){//入群申请是否同步
			url+="/user/waitresult";
		}
		else if(mUrl==58){
			url+="/group/"+Constants.userurl+"/update";
		}
		else if(mUrl==59){
			url+="/group/"+Constants.userurl+"/user/del";
		}
		else if(mUrl==60){//添加公告评论
			url+="/comment/circlepost/add";
		}
		else if(mUrl==61){//获取个人详情
			url+="/user/"+Constants.userurl+"/detail";
		}
		else if(mUrl==62){//获取便签详情
			url+="/note/"+Constants.userurl+"/detail";
		}
		else if(mUrl==63){//便签评论列表
			url+="/comment/"+Constants.userurl+"/note/list";
		}
		else if(mUrl==64){//便签点赞列表
			url+="/likes/"+Constants.userurl+"/note/list";
		}
		
		else if(mUrl==65){//便签点赞
			url+="/likes/"+Constants.userurl+"/note/add";
		}
		else if(mUrl==66){//添加便签评论
			url+="/comment/"+Constants.userurl+"/note/add";
		}
		else if(mUrl==67){//便签添加
			url+="/note/add";
		}
		else if(mUrl==68){//查询同事
			url+="/depart/user/list";
		}
		else if(mUrl==69){//便签编辑
			url+="/note/"+Constants.userurl+"/edit";
		}
		else if(mUrl==70){//查询公司
			url+="/company/"+Constants.userurl+"/detail";
		}
		else if(mUrl==71){//查询部门
			url+="/depart/list";
		}
		else if(mUrl==72){//查询子部门
			// Same path as code 71. Only the parentid that InitObject adds for code 72 turns it
			// into a sub-department query.
			url+="/depart/list";
		}
		else if(mUrl==73){
			url+="/message/"+Constants.userurl+"/list";
		}
		else if(mUrl==74){//部门人员
			url+="/depart/"+Constants.userurl+"/user/list";
		}
		else if(mUrl==75){//分组人动态
			url+="/message/"+Constants.userurl+"/list";
		}
		else if(mUrl==76){//分组表单列表
			url+="/form/grouplist";
		}
		else if(mUrl==77){//便签分类列表
			url+="/note/list";
		}
		else if(mUrl==78){//便签转中间贴
			url+="/note/circletonote";
		}
		else if(mUrl==79){//表单列表
			url+="/form/formlist";
		}
		else if(mUrl==80){//统计分析
			url+="/form/countlist";
		}
		else if(mUrl==81){//表单评论查询
			// The form service uses its own base URL and Constants.jsFormGroupId. The early return
			// skips the log at the end, as it does for codes 83 and 84.
			url=Constants.JsFormURL+"/comment/query/"+Constants.jsFormGroupId;
			return url;
		}
		else if(mUrl==82){//表单详情
			url+="/form/formdetail";
		}
		else if(mUrl==83){//表单添加评论
			url=Constants.JsFormURL+"/comment/add";
			return url;
		}
		else if(mUrl==84){//表单信息
			url=Constants.JsFormURL+"/reportlist/all";
			return url;
		}
		else if(mUrl==85){//总的统计
			url+="/form/allcount";
		}
		else if(mUrl==86){//表单统计详情
			url+="/form/formdatalist";
		}
		else if(mUrl==87){//笔记本列表
			url+="/note/clist";
		}
		else if(mUrl==88){//云便签给我的
			url+="/note/"+Constants.userurl+"/tome";
		}
		else if(mUrl==89){//云便签快照列表
			url+="/note/"+Constants.userurl+"/history";
		}
		else if(mUrl==90){//云便签详情
			url+="/note/"+Constants.userurl+"/clouddetail";
		}
		else if(mUrl==91){//查看验证码好友
			url+="/user/codefriend";
		}
		else if(mUrl==92){//查看验证码群组
			url+="/user/codegroup";
		}
		else if(mUrl==93){//查看验证码公司
			url+="/user/codecompany";
		}
		else if(mUrl==94){//同意加入小组
			url+="/user/"+Constants.userurl+"/confirmjoin";
		}
		else if(mUrl==95){//小组中间状态查询
			url+="/user/applyjoin";
		}
		else if(mUrl==96){//加入过小组退出
			url+="/group/"+Constants.userurl+"/quit";
		}
		else if(mUrl==97){//私有笔记本添加
			url+="/note/cadd";
		}
		else if(mUrl==98){//私有便签查询
			url+="/note/search";
		}
		else if(mUrl==99){//意见反馈
			url+="/user/bugreport";
		}
		else if(mUrl==100){//隐私设置
			url+="/user/private";
		}else if(mUrl==101){
			url+="/user/updatestaff";
		}else if(mUrl==102){//判断是否管理员
			url+="/company/judgeadmin";
		}else if(mUrl==103){//附近的人
			url+="/user/near";
		}else if(mUrl==104){//加入公司申请
			url+="/user/docodereg";
		}else if(mUrl==105){//检查是否删除
			url+="/group/"+Constants.userurl+"/detail";
		}else if(mUrl==106){//同意加入公司
			url+="/user/"+Constants.userurl+"/applycheck";
		}else if(mUrl==107){//编辑便签
			url+="/note/"+Constants.userurl+"/edit";
		}else if(mUrl==108){//添加便签
			url+="/note/add";
		}else if(mUrl==109){//删除朋友圈评论
			url+="/comment/circlepost/del";
		}
		else if(mUrl==110){//删除便签评论
			url+="/comment/note/del";
		}
		else if(mUrl==111){//修改密码
			url+="/user/updatepwd";
		}
		else if(mUrl==112){//删除好友
			url+="/user/"+Constants.userurl+"/delfriend";
		}
		else if(mUrl==113){//上传便签或拖拽便签
			url+="/note/cedit";
		}
		else if(mUrl==114){//删除云便签
			url+="/note/cdel";
		}
		else if(mUrl==115){//上传便签或拖拽便签
			url+="/note/cedit";
		}
		else if(mUrl==117){
			// Codes 117 and 118 post to the same message endpoint as each other. They differ only
			// in the body InitObject builds.
			url+="/message/"+Constants.userurl+"/add";
		}
		else if(mUrl==118){//签到
			url+="/message/"+Constants.userurl+"/add";
		}
		else if(mUrl==119){
			url+="/user/updatepwdfirst";
		}
		Log.i("zhuzhu", url);
		return url;
	}
	
	/**
	 * Returns the key held by Constants.jsForm, so jsForm must be set before this is called, or
	 * the call throws NullPointerException.
	 */
	public String getKey() {
		return Constants.jsForm.getKey();
	}	
}
