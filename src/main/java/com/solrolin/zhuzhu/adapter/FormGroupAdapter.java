/*
 * Binds FormGroup entries to item_form_group rows, showing the form name and an outlined badge
 * that holds its first character. Both the text and the outline use the colour string passed to
 * the constructor, over a transparent fill, so every row has the same colour instead of a colour
 * per row.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.FormGroup;
import com.solrolin.zhuzhu.view.FormTextView;

import java.util.List;

/**
 * 分组适配器
 */
public class FormGroupAdapter extends AdapterImpl<FormGroup> {

    public int index;
    private View indexView;
    /**
     * This colour string goes to Color.parseColor on each bind and is not checked here, so a value
     * that cannot be parsed throws IllegalArgumentException only when a row is bound.
     */
    private String color;

    public FormGroupAdapter(List<FormGroup> list, Context context, String color) {
        super(list, context);
        this.color = color;
    }

    @Override
    public int getViewId(int position) {
        return R.layout.item_form_group;
    }

    @Override
    public Object getHold() {
        return new ViewHolder();
    }

    @Override
    public void initView(View view, int position) {
        ViewHolder holder = (ViewHolder) view.getTag();
        FormGroup fg = list.get(position);
        if (fg != null) {
            holder.name_tv.setText(fg.getFormname());
            holder.form_tv.setTextColori(Color.parseColor(color));
            holder.form_tv.setTextSize(14);
            holder.form_tv.setFillet(true);
            holder.form_tv.setShape(1);
            holder.form_tv.setBackColor(baseActivity.getResources().getColor(R.color.transparency));
            holder.form_tv.setStroke(Color.parseColor(color));
            holder.form_tv.setFillet(true);
            // The form name must have at least one character, because an empty name makes
            // subSequence(0, 1) throw.
            holder.form_tv.setText(fg.getFormname().subSequence(0, 1));
        }
    }

    class ViewHolder {
        FormTextView form_tv;
        TextView name_tv;
    }

    private static final String[] colorList = {"#F68A42", "#03CF97",
            "#0372C7", "#AD183C", "#DD4EAD", "#83BB02",
            "#D34626", "#04B3B3", "#038399", "#FFCC01",
            "#FB896E", "#767676", "#CDCDCD", "#FF8580",
            "#5CB3FF", "#95EF62", "#D3B9A3", "#E3A8E4",
            "#74E9D3", "#3AD5FB", "#F9EC74", "#A9C9E5", "#FEC570"};
}
