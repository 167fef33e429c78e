// 代替 kankan 滚轮库的 kankan.wheel.widget.OnWheelChangedListener：滚轮当前项改变的监听器。
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
