package com.tallatix.android.ui.view.homepage.contract;

/**
 * 首页回调接口
 */
public interface HomepageCallback {
    /**
     * 设置标题
     * 
     * @param title 标题文本
     */
    void setTitle(String title);

    /**
     * 设置TabIndex
     * 
     * @param index Tab索引
     */
    void setTabIndex(int index);

    /**
     * 获取当前TabIndex
     * 
     * @return 当前Tab索引
     */
    int getTabIndex();
}
