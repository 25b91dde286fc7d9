/*
 * Maps host names to IP addresses taken from an encrypted, semicolon-separated list. The list is
 * decrypted, its first entry becomes the provisional IP, and a later ping pass replaces it with
 * the first address that answers with a 2xx code, or with the host itself. Lists and their write
 * times are stored in memory, in preferences and in a cache file, and lookups promote values found
 * at lower levels back up. The maps are shared state guarded by synchronized on this, except
 * during pings, which run outside the lock. updateHostCache and refreshAllHosts do their work on
 * the io scheduler and post an ApiClient reset to the main thread when a default-address host
 * changes.
 */
package com.tallatix.android.common.cdn;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.exception.CodedException;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.BookIdUtil;
import com.tallatix.android.common.util.ConvertUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.DisposableTracker;
import com.tallatix.android.network.api.RawUrlApi;

import io.reactivex.Observable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import retrofit2.Response;

/**
 * 主机 IP 解析器 — 管理 IP 列表的解析、缓存、可用性检测、加密解密。
 * <p>
 * 核心职责：
 * <ul>
 *   <li>解密 IP 列表，ping 选出可用的 IP</li>
 *   <li>缓存到内存、Preference 和文件</li>
 *   <li>支持强制使用原始主机、URL 主机替换、域名可用性检测</li>
 *   <li>加密算法：DES/ECB/PKCS5Padding</li>
 * </ul>
 */
public class HostIpResolver {
    /**
     * Appended to the host to name the timestamp file, kept apart from the list file, which is
     * named from the host alone.
     */
    protected static final String TIME_SUFFIX = "_time";
    /**
     * 缓存有效期 1 天
     */
    protected final long cacheExpireMillis = 24 * 60 * 60 * 1000L;

    /** 主机 -> 可用 IP 列表，用于 ping 选择 */
    protected Map<String, ArrayList<String>> hostIpLists = new HashMap<>();
    /** 主机 -> IP 最后更新时间戳，用于缓存过期检测 */
    protected Map<String, Long> ipTimestamps = new HashMap<>();

    /** 主机 -> 当前选用的 IP */
    protected Map<String, String> selectedIps = new HashMap<>();
    protected final int defaultStatus = 0;
    /** ping 失败返回 101 */
    protected final int pingFailCode = 101;
    /** 选择可用 IP 的最大重试次数 */
    protected final int maxRetries = 2;
    /**
     * 是否强制使用原始主机（开启后 resolveHost 直接返回原始主机）
     */
    public boolean forceHost = false;
    protected boolean dnsEnabled = false;

    /**
     * Lets background threads run ApiClient.reset on the main looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public HostIpResolver() {
    }

    /**
     * 判断主机 IP 缓存是否已过期（超过一天，或记录时间晚于当前时间）
     */
    private boolean isExpired(String hostKey) {
        long hostIpTime = getTimestamp(hostKey);
        long passTime = AppUtils.getNow() - hostIpTime;
        // With no record the time is 0, so the elapsed time equals the current time and the host
        // counts as expired; a record in the future counts as expired too.
        boolean invalid = passTime > cacheExpireMillis || AppUtils.getNow() < hostIpTime;
        return invalid;
    }

    /**
     * 获取指定主机对应 IP 的写入时间
     * 查找顺序：内存 Map -> SharedPreference -> 文件（key = host + "_time"）
     * @param hostKey 主机名
     */
    public synchronized long getTimestamp(String hostKey) {
        if (ipTimestamps == null) {
            return 0;
        }
        // A missing memory entry is treated as 0 so the lookup falls through to preferences.
        Long timestamp = ipTimestamps.get(hostKey) == null ? 0 : ipTimestamps.get(hostKey);

        if (timestamp <= 0) {
            timestamp = PreferenceHelper.getAppFlagLong("tadu_serverIpTime" + hostKey, 0L);
            if (timestamp <= 0) {
                timestamp = 0L;
                try {
                    // A missing or unparsable file leaves the value at 0 because the exception is
                    // swallowed.
                    String times = FileUtils.readFileAsString(StoragePaths.cacheDir + BookIdUtil.toCacheFileName(hostKey + TIME_SUFFIX), true);
                    timestamp = Long.parseLong(times);
                } catch (Exception e) {
                }

                if (timestamp > 0) {
                    // A file hit is copied into memory and preferences so the next lookup stops
                    // earlier.
                    ipTimestamps.put(hostKey, timestamp);
                    PreferenceHelper.setAppFlagLong("tadu_serverIpTime" + hostKey, timestamp);
                } else {
                    return 0;
                }
            } else {
                ipTimestamps.put(hostKey, timestamp);
            }
        }
        return timestamp;
    }

