/*
 * Keeps a back stack of fragment tags in `list` and shows one fragment at a time inside the
 * container given by getParentId(). add() either re-shows a fragment already found by its tag or
 * adds a new one; in both cases it hides the fragment held in oldFragment and moves the tag to the
 * end of the list. back() drops the last tag and re-shows the one before it, while the pop methods
 * remove every fragment above a chosen entry in one transaction. The isBack flag is set by the
 * back methods just before add and is cleared there, and it picks the return animation. onKeyDown
 * treats Back on a single-entry stack as a two-press exit.
 */
package com.solrolin.framework;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivityImpl extends FragmentActivity{
    private boolean isExit = false;
    public int keyBackClickCount=0;
    public boolean isPause =false;


    /**
     * The fragment currently on screen; add hides it before showing another, and add and pop
     * replace it, so it must always point at the visible fragment.
     */
    private BaseFragmentImpl oldFragment;


    private boolean haveAnimation;

    /**
     * Ordered tags of shown fragments, with the current one last; add moves an existing tag to the
     * end instead of adding it again, so add keeps each tag at most once.
     */
    private List<String> list;

    /** 记录上次点击返回键的时间 */
	private long mExitTime;

    public BaseActivityImpl (){       
        list = new ArrayList<String>();
    }    
    public void clearList(){
        if(list != null  ){            
            list.clear();
        }
    }
    public Fragment getFragmentByTag(String tag){
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

      
    /**
     * 显示一个新的Fragment
     * @param tagClass
     * @param bundle
     * @param tag
     */
    public void add(Class<?> tagClass,Bundle bundle,String tag){
        // If no instance is created, nothing is shown and the stack is unchanged.
        BaseFragmentImpl fragment = (BaseFragmentImpl)ObjectUtils.createInstance(tagClass);
        if(fragment != null){
            this.add(fragment,tag,bundle);
        }       
    } 
    
   
    
    public String getPrevious(){  
        // With list [A, B, C] this returns B; with fewer than two entries it returns an empty
        // string.
        return  (list.size()>1?list.get(list.size()-2):"");      
    }
    public BaseFragmentImpl  getFramentPrevious(){
      BaseFragmentImpl oldFragment = (BaseFragmentImpl) this.getFragmentByTag(getPrevious());
      return oldFragment;
    }
    
    public void add(Class<?> tagClass){
        // The class name is the tag, so adding the same class again finds the earlier fragment by
        // tag and re-shows it; the freshly created instance is not added.
        add(tagClass,null,tagClass.getName());
    }
    
    public void add(Class<?> tagClass,Bundle bundle){
        add(tagClass,bundle,tagClass.getName());
    }
    /**
     * Acts only when at least two tags exist: with [A, B, C] it drops C and re-shows B, passing
     * bundle as B's arguments.
     */
    public void back(Bundle bundle) {
    	if (list.size() > 1) {
			String old = list.get(list.size() - 2);
			BaseFragmentImpl oldFragment = (BaseFragmentImpl) this.getFragmentByTag(old);
			// The current tag must go first. Otherwise add would move B to the end and leave [A,
			// C, B] instead of [A, B].
			list.remove(list.size() - 1); // 删除当前的fragment从list中
			if (oldFragment != null) {
				// Set just before add, which reads and clears it to choose the back animation.
				isBack = true;
				this.add(oldFragment, old, bundle);
			}
		}
	}

    private boolean isBack;
    
    public void add(BaseFragmentImpl fragment,String tag,Bundle bundle ){
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        ((BaseFragment)fragment).setHaveAnimation(haveAnimation);
        if(haveAnimation){
        	if(isBack){
        		isBack=false;
        		// Going back uses only an enter animation; 0 means the leaving fragment has no
        		// exit animation.
        		transaction.setCustomAnimations(R.anim.animation_normal_back_enter, 0);
        	}else{
        		transaction.setCustomAnimations(R.anim.animation_normal_add_enter, R.anim.animation_normal_add_exit);
        	}
            
        }
         
        if(bundle != null)
        	fragment.setArguments(bundle);
		// The tag already exists, so the existing fragment is shown again and the one passed in is
		// not used for display.
		if(this.getFragmentByTag(tag) != null){   
		    if(oldFragment!=null){
		    	transaction.hide(oldFragment);
			    oldFragment.hide();
		    }		   
		    transaction.show(this.getFragmentByTag(tag)); 
		    oldFragment = (BaseFragmentImpl) this.getFragmentByTag(tag);		     
		    // commitAllowingStateLoss also works after the activity has saved its state, but the
		    // change may then be lost on restore.
		    transaction.commitAllowingStateLoss();
		    if(bundle != null)
		    	
		    	oldFragment.setArguments(bundle);
            // This keeps list order the same as display order: showing A from [A, B, C] gives [B,
            // C, A].
            if(list.contains(tag)){
                list.remove(tag);
            }
            list.add(tag);            
		}else{
        	 // A new tag is added into the container from getParentId and becomes current.
        	 transaction.add(getParentId(), fragment,tag); 
        	  if(oldFragment!=null){
        		  transaction.hide(oldFragment);
            	  oldFragment.hide();
              }              
              if(!list.contains(tag)){
                  list.add(tag);
              }
              oldFragment = fragment;

		     transaction.commitAllowingStateLoss();        	
        }       
    }

    public boolean isHaveAnimation() {
        return haveAnimation;
    }
    public void setHaveAnimation(boolean haveAnimation) {
        this.haveAnimation = haveAnimation;
    }
    public List<String> getList() {
        return list;
    }
    public void setList(List<String> list) {
        this.list = list;
    }
     
    
    /**
     * Same as back(Bundle) but leaves the arguments of the re-shown fragment unchanged.
     */
    public void back() {
    	if(list.size() > 1){
            String old = list.get(list.size()-2);
            BaseFragmentImpl oldFragment = (BaseFragmentImpl) this.getFragmentByTag(old);
            list.remove(list.size()-1); //删除当前的fragment从list中
            if(oldFragment!=null){
            	isBack=true;
                this.add(oldFragment,old,null);
            }            
        }
    }
    
 
    //扩展方法，返回到主页面
    public void pop(){         
       // The loop does not stop at the first match, so the last entry whose fragment reports
       // isMainPage() is chosen. With [A(main), B, C] the result is [A]. If no entry matches,
       // nothing changes.
       int index= -1;
       for(int i=0;i<list.size();i++){        
           BaseFragmentImpl oldFragment = (BaseFragmentImpl) this.getFragmentByTag(list.get(i));           
           if(oldFragment!=null&&oldFragment.isMainPage()){
               index = i;
           }
       }
       if(index != -1){
           // The tags to drop are copied first because removing from list while indexing it would
           // shift the positions being read.
           List<String> temp = new ArrayList<String>();
           for(int i=index+1;i<list.size();i++){
               temp.add(list.get(i));
           }
           FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
           for(int i=0;i<temp.size();i++){
               BaseFragmentImpl oldFragment = (BaseFragmentImpl) this.getFragmentByTag(temp.get(i));               
               transaction.remove(oldFragment);
               
               list.remove(temp.get(i));
              
           }
           // The fragments above were removed, not hidden, so oldFragment is set directly to the
           // kept entry.
           this.oldFragment = (BaseFragmentImpl) this.getFragmentByTag(list.get(index));
           transaction.show(this.oldFragment);
           transaction.commitAllowingStateLoss();
       }
    }
    public void pop(Class<?> tagClass){
        String tag = tagClass.getName();
        // indexOf finds the first occurrence of the class-name tag; every tag after it is removed
        // along with its fragment.
        int index= list.indexOf(tag);
        if(index != -1){
            List<String> temp = new ArrayList<String>();
            for(int i=index+1;i<list.size();i++){
                temp.add(list.get(i));
            }
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            for(int i=0;i<temp.size();i++){
                BaseFragmentImpl oldFragment = (BaseFragmentImpl) this.getFragmentByTag(temp.get(i));               
                transaction.remove(oldFragment);
               
                list.remove(temp.get(i));
               
            }
            this.oldFragment = (BaseFragmentImpl) this.getFragmentByTag(tag);
            transaction.show(this.oldFragment);
            transaction.commitAllowingStateLoss();
        }
    }



    public abstract int getParentId();
    
    
    public void hideSoftInput() {

    	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    	// The keyboard is hidden only when the input method reports itself active, using the decor
    	// view's window token.
    	boolean isOpen=imm.isActive();
    	if(isOpen){
    	    View view = getWindow().peekDecorView();
    	    imm.hideSoftInputFromWindow(view.getWindowToken(),0);
    	}
    }
 
   
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean isout=false;
    	// Only when the stack has exactly one tag: a Back press at time 10000 with mExitTime 0
    	// shows the toast and stores 10000, and a second press at 11500 (1500 ms later, not over
    	// 2000) exits. The key is consumed either way, and other keys return false.
    	if(list.size()==1){
    		if (keyCode == KeyEvent.KEYCODE_BACK) {
       			if ((System.currentTimeMillis() - mExitTime) > 2000) {
       				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
       				mExitTime = System.currentTimeMillis();
       			} else {
       				getBaseApplication().exitApp();
       			}
    			isout=true;
    		}
    	} else{
    		isout=super.onKeyDown(keyCode, event);
    	}
    	return isout;
   	}
    
  
    
    
    
    /**
	 * 
	 *  将Application转型为BaseApplication的实例并返回
	 */
   public  FrameworkApplication<?> getBaseApplication() {
		// Throws ClassCastException if the Application is not a FrameworkApplication.
		return (FrameworkApplication<?>) ((FrameworkApplication)getApplication());
	}   
   
    @Override
    public void onBackPressed() {
        // super is not called, so the default Back handling does not run from here; only the
        // keyboard is hidden.
        hideSoftInput();
       
    }

   public void defaultFinish() {
        super.finish();
    }
   
   @Override
   public void finish() {
	   super.finish();
   }
   


    protected void onDestroy() {

        super.onDestroy();
    }
    
    
    protected void onResume() {
        super.onResume();
    }
    
    protected void onStop() {
        super.onStop();
    }
    protected void onPause() {
        super.onPause();
        // Set after super.onPause; within this class only setPause clears it.
        this.isPause=true;
    }
    
    public boolean isExit() {
        return isExit;
    }
    
  
    public BaseFragmentImpl getOldFragment() {
        return oldFragment;
    }
    public void setOldFragment(BaseFragmentImpl oldFragment) {
        this.oldFragment = oldFragment;
    }
    public int getKeyBackClickCount() {
        return keyBackClickCount;
    }
    public void setKeyBackClickCount(int keyBackClickCount) {
        this.keyBackClickCount = keyBackClickCount;
    }
    public long getmExitTime() {
        return mExitTime;
    }
    public void setmExitTime(long mExitTime) {
        this.mExitTime = mExitTime;
    }
    public boolean isPause() {
        return isPause;
    }
    public void setPause(boolean isPause) {
        this.isPause = isPause;
    }
    public void setExit(boolean isExit) {
        this.isExit = isExit;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
