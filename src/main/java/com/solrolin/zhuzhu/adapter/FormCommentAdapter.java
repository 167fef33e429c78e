/*
 * Binds FormComment entries to item_form_comment rows, showing the commenter's name and the
 * comment text, and tinting a marker view blue or orange on alternating rows.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.FormComment;

import java.util.List;

/**
 * 表单评价适配器
 */
public class FormCommentAdapter extends AdapterImpl<FormComment> {

    public FormCommentAdapter(List<FormComment> list, Context context) {
        super(list, context);
    }

    @Override
    public int getViewId(int position) {
        return R.layout.item_form_comment;
    }

    @Override
    public Object getHold() {
        return new ViewHolder();
    }

    @Override
    public void initView(View view, int position) {
        ViewHolder holder = (ViewHolder) view.getTag();
        FormComment fc = list.get(position);
        if (fc != null) {
            // The creator name is shown first; when it is null or empty, the author field is shown
            // instead, and a null author is shown as an empty string.
            String name = fc.getCreate_name();
            if (name == null || name.equals("")) {
                String auther = fc.getAuther();
                if (auther == null) {
                    auther = "";
                }
                holder.name_tv.setText(auther);
            } else {
                holder.name_tv.setText(name);
            }
            holder.comment.setText(fc.getComment());
            // Rows 0, 2 and 4 get control_text_blue, and rows 1, 3 and 5 get orange; both branches
            // set a colour, so a reused view never keeps the wrong one.
            if (position % 2 == 0) {
                holder.type.setBackgroundColor(baseActivity.getResources().getColor(R.color.control_text_blue));
            } else {
                holder.type.setBackgroundColor(baseActivity.getResources().getColor(R.color.orange));
            }
        }
    }

    class ViewHolder {
        TextView name_tv, comment, type;
    }
}
