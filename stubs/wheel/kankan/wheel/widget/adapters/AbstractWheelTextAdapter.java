// 代替 kankan 滚轮库的 kankan.wheel.widget.adapters.AbstractWheelTextAdapter：以文字为项的滚轮适配器。
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮适配器：子类给出项数和每项的文字，每项显示为一个居中的 TextView
 */
public abstract class AbstractWheelTextAdapter {

	private final Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemsCount();

	public abstract CharSequence getItemText(int index);

	/** 第 index 项的视图；index 不在范围内时是空白的一行 */
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = convertView != null ? (TextView) convertView : new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(18);
		view.setTextColor(0xFF585858);
		view.setPadding(0, 10, 0, 10);
		// An index out of range gives a blank row in this stub, unlike the kankan library, which
		// returns null.
		view.setText(index >= 0 && index < getItemsCount() ? getItemText(index) : "");
		return view;
	}
}
