package com.solrolin.framework;

import android.os.Message;
import android.support.v4.app.DialogFragment;

public abstract class BaseDialogFragmentImpl extends DialogFragment implements HttpUrl{


	/**
	 * 如果自己带有布局则返回值为
	 * 		为view==null？返回0 ：返回自定义的view的grouplayoutId
	 * 
	 * 否则意味着使用自定义的view的id
	 * @return
	 */
	protected abstract int getViewLayoutId();
	
	/**
	 * 初始化，以及监听事件的设置，在onCreate中用以代替原来需要使用
	 * view view=getView(id),view.setOnClickLister(new );
	 * 例如：
	 * 在这里使用 view2 = getView(id);
	 * 		view2.setOnClickLister(this);
	 * 		id == view1.getID()
	 * 成员函数可以使用：[方法或者函数说明]
	 * 		onClick(Dialog v){...
	 * 
	 *switch(v.getID())
	 *	{....
	 * 	 	case view1.getID:
	 * 		 	功能实现实例；
	 * 		 	break;
	 * ...	}...}
	 */
	protected abstract void initView();

	/** 获取数据后的回调函数
	 * @param msg 请求结果消息
	 */

	public abstract void getResult(Message msg);

	
	
}
