/*
 * Renders a calendar grid of Date cells into item_date rows. Each non-null cell shows its
 * two-digit day. The cell matching setToday gets red text, and the cell matching setChooseDay gets
 * white text on a blue or pink background chosen by Constants.account's sex. A dot marks cells
 * whose day appears in the list given to setDateOfMonth. All matching compares "yyyy-MM-dd"
 * strings, so the time of day never matters, and null entries render as blank padding cells.
 */
package com.solrolin.zhuzhu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.UserPending;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateAdapter extends AdapterImpl<Date> {
	private List<UserPending> pendingList = new ArrayList<UserPending>();
	public DateAdapter(List<Date> list, Context baseActivity) {
		super(list, baseActivity);
	}
	
	@Override
	public int getViewId(int position) {
		return R.layout.item_date;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}
	
	private List<Date> dateOfMonth = new ArrayList<Date>();

	@SuppressLint("NewApi")
	@Override
	public void initView(View view, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();
		Date date = list.get(position);
		if(date!=null){
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			int day = cal.get(Calendar.DATE);
			// Pads single-digit days: day 7 shows "07", day 15 shows "15".
			if(day<10){
				holder.date_tv.setText("0"+day);
			}else{
				holder.date_tv.setText(day+"");
			}
			
			// Formatting to a day string makes 02:00 and 23:00 on the same day compare equal
			// below.
			SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
			String date_st = df.format(date);
			boolean isToday = false,isChooes=false;
			//判断是否为今天
			if(date_st.equals(today_st)){
				holder.date_tv.setTextColor(baseActivity.getResources().getColor(R.color.red));
				isToday = true;
			}else{
				holder.date_tv.setTextColor(baseActivity.getResources().getColor(R.color.BLACK_TEXT));
			}
			
			// This branch runs after the today check and replaces its color, so a cell that is
			// both today and chosen shows white text; chooseDay_st starts as "", so nothing
			// matches before setChooseDay.
			if(date_st.equals(chooseDay_st)){
				isChooes = true;
				holder.date_tv.setTextColor(baseActivity.getResources().getColor(R.color.WHITE));
				// Sex 1 picks the blue drawable and any other value picks pink; with no account
				// the background is left unchanged here.
				if(Constants.account!=null){
					if(Constants.account.getSex()==1){
						holder.date_rl.setBackground(baseActivity.getResources().getDrawable(R.drawable.date_blue));
					}else{
						holder.date_rl.setBackground(baseActivity.getResources().getDrawable(R.drawable.date_pink));
					}
				}
			}else{
				// Resets the background because a row view passed in again may still carry the
				// chosen-day drawable from an earlier bind.
				holder.date_rl.setBackgroundColor(baseActivity.getResources().getColor(R.color.WHITE));
				
				if(isToday){
					holder.date_tv.setTextColor(baseActivity.getResources().getColor(R.color.red));
				}else{
					holder.date_tv.setTextColor(baseActivity.getResources().getColor(R.color.BLACK_TEXT));
				}
			}
			
			// The dot is hidden first, then the scan shows it on the first matching date and
			// breaks, so duplicate dates in dateOfMonth change nothing.
			holder.dot.setVisibility(View.GONE);
			for (int i = 0; i < dateOfMonth.size(); i++) {
				Date waitDate = dateOfMonth.get(i);
				String waitDate_st = df.format(waitDate);
				if (date_st.equals(waitDate_st)) {
					holder.dot.setVisibility(View.VISIBLE);
					// The chosen cell has a colored background, so its dot uses the white
					// drawable; other cells use the same blue/pink rule as the chosen background.
					if(isChooes){
						holder.dot.setBackground(baseActivity.getResources().getDrawable(R.drawable.date_dot_white));
					}else{
						if(Constants.account!=null){
							if(Constants.account.getSex()==1){
								holder.dot.setBackground(baseActivity.getResources().getDrawable(R.drawable.date_dot_blue));
							}else{
								holder.dot.setBackground(baseActivity.getResources().getDrawable(R.drawable.date_dot_pink));
							}
						}
					}
					
					break;
				}
			}
		}else{
			// Null entries are empty cells before the first day or after the last, given a blank
			// label and white background.
			holder.date_tv.setText("");
			holder.dot.setBackground(baseActivity.getResources().getDrawable(R.drawable.date_dot_white));
			holder.date_rl.setBackgroundColor(baseActivity.getResources().getColor(R.color.WHITE));
		}
	}

	class ViewHolder {
		TextView date_tv,dot;
		RelativeLayout date_rl;
	}
	
	public int index;
	private Date today;// 系统日期
	private Date chooseDay;// 选择日期
	private String today_st;// 系统日期
	private String chooseDay_st = "";// 选择日期

	/**
	 * initView compares each cell against the formatted string, not the Date itself.
	 */
	public void setToday(Date today) {
		this.today = today;
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
		today_st = df.format(today);
	}
	
	public Date getToday() {
		return today;
	}
	
	public void setChooseDay(Date chooseDay) {
		this.chooseDay = chooseDay;
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
		chooseDay_st = df.format(chooseDay);
	}

	public void setPendingList(List<UserPending> pendingList) {
		this.pendingList = pendingList;
	}

	/**
	 * The list is held by reference, so later changes to it show up on the next bind.
	 */
	public void setDateOfMonth(List<Date> dateOfMonth) {
		this.dateOfMonth = dateOfMonth;
	}
	
	public List<Date> getDateOfMonth() {
		return dateOfMonth;
	}
	
	
}
