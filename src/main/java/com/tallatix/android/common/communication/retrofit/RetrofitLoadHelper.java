/*
 * Keeps one process-wide registry of downloads keyed by URL and runs each through Retrofit,
 * writing the body into the task's save file and reporting through the task's callback. download
 * checks the task, skips work when the file already validates, and joins a running download for
 * the same URL. Otherwise it builds a service rooted at the URL's directory and hands it to a
 * TaskHolder. A holder either fetches synchronously or enqueues a streaming call saved on a new
 * thread. A file failing validation is deleted and refetched with raised priority. resumePending,
 * cancel and enqueue act on the same registry.
 */
package com.tallatix.android.common.communication.retrofit;

import android.app.Activity;
import android.text.TextUtils;

import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.exception.ErrorLogger;
import com.tallatix.android.common.exception.GeneralException;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.model.NetworkInfo;
import com.tallatix.android.model.UpdateInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;

@Deprecated
public class RetrofitLoadHelper {

    private static final String TAG = "tadu:RetrofitLoadHelper";
    private static RetrofitLoadHelper instance = new RetrofitLoadHelper();
    /**
     * Registry of holders by URL. An entry is removed after its file is saved, by cancel, or when
     * a later download finds it idle; a failed download leaves its idle entry in place.
     */
    private ConcurrentHashMap<String, TaskHolder> downloadTasks = new ConcurrentHashMap<>();

    private RetrofitLoadHelper() {
    }

    public static RetrofitLoadHelper getInstance() {
        return instance;
    }

    public byte[] download(DownloadTaskInfo task) {
        return downloadInternal(task, false);
    }

    /**
     * repeated only suppresses onStart in execute, and every caller in this class passes false.
     * Returns the file bytes when the file already validates or a silent download finishes;
     * otherwise returns null, and the outcome reaches only the callback.
     */
    private byte[] downloadInternal(DownloadTaskInfo task, boolean repeated) {
        final String url = task == null ? null : task.getUrl();
        /* 检查下载信息是否合理 */
        if (task == null || TextUtils.isEmpty(url)) {
            try {
                Logger.log(TAG, "请检查您要下载的实例");
                task.getCallback().onError(task, new NullPointerException("请检查您要下载的实例"));
            } catch (Exception e) {
            }
            return null;
        }
        /* 如果当前优先级大于1(说明已经重试过多次)则停止当前任务  */
        if (task.getPriority() > 1) {
            try {
                task.getCallback().onPause(task);
            } catch (Exception e) {
            }
            return null;
        }
        /* 如果保存的文件已经存在并且当前文件是合理的*/
        if (task.isFileValid()) {
            byte[] bytes = task.readFileBytes();
            try {
                task.getCallback().onComplete(task, bytes);
            } catch (Exception e) {
            }
            return bytes;
        } else {
            /* 下载中默认不停止下载 */
            task.setPaused(false);
            // A holder that is not idle (see isCallDone) means a download for this URL is running.
            // The new task is passed to the registered one through copyFrom, and no second request
            // starts. An idle holder is dropped and replaced.
            if (downloadTasks.containsKey(url)) {
                TaskHolder taskHolder = downloadTasks.get(url);
                /* 该url下的任务不为空并且没有执行完成，将当前数据进行复制然后返回 null*/
                if (taskHolder != null) {
                    if (!taskHolder.isCallDone()) {
                        try {
                            task.getCallback().onAlreadyDownloading(task);
                        } catch (Exception e) {
                        }
                        taskHolder.task.copyFrom(task);
                        return null;
                    } else {
                        downloadTasks.remove(url);
                    }
                } else {
                    downloadTasks.remove(url);
                }
            }
            /* 新建任务并存入当前下载任务集合中 */
            TaskHolder holder = new TaskHolder();
            holder.task = task;
            // The holder is registered before the network check, so an offline attempt leaves an
            // idle entry behind.
            downloadTasks.put(url, holder);
            /* 如果当前没有网络连接 */
            if (!AppUtils.getNetworkInfo().isConnectToNetwork()) {
                try {
                    Logger.log(TAG, "请检查网络");
                    task.getCallback().onError(task, new GeneralException("请检查网络"));
                } catch (Exception e) {
                }
                return null;
            }
            // Example: for x/dir/app.apk?v=2 the base is x/dir/, and execute later takes
            // app.apk?v=2 as its path.
            String base = url.substring(0, url.lastIndexOf("/") + 1);
            File file = task.getSaveFile();
            // When isFileReady is true, the saved file is deleted and its stored size reset to -1.
            // The whole download then starts again through download.
            if (task.isFileReady()) {
                file.delete();
                PreferenceHelper.setFileSize(url, -1L);
                return download(task);
            }
            // A new client and service are built for each download, because the client is made
            // from the task itself.
            return holder.execute(repeated,new Retrofit.Builder()
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .baseUrl(base)
                    .client(RetrofitClientFactory.createDownloadClient(task).build())
                    .build().create(DownloadApi.class));
        }
    }


