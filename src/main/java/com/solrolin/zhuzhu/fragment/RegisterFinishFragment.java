/*
 * Lets a newly registered user pick one of eight industries, or skip to the home screen. Tapping
 * an industry tile sends request 6 with the account profile and the chosen industry number. Its
 * result triggers request 5 with no arguments, and that result replaces the stored account and
 * circles before opening HomeFragment. While the screen is shown the sliding menu cannot be
 * scrolled, and the colours follow the account's sex.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Message;
import android.view.View;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Register;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class RegisterFinishFragment extends ZhuzhuBaseFragment implements View.OnClickListener{

	private View Later_tv;
	private int choose_industry;
	
	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.creation_left, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainActivity)baseactivity).getSlidingMenu().toggle();
			}
		});
		
		setRightCustomView(R.drawable.creation_right, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		Later_tv = getView(R.id.Later_tv);
		Later_tv.setOnClickListener(this);
		// The numbers 1 to 8 passed to MyListener are the industry ids sent to the server, so
		// reordering them changes which industry is saved.
		getView(R.id.financial_ll).setOnClickListener(new MyListener(1));
		getView(R.id.Beauty_ll).setOnClickListener(new MyListener(2));
		getView(R.id.Auto_ll).setOnClickListener(new MyListener(3));
		getView(R.id.it_ll).setOnClickListener(new MyListener(4));
		getView(R.id.Property_ll).setOnClickListener(new MyListener(5));
		getView(R.id.Travel_ll).setOnClickListener(new MyListener(6));
		getView(R.id.Medical_ll).setOnClickListener(new MyListener(7));
		getView(R.id.Training_ll).setOnClickListener(new MyListener(8));
	}
	
	@Override
	public void onShow() {
		super.onShow();
		
		((MainActivity)baseactivity).slidingMenuCanScroll(false);
		((MainActivity)baseactivity).setHideControl(true);
		
		int sex = Constants.account.getSex();
		
		// Sex value 1 gets blue for the title bar, page and skip button; every other value,
		// including 0, gets pink.
		if (sex == 1) {
			baseactivity.setTitleBg(R.color.control_text_blue);
			getImpl().getLayout().setBackgroundColor(getResources().getColor(R.color.control_text_blue));
			Later_tv.setBackgroundColor(getResources().getColor(R.color.control_text_blue));
		}else {
			baseactivity.setTitleBg(R.color.pink);
			getImpl().getLayout().setBackgroundColor(getResources().getColor(R.color.pink));
			Later_tv.setBackgroundColor(getResources().getColor(R.color.pink));
		}
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_finish_register;
	}
	
	@Override
	public String getTitle() {
		return getResources().getString(R.string.enterprise_chat);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Later_tv:
			baseactivity.add(HomeFragment.class);
			break;
		}
	}
	
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		Result re;
		switch (msg.what) {
		case 5:
			re = (Result<Register>)msg.obj;
			Register r = (Register) re.getResult();
			// When the reload result carries no Register, the old account and circles stay in
			// Constants, but the user is still sent home.
			if (r != null) {
				Constants.account = r.getUser();
				Constants.circles = r.getCircles();
			}
			
			baseactivity.add(HomeFragment.class);
			break;
		case 6:
			re = (Result) msg.obj;
			// account info saved; reload the account data
			baseactivity.setPost(false);
			baseactivity.setHaveHeader(true);
			List<Object> list = new ArrayList<>();
			getData(5, list, false);
			break;
		}
	}
	
	private class MyListener implements View.OnClickListener{
		
		private int type;
		
		public MyListener(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// The tapped industry is stored in the fragment field choose_industry, so the last tap
			// wins if several requests are started.
			choose_industry = type;
			
			// The list is positional: real name, sex, the industry in braces (type 3 gives "{3}"),
			// picture, eight empty strings, then the real name again. Thirteen entries in this
			// exact order.
			List<Object> list = new ArrayList<>();
			list.add(Constants.account.getRealname());
			list.add(Constants.account.getSex());
			list.add("{"+choose_industry+"}");
			list.add(Constants.account.getPic());

			list.add("");
			list.add("");
			list.add("");
			list.add("");
			list.add("");
			list.add("");
			list.add("");
			list.add("");
			
			list.add(Constants.account.getRealname());
			baseactivity.setPost(true);
			baseactivity.setHaveHeader(true);
			getData(6, list, true);
		}
		
	}
}
