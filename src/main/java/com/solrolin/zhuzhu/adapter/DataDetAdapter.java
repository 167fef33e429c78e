/*
 * Adds nothing to DataDetailsAdapter; the activity and commit records pass straight to its
 * constructor.
 */
package com.solrolin.zhuzhu.adapter;

import com.solrolin.framework.BaseActivity;
import com.solrolin.zhuzhu.entity.CommitRecord;

import java.util.List;

/**
 * 
 * 
 * ClassName: DataDetAdapter
 * 
 * Function: 表单统计详情：一个表单收到的每条数据（提交时间和提交人为吸顶标题），即DataDetailsAdapter
 * 
 */
public class DataDetAdapter extends DataDetailsAdapter {

	public DataDetAdapter(BaseActivity baseActivity, List<CommitRecord> list) {
		super(baseActivity, list);
	}
}
