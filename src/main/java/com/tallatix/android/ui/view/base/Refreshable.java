/*
 * Contract for views that can refresh content and scroll to top.
 */
package com.tallatix.android.ui.view.base;

/**
 * 刷新视图接口
 */
public interface Refreshable extends PageSelect, ScrollToTopHandler {

    /**
     * 刷新视图
     */
    void refresh();

    void scrollToTop();

}
