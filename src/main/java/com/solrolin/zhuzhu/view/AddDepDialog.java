/*
 * A dialog with no title bar that shows the server's result text for a department join request,
 * with one confirm button that closes it. The button's text color follows the logged-in account:
 * blue when its sex value is 1, and pink otherwise, including when no account is set.
 */
package com.solrolin.zhuzhu.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;

/**
 * 扫部门二维码申请加入公司后的结果提示
 */
public class AddDepDialog extends Dialog {

	/**
	 * @param content 服务器返回的结果及说明
	 * @param code 结果码
	 */
	@SuppressWarnings("deprecation")
	public AddDepDialog(Context context, String content, int code) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_add_dep);
		((TextView) findViewById(R.id.content_tv)).setText(content);
		TextView sure = (TextView) findViewById(R.id.remind_ok);
		if (Constants.account != null && Constants.account.getSex() == 1) {
			sure.setTextColor(context.getResources().getColor(R.color.control_text_blue));
		} else {
			sure.setTextColor(context.getResources().getColor(R.color.pink));
		}
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
