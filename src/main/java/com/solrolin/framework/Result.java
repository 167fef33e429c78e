/*
 * Reply wrapper that carries a success flag, an error message and a payload of type T.
 */
package com.solrolin.framework;

public interface Result<T> {
	
	public boolean isSu();
	
	public String getErrorMsg();
	
	public T getRe();
	
}
