/*
 * Binds a list of Form entries to item_form_group rows, showing each form's name beside a rounded
 * badge with white text that holds the name's first character. The badge fill comes from a fixed
 * palette chosen by row position, so the colours repeat every 23 rows.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Form;
import com.solrolin.zhuzhu.view.FormTextView;

import java.util.List;

/**
 * 表单列表适配器
 */
public class FormAdapter extends AdapterImpl<Form> {
    public int index;
    private View indexView;

    public FormAdapter(List<Form> list, Context context) {
        super(list, context);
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
        Form fg = list.get(position);
        if (fg != null) {
            holder.name_tv.setText(fg.getName());
            holder.form_tv.setTextColori(Color.WHITE);
            holder.form_tv.setTextSize(14);
            // Brings the position into the palette range by repeated subtraction, which gives the
            // same result as position % colorList.length; for example, position 50 becomes 27 and
            // then 4.
            int colorId = position;
            if (colorId >= colorList.length) {
                colorId = colorId - colorList.length;
                while (colorId >= colorList.length) {
                    colorId = colorId - colorList.length;
                }
            }
            holder.form_tv.setFillet(true);
            holder.form_tv.setRadius(18);
            holder.form_tv.setBackColor(Color.parseColor(colorList[colorId]));
            // The name must have at least one character, because subSequence(0, 1) throws on an
            // empty name.
            holder.form_tv.setText(fg.getName().subSequence(0, 1));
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
