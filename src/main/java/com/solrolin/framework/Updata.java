/*
 * Decides from a version code whether an update applies, and whether it is forced.
 */
package com.solrolin.framework;

public interface Updata {
	public boolean isUpdate(int versionCode);

	public boolean isForce();

}
