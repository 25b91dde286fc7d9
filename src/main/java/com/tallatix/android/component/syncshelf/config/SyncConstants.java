/*
 * Shared constants for shelf sync: a settings tag, a request code, identifiers for online and
 * offline book sync and operation types 1 to 3 matching ShelfReqest's operateType. It also holds
 * click and backend source types, preference keys, a 500 ms debounce, a page code and a rate limit
 * of 30 seconds, which TimeUnit turns into 30000 ms.
 */
package com.tallatix.android.component.syncshelf.config;

import java.util.concurrent.TimeUnit;

public interface SyncConstants {

    /**
     * 同步书架设置TAG
     */
    String syncTag = "syncBookShelf";

    /**
     * 书架同步启动请求码
     */
    int syncRequestCode = 6108;
    /**
     * 在线书籍同步标识
     */
    String onlineBooksType = "type_sync_bookshelf_online_books";
    /**
     * 离线书籍同步标识
     */
    String offlineBooksType = "type_sync_bookshelf_offline_books";
    /**
     * 操作类型 新增/更新
     */
    int optTypeUpdate = 1;
    /**
     * 操作类型  删除
     */
    int optTypeDelete = 2;
    /**
     * 操作类型 查询
     */
    int optTypeQuery = 3;


    int sourceClick = 1;
    int sourceBackend = 2;

    String clickSyncIntervalKey = "click_sync_time_interval";
    String backendSyncIntervalKey = "backend_sync_time_interval";
    /**
     * Same string as SyncBadgeHelper's private badge key.
     */
    String badgeVisibleKey = "isShowSyncBookShelfBadge";
    long debounceMillis = 500L;
    int pageCode = 212;

    /**
     * 同步请求频率限制为 1 次/30 秒
     */
    long syncIntervalMillis = TimeUnit.SECONDS.toMillis(30L);
}
