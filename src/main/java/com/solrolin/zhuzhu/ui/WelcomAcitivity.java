/*
 * Shows the welcome layout, registers itself with the base application through addActivity on
 * creation, and forwards to MainActivity from onStart.
 */
package com.solrolin.zhuzhu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.solrolin.framework.BaseActivity;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;

public class WelcomAcitivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getBaseApplication().addActivity(WelcomAcitivity.this);
	}
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// A null isBack counts as false, so MainActivity is launched on every start until isBack
		// is set to true.
		if(Constants.isBack==null||!Constants.isBack){
			Intent intent=new Intent(WelcomAcitivity.this,MainActivity.class);
			startActivity(intent);
		}		
	}



	@Override
	public void getResult(Message msg) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_welcom;
	}

	@Override
	public void setTitleBg() {

	}



	@Override
	public int getParentId() {
		return 0;
	}

}