    /**
     * Appends the body to the save file, so an existing partial file is continued, not replaced.
     * The bytes are mirrored in memory only when the task supports resume; otherwise the method
     * returns null, and onComplete then receives null. Close errors in finally are ignored.
     */
    private byte[] saveResponse(DownloadTaskInfo downloadInformation, Response<ResponseBody> response)
            throws Exception {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        ByteArrayOutputStream stream = null;
        try {
            if (downloadInformation.isResumeSupported()) {
                stream = new ByteArrayOutputStream();
            }
            inputStream = response.body().byteStream();
            File file = downloadInformation.getSaveFile();
            fileOutputStream = new FileOutputStream(file, true);
            byte[] temp = new byte[8192];
            int length = 0;
            while ((length = inputStream.read(temp)) != -1) {
                fileOutputStream.write(temp, 0, length);
                if (downloadInformation.isResumeSupported()) {
                    stream.write(temp, 0, length);
                }
            }
            if (downloadInformation.isResumeSupported()) {
                byte[] bytes = stream.toByteArray();
                return bytes;
            } else {
                return null;
            }
        } finally {
            if (fileOutputStream != null)
                try {
                    fileOutputStream.close();
                } catch (Exception ignore) {
                }
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (Exception ignore) {
                }
            if (stream != null)
                try {
                    stream.close();
                } catch (Exception ignore) {
                }
        }
    }


    /**
     * Pairs one task with its current Retrofit call. It is an inner class because it removes
     * entries from downloadTasks and restarts through download and downloadInternal.
     */
    public class TaskHolder {
        private DownloadTaskInfo task;
        private Call<ResponseBody> call;

        private TaskHolder() {
        }

        /**
         * On wifi a stopped wifi-only task is downloaded again when the auto-download flag is on
         * (default true); off wifi a running wifi-only task is cancelled. The urls list is not
         * used here.
         */
        private void resumeIfNeeded(ArrayList<String> urls, boolean currentWifiNetwork) {
            if (currentWifiNetwork) {
                if (isCallDone() && task.isWifiOnly()
                        && PreferenceHelper.getAppFlagBoolean(
                        "isautodownload", true)) {
                    download(task);
                }
            } else if (!isCallDone() && task.isWifiOnly()) {
                cancelCall();
            }
        }

        /**
         * Done means nothing is running: no task, a paused task, no call, or a cancelled call. The
         * error paths use it to tell a cancel (onCancel) apart from a real failure (onError).
         */
        private boolean isCallDone() {
            if (task == null || task.isPaused() || call == null || call.isCanceled())
                return true;
            return false;
        }

        /**
         * Marks the task paused before cancelling, so callbacks still in flight see isCallDone as
         * true and report onCancel. call is cleared even when nothing was running.
         */
        private void cancelCall() {
            if (call != null && !call.isCanceled()) {
                task.setPaused(true);
                call.cancel();
            }
            call = null;
        }

