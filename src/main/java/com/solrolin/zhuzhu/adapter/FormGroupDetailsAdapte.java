/*
 * Binds CommitRecord entries to item_form_group_detalis rows, filling in the form name, a
 * formatted date and the group name for each submission record.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.CommitRecord;
import com.solrolin.zhuzhu.util.TimeUtil;

import java.util.List;

/**
 * 表单提交记录适配器
 */
public class FormGroupDetailsAdapte extends AdapterImpl<CommitRecord> {
    /**
     * 构造方法
     *
     * @param list
     * @param context
     */
    public FormGroupDetailsAdapte(List<CommitRecord> list, Context context) {
        super(list, context);
    }

    @Override
    public int getViewId(int position) {
        return R.layout.item_form_group_detalis;
    }

    @Override
    public Object getHold() {
        return new ViewHolder();
    }

    @Override
    public void initView(View view, int position) {
        ViewHolder holder = (ViewHolder) view.getTag();
        CommitRecord cr = list.get(position);
        // A null record skips binding, so the row's text views keep whatever they held before.
        if (cr != null) {
            holder.title_tv.setText(cr.getFormname());
            // Appending an empty string turns the date into its string form before
            // TimeUtil.getDateT formats it.
            holder.date_tv.setText(TimeUtil.getDateT(cr.getDate() + ""));
            holder.department_tv.setText(cr.getGroupname());
        }

    }

    class ViewHolder {
        /**
         * 标题
         */
        TextView title_tv;
        /**
         * 时间
         */
        TextView date_tv;
        /**
         * 部门
         */
        TextView department_tv;

    }
}
