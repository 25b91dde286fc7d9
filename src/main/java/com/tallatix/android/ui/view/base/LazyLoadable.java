/*
 * Contract for fragments that set up views, then load data lazily once created.
 */
package com.tallatix.android.ui.view.base;

/**
 * 带有懒加载功能的Fragment接口
 *
 */

public interface LazyLoadable extends Refreshable {
    /**
     * View的设置
     */
    void initView2();

    /**
     * 数据的加载
     */
    void loadData();

    boolean isViewCreated();
}