        /**
         * Silent tasks run a blocking, non-streaming call on the calling thread and can return
         * bytes. Other tasks enqueue a streaming call and return null here; their result reaches
         * only the callback.
         */
        private byte[] execute(boolean repeated,DownloadApi service) {
            String url = task.getUrl();
            // path is everything after the last slash, query included. Any query is split off and
            // sent as an encoded query map.
            String path = url.substring(url.lastIndexOf("/") + 1);
            byte[] bytes = null;
            Exception exception = null;
            if (task.isSilent()) {
                if (path.contains("?")) {
                    call = service.getFile(path.substring(0, path.indexOf("?")), parseQuery(path));
                } else {
                    call = service.getFile(path);
                }
                if (!repeated) {
                    try {
                        task.getCallback().onStart(task);
                    } catch (Exception e) {
                    }
                }
                try {
                    // Retrofit gives an unsuccessful response a null body, so byteStream throws
                    // inside saveResponse and the catch reports it. This path makes no status
                    // check.
                    Response<ResponseBody> response = call.execute();
                    bytes = saveResponse(task, response);
                    downloadTasks.remove(url);
                    // A file failing validation after a silent download is deleted and another
                    // attempt starts with raised priority.
                    if (!task.isFileValid()) {//文件校验不通过则重新下载
                        task.getSaveFile().delete();
                        task.setPriority(task.getPriority()+1);
                        return downloadInternal(task,false);
                    }
                    try {
                        task.getCallback().onComplete(task, bytes);
                    } catch (Exception e) {
                    }
                    return bytes;
                } catch (Exception e) {
                    exception = e;
                    Logger.log(TAG, "load:" + exception.getMessage());
                    try {
                        if (isCallDone()) {
                            task.getCallback().onCancel(task);
                        } else task.getCallback().onError(task, exception);
                    } catch (Exception ex) {
                    }
                    exception.printStackTrace();
                    // Clearing call makes the holder idle, so a later download of this URL
                    // replaces it.
                    call = null;
                }
            } else {
                if (path.contains("?")) {
                    call = service.streamFile(path.substring(0, path.indexOf("?")), parseQuery(path));
                } else {
                    call = service.streamFile(path);
                }
                if (!repeated) {
                    try {
                        task.getCallback().onStart(task);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                call.enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {

                        // Retrofit delivers its callbacks on the Android main thread, so the
                        // streamed body is read and written on a new thread.
                        new Thread(new Runnable() {
                            byte[] bytes = null;

                            @Override
                            public void run() {
                                // 206 is accepted for range responses that continue a partial
                                // file; any other code goes to onError.
                                if ((response.code() == 200 || response.code() == 206)) {
                                    try {
                                        bytes = saveResponse(task, response);
                                        downloadTasks.remove(url);
                                        if (!task.isFileValid()) {
                                            task.getSaveFile().delete();
                                            task.setPriority(task.getPriority()+1);
                                            // The retry runs on this worker thread and its return
                                            // value is dropped; the outcome reaches only the
                                            // callback.
                                            downloadInternal(task,false);
                                            return;
                                        }
                                        try {
                                            task.getCallback().onComplete(task, bytes);
                                        } catch (Exception e) {
                                        }
                                    } catch (Exception e) {
                                        Logger.log(TAG, e.getClass().getSimpleName() + "---onResponse:" + "code:" + response.code() +
                                                ",body:" + response.body() + ",msg:" + response.message() + ",isSuccessful:" + response.isSuccessful() + "-------err:" + e.getMessage());
                                        try {
                                            // Socket errors whose message contains ETIMEDOUT or
                                            // Socket closed go to onNetworkInterrupted. Other
                                            // socket errors, including those with empty messages,
                                            // go to onError. Non-socket errors are also written to
                                            // exception.txt.
                                            if (isCallDone()) {
                                                task.getCallback().onCancel(task);
                                            } else if (e instanceof SocketException) {
                                                String message = e.getMessage();
                                                if (TextUtils.isEmpty(message)) {
                                                    task.getCallback().onError(task, e);
                                                } else if (message.contains("ETIMEDOUT") || message.contains("Socket closed")) {
                                                    task.getCallback().onNetworkInterrupted(task);
                                                } else {
                                                    task.getCallback().onError(task, e);
                                                }
                                            } else {
                                                ErrorLogger.writeToFile("exception.txt", e.getClass().getSimpleName() + "---onResponse:" + "code:" + response.code() +
                                                        ",body:" + response.body() + ",msg:" + response.message() + ",isSuccessful:" + response.isSuccessful() + "-------err:" + e.getMessage());
                                                task.getCallback().onError(task, e);
                                            }
                                        } catch (Exception e1) {
                                        }
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        Logger.log(TAG, "出错了，返回的状态吗是" + response.code());
                                        task.getCallback().onError(task, new GeneralException("出错了，返回的状态吗是" + response.code()));
                                    } catch (Exception e) {
                                    }
                                }
                                // Reached on every path except the validation retry, and it leaves
                                // the holder idle.
                                TaskHolder.this.call = null;
                            }
                        }).start();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Logger.log(TAG, "onFailure:" + t.getMessage());
                        try {
                            if (isCallDone()) task.getCallback().onCancel(task);
                            else task.getCallback().onError(task, t);
                        } catch (Exception e) {
                        }
                        TaskHolder.this.call = null;
                    }
                });
            }
            return bytes;
        }

