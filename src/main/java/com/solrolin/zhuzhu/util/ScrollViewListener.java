/*
 * Callback receiving an ObservableScrollView's new and previous scroll offsets.
 */
package com.solrolin.zhuzhu.util;

import com.solrolin.zhuzhu.view.ObservableScrollView;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView,
                         int x, int y, int oldx, int oldy);

}
