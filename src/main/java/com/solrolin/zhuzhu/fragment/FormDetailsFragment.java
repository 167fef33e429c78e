/*
 * Shows one submitted form record: a header with the submitter's name, department and position,
 * the record's fields as rows, and the record's comments below, with a box for posting a new
 * comment. onShow reads the CommitRecord from the bundle and calls initData, which fills the
 * header, builds a DataAdapter from the record's two JSON strings and requests the comments.
 * Replies come back through getResult, keyed by the code passed to getData: 81 loads the comments,
 * 83 confirms a posted comment and 70 supplies the department. Each request first sets the
 * activity's request flags and the shared Constants values, then calls getData.
 */
package com.solrolin.zhuzhu.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.FormCommentAdapter;
import com.solrolin.zhuzhu.entity.CommentForm;
import com.solrolin.zhuzhu.entity.CommitRecord;
import com.solrolin.zhuzhu.entity.Company;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Department;
import com.solrolin.zhuzhu.entity.FormComment;
import com.solrolin.zhuzhu.entity.FormUser;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.util.TimeUtil;
import com.solrolin.zhuzhu.view.NewsListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class FormDetailsFragment extends ZhuzhuBaseFragment {

	
	private View head_form;
	private View comment_ll;
	private NewsListView data_lv;
	private ListView form_comment_lv;
	private TextView name_tv;
	private TextView Department_tv;
	private TextView position_tv;
	private TextView content_tv;
	private TextView date_tv;
	private TextView comment_num_tv;
	private TextView mail_tv;
	private ImageView file_iv;
	private View send_tv;
	private EditText input_et;
	private View mail_ll;
	private View mail_line;
	private View file_ll;
	private View file_line;
	private TextView title_tv;
	/**
	 * Backs the comment adapter, so it is only changed in place and followed by
	 * notifyDataSetChanged; its order is reversed from the server's order.
	 */
	private List<FormComment> list = new ArrayList<FormComment>();
	private LayoutInflater mInflater;
	/**
	 * Null until onShow runs; initData and the send button both read it.
	 */
	private CommitRecord cr;
	private FormCommentAdapter adapter;
	/**
	 * Holds the text sent by the last click so the 83 reply can add the same text locally.
	 */
	private String content;
	private TextView notifiFormDetail_tv;

	@Override
	public String getTitle() {
		// The title comes from the bundle's CommitRecord, falling back to the base title when none
		// was passed.
		Bundle bundle=getBundle();
		CommitRecord cr=(CommitRecord) bundle.getSerializable("CommitRecord");
		if(cr!=null){
            return cr.getFormname();
		}
		return super.getTitle();
	}
	     
	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new OnClickListener(){

			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
			
		});
		mInflater=baseactivity.getLayoutInflater();
		head_form = mInflater.inflate(R.layout.head_form, null);
		comment_num_tv = (TextView) head_form.findViewById(R.id.comment_num_tv);
		comment_ll = (LinearLayout) head_form.findViewById(R.id.comment_ll);
		notifiFormDetail_tv=(TextView) getView(R.id.notifiFormDetail_tv);
		data_lv = (NewsListView) head_form.findViewById(R.id.data_lv);
		name_tv = (TextView) head_form.findViewById(R.id.name_tv);
		Department_tv = (TextView) head_form.findViewById(R.id.Department_tv);
		position_tv = (TextView) head_form.findViewById(R.id.position_tv);
		
		title_tv= (TextView) getView(R.id.title_tv);
		
		
		form_comment_lv = (ListView) getView(R.id.form_comment_lv);
		form_comment_lv.addHeaderView(head_form);
		adapter = new FormCommentAdapter(list, baseactivity);
		form_comment_lv.setAdapter(adapter);
		input_et = (EditText) getView(R.id.input_et);
		send_tv = getView(R.id.send_tv);

		send_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Read at click time; empty text is still sent.
				content = input_et.getText().toString();
				// Parameters go in this order: form id, data id, comment text, the current
				// account's real name.
				List<Object> param=new ArrayList<Object>();
				param.add(cr.getFormid());
				param.add(cr.getDataid());
				param.add(content);
				param.add(Constants.account.getRealname());
				baseactivity.setPost(true);
				baseactivity.setAuth(true);
				baseactivity.setHaveHeader(false);
				Constants.jsFormGroupId=cr.getDataid();
				getData(83,param,true);
			}
		});

	}

	@Override
	public void onShow() {
		super.onShow();
		// Clears the previous record's comments at once, rather than leaving them on screen until
		// the 81 reply arrives.
		list.clear();
		adapter.notifyDataSetChanged();
		baseactivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	    // Must be refreshed before initData, which reads cr throughout.
	    cr = (CommitRecord) getBundle().getSerializable("CommitRecord");
		initData();
		// The send button is blue when the account's sex value is 1 and pink otherwise; it is left
		// unchanged when no account is set.
		if(Constants.account!=null){
			if(Constants.account.getSex()==1){
				send_tv.setBackgroundColor(getResources().getColor(R.color.control_text_blue));
			}else{
				send_tv.setBackgroundColor(getResources().getColor(R.color.pink));
			}
	      }
	}
	
	private void getCorporateDetail(){
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		Constants.userurl=Constants.account.getUrl();
		getData(70,null,false);
	}

	private void initData() {		
		// Type 0 (the default) shows the current account and asks for its department through
		// request 70; type 1 shows the FormUser from the bundle; any other value leaves the header
		// as it was.
		int form_type = getBundle().getInt("type", 0);
		switch (form_type) {
		case 0:
			name_tv.setText(Constants.account.getRealname());
			position_tv.setText(Constants.account.getTitle());
			getCorporateDetail();
			break;
		case 1:
			FormUser fu = (FormUser) getBundle().getSerializable("formUser");
			name_tv.setText(fu.getUser().getRealname());
			Department_tv.setText(fu.getDep());
			position_tv.setText(fu.getUser().getTitle());
			break;
		}
		
		Gson gson=new Gson();
		Type type=new TypeToken<Map<String, String>>() {}.getType();
		// The data JSON becomes a key-to-value map and the field JSON becomes a key-to-Field map,
		// with Gson filling label and date_type by field name.
		Map<String, String> map_c = gson.fromJson(cr.getData(), type);
		Type type_Field=new TypeToken<Map<String, Field>>() {}.getType();
		Map<String, Field> map_f = gson.fromJson(cr.getField(), type_Field);
		DataAdapter adapter = new DataAdapter(map_c, map_f);
		data_lv.setAdapter(adapter);
		
		// Stays hidden until the 81 reply reports at least one comment.
		comment_ll.setVisibility(View.GONE);
		
		title_tv.setText(cr.getFormname());
		
	    String notifiFormDetail = cr.getNotifiFormDetail();
	    // The notice line is shown only for a non-null, non-empty value.
	    if (notifiFormDetail != null && !notifiFormDetail.equals("")) {
			notifiFormDetail_tv.setVisibility(View.VISIBLE);
			notifiFormDetail_tv.setText(notifiFormDetail);
		} else {
			notifiFormDetail_tv.setVisibility(View.GONE);
		}
		baseactivity.setPost(false);
		baseactivity.setAuth(true);
		baseactivity.setHaveHeader(false);
		Constants.jsFormGroupId=cr.getDataid();
		getData(81,null,true);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_form_details;
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 81:
			// The cast is unchecked; a null result leaves the list as it is.
			Result<CommentForm> result = (Result<CommentForm>) msg.obj;
			CommentForm cf = result.getResult();
			if (cf != null) {
				List<FormComment> fcs = cf.getRows();
				if (fcs == null) {
					fcs = new ArrayList<FormComment>();
				}
				list.clear();
				list.addAll(fcs);
				// Reversed so the rows show in the opposite order to the server's.
				Collections.reverse(list);
				adapter.notifyDataSetChanged();
				if(list.size()==0){
					comment_ll.setVisibility(View.GONE);
				}else{
					comment_ll.setVisibility(View.VISIBLE);
					// The header shows the count followed by a fixed suffix, e.g. three comments
					// give "3条评论".
					comment_num_tv.setText(list.size()+"条评论");
				}
			}
			break;
		case 83:
			Result<CommentForm> result1 = (Result<CommentForm>) msg.obj;
			CommentForm result2 = result1.getResult();
			
			// The new comment is built locally from the account name and the sent text, without
			// reading the reply body.
			FormComment fc=new FormComment();
			fc.setCreate_name(Constants.account.getRealname());
			fc.setComment(content);
			// Reversing, appending and reversing again puts the new comment first while keeping
			// the rest in order: [C,B,A] becomes [A,B,C], then [A,B,C,D], then [D,C,B,A].
			Collections.reverse(list);
			list.add(fc);
			Collections.reverse(list);
			adapter.notifyDataSetChanged();
			if(list.size()==0){
				comment_ll.setVisibility(View.GONE);
			}else{
				comment_ll.setVisibility(View.VISIBLE);
				comment_num_tv.setText(list.size()+"条评论");
			}
			// The input is cleared only after the server replies.
			input_et.setText("");
			break;
		case 70:
			Result<Company> res_com = (Result<Company>) msg.obj;
			Company company=res_com.getResult();
			if(company!=null){
			boolean iscompany=company.isIscompany();
			if(iscompany){
				// Shows the first department's name when the company flag is set; otherwise the
				// department is blank.
				Department_tv.setText(((Department) company.getDepartname().get(0)).getName());
			}else{
				Department_tv.setText("");
			}
			}
			break;
		}
	}
	
	/**
	 * Lists one row per key of the record's data map, leaving out keys whose Field label is one of
	 * three upload-file labels, and sorts the remaining keys.
	 */
	class DataAdapter extends BaseAdapter {

		private Map<String, String> map_c;
		private Map<String, Field> map_f;
		private List<String> key_list = new ArrayList<String>();
		

		public DataAdapter(Map<String, String> map_c,
				Map<String, Field> map_f) {
			super();
			this.map_c = map_c;
			this.map_f = map_f;
			// Keys come from the data map, so a key with no Field definition gets label "" and is
			// still listed.
			for (String key : map_c.keySet()) {
				Field f=map_f.get(key);
				String st=f!=null?f.getLabel():"";
				if(!st.equals("上传文件(ID)") && !st.equals("上传文件(文件名)")&& !st.equals("上传文件(文件大小)")){
				key_list.add(key);
				}
			}
			// Plain string order, so "field10" sorts before "field2".
			Collections.sort(key_list,new Comparator<String>() {

				@Override
				public int compare(String lhs, String rhs) {
					return lhs.compareTo(rhs);
				}
			});
		}
        
		
		
		 /**
		  * Only the key field6 reports view type 1; getViewTypeCount must return 2 to cover both
		  * values.
		  */
		 public int getItemViewType(int row) {  
	            return key_list.get(row).equals("field6")?1:0;  
	     }  
	        
		 public int getViewTypeCount() {  
	            return 2;  
	     }

		@Override
		public int getCount() {
			return key_list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup arg2) {
			
			// A new row is inflated on every call, and the passed-in convert view is not reused.
			ItemHolder iHolder = new ItemHolder();
			String s=key_list.get(position);
			View itemView;
			// A value that is exactly ".jpg", ".png" or ".gif" selects the image layout; any other
			// value selects the text layout.
			if (map_c.get(key_list.get(position)).equals(".jpg")
					|| map_c.get(key_list.get(position)).equals(".png")
					|| map_c.get(key_list.get(position)).equals(".gif")) {
				itemView = mInflater.inflate(R.layout.item_data_item_pic, arg2, false);
				iHolder.label_tv = (TextView) itemView.findViewById(R.id.label_tv);
				iHolder.value_iv = (ImageView) itemView.findViewById(R.id.value_iv);
				itemView.setTag(iHolder);
			}else{
				itemView = mInflater.inflate(R.layout.item_data_item_text, arg2, false);
				iHolder.label_tv = (TextView) itemView.findViewById(R.id.label_tv);
				iHolder.value_tv = (TextView) itemView.findViewById(R.id.value_tv);
				itemView.setTag(iHolder);
			}

			if (map_f.get(key_list.get(position)) != null) {
				iHolder.label_tv.setText(map_f.get(key_list.get(position))
						.getLabel());
				if (map_c.get(key_list.get(position)).equals(".jpg")
						|| map_c.get(key_list.get(position)).equals(".png")
						|| map_c.get(key_list.get(position)).equals(".gif")) {
					
					// The label is cut before its first "(", so "Photo(jpg)" shows as "Photo".
					iHolder.label_tv.setText(map_f.get(key_list.get(position))
							.getLabel().substring(0,
									map_f.get(key_list.get(position)).getLabel().indexOf("(")));
					
					// The image URL is the base picture URL, then the value of field4, then the
					// extension: with field4 "abc" and value ".png" the URL ends in "abc.png".
					String picUrl = Constants.JsFormPicURL + map_c.get("field4")
							+ map_c.get(key_list.get(position));
					baseactivity.getImageLoader().loadImage(picUrl,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String arg0, View arg1) {
									// A placeholder is shown while loading; on failure or cancel
									// it stays in place.
									iHolder.value_iv.setImageResource(R.drawable.default_pic);
								}

								@Override
								public void onLoadingFailed(String arg0, View arg1,
										FailReason arg2) {

								}

								@Override
								public void onLoadingComplete(String arg0, View arg1,
										Bitmap arg2) {
									iHolder.value_iv.setImageBitmap(arg2);
								}

								@Override
								public void onLoadingCancelled(String arg0, View arg1) {

								}
							});
				} else {
					// Only fields whose date_type is "Date" go through TimeUtil.getDateY; all
					// others show the raw string.
					if (map_f.get(key_list.get(position)).getDate_type()
							.equals("Date")) {					
						iHolder.value_tv.setText(TimeUtil.getDateY(map_c.get(key_list
								.get(position))));
					} else {
						iHolder.value_tv
								.setText(map_c.get(key_list.get(position)));
					}
				}
			} else {
				// A key without a Field definition gets a blank label and an unfilled value.
				iHolder.label_tv.setText("");				
			}
			return itemView;
		}
	}
	
	/**
	 * Gson target for one entry of the field-definition JSON.
	 */
	class Field {
		private String label;
		private String date_type;

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getDate_type() {
			return date_type;
		}

		public void setDate_type(String date_type) {
			this.date_type = date_type;
		}

	}
	
	/**
	 * Holds either value_tv or value_iv, depending on which layout the row inflated.
	 */
	class ItemHolder {
		TextView label_tv;
		TextView value_tv;
		ImageView value_iv;
	}

}
