/*
 * Shows the region-choice layout without wiring any views or handlers.
 */
package com.solrolin.zhuzhu.fragment;

import com.solrolin.zhuzhu.R;

public class ChooseRegionFragment extends ZhuzhuBaseFragment{
    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_choose_region;
    }

    @Override
    protected void initView() {

    }
}