        /**
         * Splits the text after the last '?' on '&', then each pair on '='. Example:
         * app.apk?v=2&x&k=a=b gives {v=2, k=a}. For x the second nextToken throws, so that pair is
         * skipped, and a repeated key keeps its last value.
         */
        private HashMap<String, String> parseQuery(String url) {
            HashMap<String, String> query = new HashMap<String, String>();
            StringTokenizer st;
            url = url.substring(url.lastIndexOf("?") + 1);
            st = new StringTokenizer(url, "&");
            while (st.hasMoreTokens()) {
                try {
                    StringTokenizer pair = new StringTokenizer(st.nextToken(), "=");
                    query.put(pair.nextToken(), pair.nextToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return query;
        }
    }

    public interface DownloadApi {
        @Streaming
        @GET("{path}")
        Call<ResponseBody> streamFile(@Path("path") String path);

        @GET("{path}")
        Call<ResponseBody> getFile(@Path("path") String path);

        @GET("{path}")
        Call<ResponseBody> getFile(@Path("path") String path, @QueryMap(encoded = true) Map<String, String> options);

        @Streaming
        @GET("{path}")
        Call<ResponseBody> streamFile(@Path("path") String path, @QueryMap(encoded = true) Map<String, String> options);

    }

    /**
     * With no network it returns at once. With no update source known it only asks AccountRequest
     * to check for updates; otherwise it registers the update file as a wifi-only task if absent.
     * Every holder then gets resumeIfNeeded, with network type 1 treated as wifi.
     */
    public synchronized void resumePending() {
        NetworkInfo networkInfo = AppUtils.getNetworkInfo();
        if (!networkInfo.isConnectToNetwork()) return;
        if (TextUtils.isEmpty(UpdateInfo.getSrc())) {
            new AccountRequest().checkUpdate((Activity) null, false);
        } else {
            DownloadTaskInfo info = new DownloadTaskInfo();
            info.setUrl(UpdateInfo.getSrc());
            info.setMd5(UpdateInfo.getMD5());
            info.setWifiOnly(true);
            if (!downloadTasks.containsKey(info.getUrl())) {
                TaskHolder holder = new TaskHolder();
                holder.task = info;
                downloadTasks.put(info.getUrl(), holder);
            }
        }
        ArrayList<String> keys = new ArrayList<>();
        Set<Map.Entry<String, TaskHolder>> entrySets = downloadTasks.entrySet();
        boolean currentWifiNetwork = networkInfo.getType() == 1;
        for (Map.Entry<String, TaskHolder> taskHolder : entrySets) {
            TaskHolder holder = taskHolder.getValue();
            // Entries with no holder or an empty URL are collected and removed after the loop, not
            // during it.
            if (holder == null || TextUtils.isEmpty(taskHolder.getKey())) {
                keys.add(taskHolder.getKey());
                continue;
            }
            holder.resumeIfNeeded(keys, currentWifiNetwork);
        }
        for (String key : keys) {
            downloadTasks.remove(key);
        }
    }

    /**
     * Cancels and unregisters the holder; a URL with no holder is ignored.
     */
    public void cancel(String url) {
        if (TextUtils.isEmpty(url)) return;
        TaskHolder holder = downloadTasks.get(url);
        if (holder != null) {
            holder.cancelCall();
            downloadTasks.remove(url);
        }
    }

    /**
     * Registers a task without starting it. Only resumeIfNeeded starts such a task later, and only
     * a wifi-only one on wifi. For a URL already registered, the data goes through copyFrom to the
     * existing task.
     */
    public void enqueue(DownloadTaskInfo task) {
        if (task == null) return;
        if (downloadTasks.containsKey(task.getUrl())) {
            try {
                downloadTasks.get(task.getUrl()).task.copyFrom(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TaskHolder holder = new TaskHolder();
            holder.task = task;
            downloadTasks.put(task.getUrl(), holder);
        }
    }

    public void cancelTask(DownloadTaskInfo downloadTask) {
        if (downloadTask != null) {
            cancel(downloadTask.getUrl());
        }
    }

    /**
     * True while any entry exists, including idle entries left by failed or offline attempts.
     */
    public boolean hasTasks() {
        return !downloadTasks.isEmpty();
    }
}
