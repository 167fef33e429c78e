/*
 * Partial LoadingDataImpl that stores whether the loading prompt can be cancelled and its tip
 * text; setShowMessage sets both, and subclasses supply the rest.
 */
package com.solrolin.framework;

public abstract class LoadingDataFragmentImpl implements LoadingDataImpl{

	private boolean isCancelable;
	private String tips;
	
	
	public void setShowMessage(boolean isCancelable, String tips){
		setTips(tips);
		setCancelable(isCancelable);
	}
	
	
	public boolean isCancelable() {
		return isCancelable;
	}

	public void setCancelable(boolean isCancelable) {
		this.isCancelable = isCancelable;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}


	
}