    /**
     * 持久化 IP 的写入时间到内存、Preference 和文件
     */
    private synchronized void saveTimestamp(String host, long time) {
        if (ipTimestamps == null) {
            return;
        }
        // Passing 0 drops the memory entry, but 0 is still written to preferences and the file, so
        // the host then reads as expired.
        if (time == 0) {
            ipTimestamps.remove(host);
        } else {
            ipTimestamps.put(host, time);
        }
        PreferenceHelper.setAppFlagLong("tadu_serverIpTime" + host, time);
        try {
            FileUtils.writeBytesToFile(String.valueOf(time).getBytes(), StoragePaths.cacheDir,
                    BookIdUtil.toCacheFileName(host + TIME_SUFFIX), true, false);
        } catch (CodedException e) {
            e.printStackTrace();
        }
    }

    // ==================== 核心公开 API ====================

    /**
     * 解析主机的 IP
     * 查找优先级：
     * 1. forceHost 标记启用时，直接返回原始主机
     * 2. 缓存过期时，触发 onHostUnavailable，返回已选定的 IP（如有）
     * 3. 优先使用 selectedIps 缓存中已选定的 IP
     * 4. 否则从 SharedPreference、再从文件读取加密 IP 列表并解析
     * 5. 全部为空时：触发 onHostUnavailable
     * @param host 主机名
     * @return IP 地址，或原始主机地址（降级兜底）
     */
    public synchronized String resolveHost(String host) {
        if (selectedIps == null) {
            return host;
        }
        // When host analysis is off, names are never mapped.
        if (!AppUtils.isAnalysisHost()) {
            return host;
        }
        String localIp = selectedIps.get(host);
        if (forceHost) {
            return host;
        }
        // An expired host skips the stored lists entirely and returns whatever is already in
        // memory, or the host.
        if (isExpired(host)) {
            onHostUnavailable(host);
            // 缓存已过期时仍优先返回已选定的 IP
            return TextUtils.isEmpty(localIp) ? host : localIp;
        }
        if (TextUtils.isEmpty(localIp)) {
            // parseIpList also stores the list's first entry in selectedIps, so later calls find
            // it in memory.
            localIp = parseIpList(host, PreferenceHelper.getAppFlagString("tadu_serverIps" + host, ""));
        }
        // Set only when the file branch runs, so the write-back below happens only when the list
        // came from the file.
        String fileContent = null;
        if (TextUtils.isEmpty(localIp)) {
            try {
                fileContent = FileUtils.readFileAsString(StoragePaths.cacheDir + BookIdUtil.toCacheFileName(host), true);
                localIp = parseIpList(host, fileContent);
            } catch (CodedException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(localIp)) {
            onHostUnavailable(host);
        } else if (!TextUtils.isEmpty(fileContent)) {
            // 文件中的列表可用，回写到 Preference
            PreferenceHelper.putAppFlagString("tadu_serverIps" + host, fileContent);
        }
        return TextUtils.isEmpty(localIp) ? host : localIp;
    }

    public void onHostUnavailable(String host) {
        // 子类钩子：主机 IP 不可用时回调
    }

    /**
     * 设置/取消强制使用原始主机，仅对已有缓存记录的主机生效
     * @param host    主机名
     * @param isForce true=强制使用原始主机，false=恢复使用缓存的 IP
     */
    public synchronized void setForceHost(String host, boolean isForce) {
        // The flag is global: the host only gates whether it may change, and a host with no
        // selected IP leaves it untouched.
        if (selectedIps != null && selectedIps.containsKey(host)) {
            forceHost = isForce;
        }
    }

    /**
     * 将 URL 中的主机替换为 CDN IP，用于网络请求改写
     * @param url 原始 URL（如 https://cdn.example/xxx.jpg）
     * @return 改写后的 URL（如 https://CDN_IP/xxx.jpg）
     */
    public String resolveUrlHost(String url) {
        if (selectedIps == null) {
            return url;
        }
        try {
            URL urlObj = new URL(url);
            String host = urlObj.getHost();
            // Only hosts already selected in memory are rewritten; resolveHost may still hand back
            // the host itself, in which case the replacement changes nothing.
            String theIp = selectedIps.get(host);
            if (!TextUtils.isEmpty(theIp)) {
                String newHost = resolveHost(host);
                url = url.replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(newHost));
            }
        } catch (MalformedURLException e) {
            // 非法 URL 原样返回
        }
        return url;
    }

