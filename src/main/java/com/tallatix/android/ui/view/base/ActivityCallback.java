/*
 * Contract for activities that can be closed and switch global refresh.
 */
package com.tallatix.android.ui.view.base;

/**
 * 支持刷新功能的Activity接口
 *
 */
public interface ActivityCallback extends Refreshable {

    void close();

    void enableGlobalRefresh(boolean en);

    boolean getEnableGlobalRefresh();
}
