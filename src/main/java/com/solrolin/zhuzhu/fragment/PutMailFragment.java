/*
 * Composes an email from a screen whose subject and HTML body are prefilled according to the
 * "type" integer in the fragment bundle, then hands the message to whichever app answers an
 * ACTION_SENDTO mailto intent. onShow fills the subject and body and clears the three address
 * fields each time the screen appears. The Send button validates the recipient fields, builds the
 * intent and starts it. getTitle reads the same bundle "type" independently for the header text.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrolin.framework.PatternUtil;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.IndustrNews;
import com.solrolin.zhuzhu.entity.Note;
import com.solrolin.zhuzhu.view.RichEditor;

public class PutMailFragment extends ZhuzhuBaseFragment {

	private TextView title_tv;
	private EditText address_et,copy_et,Blind_et;
	private RichEditor content_tv;
	
	private IndustrNews news;
	private Note note;
	private int type;
	
	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});
		
		setRightCustomView(getResources().getString(R.string.Send_1), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with a mailto: data URI limits the chooser to email apps; the To
				// address travels in the URI, while CC and BCC go as extras.
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				String to_address = address_et.getText().toString();
				String cc_address = copy_et.getText().toString();
				String bc_address = Blind_et.getText().toString();
				
				// The recipient is required and must pass PatternUtil.isEmail; any failure shows a
				// toast and returns before startActivity, so nothing is sent.
				if (TextUtils.isEmpty(to_address)){
					baseactivity.showToast("请输入收件人邮箱地址");
					return;
				}else if (!PatternUtil.isEmail(to_address)){
					baseactivity.showToast("请输入正确的收件人邮箱地址");
					return;
				}else 
					intent.setData(Uri.parse("mailto:"+to_address));
				
				// CC and BCC are optional: an empty field adds no extra, but non-empty text must
				// be a valid address. Each field holds one address, wrapped in a one-element array
				// because EXTRA_CC and EXTRA_BCC take String[].
				if (TextUtils.isEmpty(cc_address)) {
					
				}else {
					if (!PatternUtil.isEmail(cc_address)){
						baseactivity.showToast("请输入正确的抄送邮箱地址");
						return;
					}else {
						String[] ccs ={cc_address};
		        		intent.putExtra(Intent.EXTRA_CC, ccs);
					}
				}
				
				if (TextUtils.isEmpty(bc_address)) {
					
				}else {
					if (!PatternUtil.isEmail(bc_address)){
						baseactivity.showToast("请输入正确的密送邮箱地址");
						return;
					}else {
						String[] bccs ={bc_address};
		        		intent.putExtra(Intent.EXTRA_BCC, bccs);
					}
				}
				

	        	// The body is the editor's HTML markup rather than plain text, and the subject is
	        	// whatever the title view currently shows.
	        	intent.putExtra(Intent.EXTRA_TEXT, content_tv.getHtml());
	        	intent.putExtra(Intent.EXTRA_SUBJECT, title_tv.getText().toString());
	        	startActivity(intent);
			}
		});
		
		address_et = (EditText) getView(R.id.address_et);
		copy_et = (EditText) getView(R.id.copy_et);
		Blind_et = (EditText) getView(R.id.Blind_et);
		title_tv = (TextView) getView(R.id.title_tv);
		content_tv = (RichEditor) getView(R.id.content_tv);
	}
	
	@Override
	public void onShow() {
		super.onShow();
		
		type = getBundle().getInt("type");
		// Types 1 and 4 copy the title and content from a serialized IndustrNews or Note in the
		// bundle. Types 2 and 3 build invitation text around the current account's real name. Any
		// other value leaves the previous subject and body in place.
		switch (type) {
		case 1:
			news = (IndustrNews) getBundle().getSerializable("news");
			title_tv.setText(news.getTitle());
			content_tv.setHtml(news.getContent());
			break;
		case 2:
			title_tv.setText(getResources().getString(R.string.Invite_friend));
			content_tv.setHtml("HI，这是一款有趣的企业社交管理应用，Ta可以成功为你的工作学习小助手。"+Constants.account.getRealname()+"邀请您加入，请点击链接完成注册：www.invite.example");
			break;
		case 3:
			title_tv.setText(getResources().getString(R.string.Invite_friend));
			content_tv.setHtml("HI，这是一款有趣的企业社交管理应用，Ta可以成功为你的工作学习小助手。【我是"+Constants.account.getRealname()+"员工】，管理员大大快快普及这款永久免费应用吧！");
			break;
		case 4:
			note = (Note) getBundle().getSerializable("note");
			title_tv.setText(note.getTitle());
			content_tv.setHtml(note.getSummary());
			break;
		}
		
		address_et.setText("");
		copy_et.setText("");
		Blind_et.setText("");
	}
	
	@Override
	public String getTitle() {
		// Only types 1 and 2 give a title; for 3, 4 or any other value the header is an empty
		// string.
		type = getBundle().getInt("type");
		String s = "";
		
		switch (type) {
		case 1:
			news = (IndustrNews) getBundle().getSerializable("news");
			s = news != null?news.getTitle():"";
			break;
		case 2:
			s = getResources().getString(R.string.Invite_friend);
			break;
		}
		
		return s;
	}
	
	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_mail;
	}
}
