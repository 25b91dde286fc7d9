/*
 * Shared network constants: durations in milliseconds, request-type tags and plain numeric seeds,
 * plus one helper that hashes a list of arguments. Each static method first gives the Robust patch
 * proxy a chance to answer and only runs its own body when no patch handles the call.
 */
package com.tallatix.android.network.config;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Arrays;

/**
 * 网络请求相关常量（时长与类型）
 */
public class RequestConstants {
    /**
     * Robust hot-patch hook; while it holds no patch for a method, PatchProxy reports unsupported
     * and the method's own code runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Computed as 2 * 60 * 1000 = 120000 ms.
     */
    public static final long TWO_MINUTES_MS = 2 * 60 * 1000L;

    /**
     * 3 * 3600000 = 10800000 ms.
     */
    public static final long THREE_HOURS_MS = 3 * 60 * 60 * 1000L;

    /**
     * 21600000 ms, the same value as DIRECTORY_CACHE_MS below, so changing one does not change the
     * other.
     */
    public static final long SIX_HOURS_MS = 6 * 60 * 60 * 1000L;

    // 6小时
    public static final long DIRECTORY_CACHE_MS = 6 * 60 * 60 * 1000L;

    // 5分钟
    public static final long FIVE_MINUTES_MS = 5 * 60 * 1000L;

    public static final int HASH_SEED_1 = 3054;
    public static final int HASH_SEED_2 = 4581;
    public static final int HASH_SEED_3 = 6108;
    public static final int HASH_SEED_4 = 9162;
    public static final int HASH_SEED_5 = 10689;

    public static final String RED_PACKETS_TYPE = "type_red_packets";
    public static final String CHAPTER_RED_PACKETS_TYPE = "type_chapter_red_packets";
    public static final String BOOK_DIRECTORY_TYPE = "type_book_directory";
    public static final String OTHER_TYPE = "type_other";
    public static final String SYNC_ONLINE_BOOKS_TYPE = "type_sync_bookshelf_online_books";
    public static final String SYNC_OFFLINE_BOOKS_TYPE = "type_sync_bookshelf_offline_books";

    /**
     * 阅读时长相关常量
     */
    public static final String UPLOAD_READING_TIME_TYPE = "type_upload_reading_time";
    public static final String UPLOAD_READING_SPLIT_TIME_TYPE = "type_upload_reading_split_time";

    /**
     * Gives the same result for the same arguments in the same order, so it can serve as a key for
     * a combination of values.
     */
    public static int hashArgs(Object... args) {
        // The number 3916 identifies this method to the patch proxy and must stay unique among the
        // proxied methods.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{args}, null, changeQuickRedirect, true, 3916, new Class[]{Object[].class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Arrays.hashCode starts at 1 and folds each element as 31 * h + element hash: hashArgs()
        // gives 1, hashArgs((Object) null) gives 31, and a null array gives 0.
        return Arrays.hashCode(args);
    }
}