    // ==================== IP 列表更新 ====================

    /**
     * 异步更新主机的 IP 列表
     * 在后台线程执行：持久化到 Preference 和文件 -> 记录时间 -> 解析入 Map -> ping 选出可用 IP -> 需要时通知 ApiClient 刷新
     * @param host      主机名
     * @param encIpList 加密的 IP 列表
     */
    public void updateHostCache(final String host, final String encIpList) {
        DisposableTracker.add(ApplicationData.instance, Observable.create(emitter -> {
            Logger.debug(getClass().getSimpleName() + " : setServerIpCache  Thread  name", Thread.currentThread().getName() + "  :  " + Thread.currentThread().getId());

            // The encrypted text is persisted before parsing, so even a list that fails to decrypt
            // is stored with a fresh timestamp.
            PreferenceHelper.putAppFlagString("tadu_serverIps" + host, encIpList);
            try {
                FileUtils.writeBytesToFile(encIpList.getBytes(), StoragePaths.cacheDir, BookIdUtil.toCacheFileName(host), true, false);
            } catch (CodedException e) {
                e.printStackTrace();
            }
            saveTimestamp(host, AppUtils.getNow());
            parseIpList(host, encIpList);
            // selectHost also posts its own reset for default-address hosts whenever the list is
            // non-empty; this one is added only when a ping succeeded.
            if (selectHost(host) && AppUtils.getDefaultAddress().contains(host)) {
                Logger.info("Server ip cache update, the host: " + host);
                mainHandler.post(() -> ApiClient.getInstance().reset());
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe());
    }

    public synchronized String parseIpList(String host, String encrypted) {
        String bestIp = "";
        try {
            // Empty input or an empty decryption returns "" and leaves both maps as they were.
            if (TextUtils.isEmpty(encrypted)) {
                return bestIp;
            }
            String decrypted = decrypt(encrypted);
            if (TextUtils.isEmpty(decrypted)) {
                return bestIp;
            }
            // String.split drops trailing empty pieces, so "a;b;" gives [a, b], while "a;;b" keeps
            // an empty middle entry.
            String[] ips = decrypted.split(";");
            if (ips != null) {
                ArrayList<String> ipList = new ArrayList<>();
                for (String ip : ips) {
                    ipList.add(ip);
                }
                if (ipList.size() > 0) {
                    // The first entry is chosen without pinging; selectHost may replace it later.
                    bestIp = ipList.get(0);
                    selectedIps.put(host, bestIp);
                    hostIpLists.put(host, ipList);
                }
            }
        } catch (Exception e) {
            bestIp = "";
            // A failure records "" as the selection, which resolveHost treats as having no IP.
            selectedIps.put(host, bestIp);
        }
        return bestIp;
    }

    public ArrayList<String> getIpList(String host) {
        if (hostIpLists == null) {
            return null;
        }
        return hostIpLists.get(host);
    }

    // ==================== 可用性检测与选择 ====================

    /**
     * 依次 ping 列表中的 IP，选择第一个返回 2xx 的作为当前 IP
     * ping 失败返回 101，200~299 视为成功
     * @param host 主机名
     * @return true=找到了可用 ping 通的 IP，false=全部失败或没有 IP 列表
     */
    public boolean selectHost(String host) {
        boolean success = false;
        ArrayList<String> ipList;
        synchronized (this) {
            if (hostIpLists == null || selectedIps == null) {
                return success;
            }
            // The list is read under the lock but pinged outside it, so each one-second ping does
            // not block the other synchronized methods.
            ipList = hostIpLists.get(host);
        }
        if (ipList != null && ipList.size() > 0) {
            for (String ip : ipList) {
                int ret = pingHost(ip);
                Logger.debug("selectHost", getClass().getSimpleName() + " : " + host + " : " + ip + " = " + ret);
                if (ret >= 200 && ret < 300) {
                    synchronized (this) {
                        selectedIps.put(host, ip);
                    }
                    success = true;
                    break;
                }
            }
            if (!success) {
                // 全部 ping 失败 -> 回退到原始主机
                synchronized (this) {
                    // Mapping the host to itself makes resolveHost return the plain host until a
                    // later ping succeeds.
                    selectedIps.put(host, host);
                }
            }
            // Posted whenever the list is non-empty, whether or not a ping succeeded.
            if (AppUtils.getDefaultAddress().contains(host)) {
                Logger.info("Ping ip cache update, the host: " + host);
                mainHandler.post(() -> ApiClient.getInstance().reset());
            }
            return success;
        } else {
            return success;
        }
    }

    /**
     * ping 指定 IP/主机，HTTP 访问 /ci/ping 返回状态码
     * @return 状态码（200~299=成功，101=请求异常，0=地址为空）
     */
    public int pingHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        if (!AppUtils.isSupportedUrl(url)) {
            url = "http://" + url;
        }
        int ret;
        try {
            url = url + "/ci/ping";
            Response response = ApiClient.getInstance().create(RawUrlApi.class)
                    .fetchUrl(url)
                    .timeout(1, TimeUnit.SECONDS)
                    .blockingFirst();
            // Non-2xx codes are returned as they are; a timeout or any other exception becomes
            // pingFailCode.
            ret = response.code();
        } catch (Exception e) {
            ret = pingFailCode;
        }
        return ret;
    }

    // ==================== 加密/解密 ====================

    private static final String DESPWD = "e[m1SwF5";

    /**
     * DES/ECB/PKCS5Padding 解密
     * @param desStr 十六进制编码的加密字符串
     * @return 解密后的 IP 列表（分号分隔）
     */
    public synchronized String decrypt(String desStr) {
        String plainText = "";
        try {
            Logger.debug("decryption str", getClass().getSimpleName() + " : " + desStr);
            SecretKeySpec desKey = new SecretKeySpec(DESPWD.getBytes("utf-8"), "DES");
            Cipher desCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            desCipher.init(Cipher.DECRYPT_MODE, desKey);
            // The input is hex; the decrypted bytes go through a hex round trip in ConvertUtils to
            // become the result string.
            String decryptStr = ConvertUtils.hexToString(ConvertUtils.bytesToHex(desCipher.doFinal(ConvertUtils.hexToBytes(desStr))));
            plainText = decryptStr;
            Logger.debug("decryption", getClass().getSimpleName() + " : " + plainText);
        } catch (Exception e) {
        }
        // Any failure, including bad hex or bad padding, gives "".
        return plainText;
    }

    /**
     * DES/ECB/PKCS5Padding 加密
     * @param src 待加密的明文 IP 列表
     * @return 十六进制编码的加密字符串
     */
    public synchronized String encrypt(String src) {
        String retStr = "";
        try {
            SecretKeySpec desKey = new SecretKeySpec(DESPWD.getBytes("utf-8"), "DES");
            Cipher encryCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            encryCipher.init(Cipher.ENCRYPT_MODE, desKey);
            // Output is the hex form of the ciphertext, which decrypt accepts as input; a failure,
            // including null input, gives "".
            String encryStr = ConvertUtils.bytesToHex(encryCipher.doFinal(src.getBytes("utf-8")));
            retStr = encryStr;
            Logger.debug("encryption", getClass().getSimpleName() + " : " + retStr);
        } catch (Exception e) {
        }
        return retStr;
    }

    // ==================== 批量刷新 ====================

    public void refreshAllHosts() {
        ArrayList<String> hosts;
        synchronized (this) {
            if (hostIpLists == null) {
                return;
            }
            // Hosts are copied under the lock so the async refreshes never iterate over the live
            // key set.
            hosts = new ArrayList<>(hostIpLists.keySet());
        }
        for (String host : hosts) {
            refreshHostAsync(host);
        }
    }

    private void refreshHostAsync(final String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        DisposableTracker.add(ApplicationData.instance, Observable.create(emitter -> {
            int retryCount = 0;
            try {
                while (true) {
                    Logger.debug("selectHost", getClass().getSimpleName() + " : " + host + " start");
                    boolean success = selectHost(host);
                    // Up to three attempts: after the first failure it waits 60 s, after the
                    // second 120 s, and the third failure pushes retryCount to 3, past maxRetries,
                    // and stops.
                    if (success || ++retryCount > maxRetries) {
                        break;
                    }
                    Thread.sleep(retryCount * 60 * 1000L);
                }
            } catch (Exception ex) {
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe());
    }

    /** The IP chosen for the host, or "" when the host is used as it is (the address keeps its port). */
    public String getMappedHost(String host) {
        String ip = resolveHost(host);
        return TextUtils.isEmpty(ip) || ip.equals(host) ? "" : ip;
    }

    public String resolveUrl(String url) { return resolveUrlHost(url); }

    public long getCacheTime(String host) { return getTimestamp(host); }

    public ArrayList<String> getBackupHosts(String host) { return getIpList(host); }

    public int getHostCode(String host) { return pingHost(host); }
}
