/*
 * Downloads one URL into a local file on its own thread, piece by piece, and reports progress,
 * completion and errors to a DownloadListener under a task id. run first takes the local file's
 * length as the amount already downloaded. It then loops: it learns the remote length once with a
 * tiny ranged request, fetches the next piece of about 200 KB from the current offset and appends
 * it, until the two lengths match. resumeDownload, pauseDownload and stopDownload steer the loop
 * through the shared running and paused flags and this object's monitor. Failures raise
 * retryCount, and three in a row end the task with onError.
 */
package com.tallatix.android.common.download;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.model.NetworkInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class FileDownloader extends BaseDownloader {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * run compares retryCount with this before each attempt, and downloadChunk resets the count
     * after each piece it reads, so only consecutive failures add up.
     */
    private final int maxRetries = 3;
    /**
     * 204800 is 200 × 1024; the read buffer is a quarter of it, 51200 bytes.
     */
    private final int chunkSize = 204800; //断点长200k
    private String taskId = null;
    private DownloadListener listener = null;
    private RandomAccessFile outputFile = null;
    private static final int TIMEOUT_MS = 120000;// 传输和连接超时时间
    private int retryCount = 0;
    //下载内容的总长度，取自响应的Content-Range头，不支持Range的200响应则取其内容长度
    private long totalLength = 0;
    //已下载内容的长度
    private long downloadedLength = 0;

    /**
     * 设置下载任务文件路径，下载链接，监听事件
     *
     * @param aTaskId  任务id
     * @param aURL     下载链接
     * @param aDirPath 文件路径
     * @param aFileNmae 文件名
     * @param aSavePos 未使用
     * @param aTlistener 监听器
     */
    public FileDownloader(String aTaskId, String aURL, String aDirPath, String aFileNmae, long aSavePos,
                          DownloadListener aTlistener) {
        // aSavePos is not stored; the starting offset comes from the file on disk in createFile.
        super(aURL, aDirPath, aFileNmae);
        taskId = aTaskId;
        totalLength = 0;
        listener = aTlistener;
    }

    /**
     * 开始或恢复下载
     */
    @Override
    public void resumeDownload() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 692, new Class[0], Void.TYPE).isSupported)
            return;
        // running is set before start so that run's loop is entered; if the thread is parked in
        // wait by a pause, clearing paused and notifying under the monitor wakes it instead.
        running = true;
        if (paused) {
            synchronized (this) {
                paused = false;
                notify();
            }
        } else {
            this.start();
        }
    }

    @Override
    public void pauseDownload() {
        // Only raises the flag: the read loop in downloadChunk stops after its current buffer, and
        // run then waits on this object's monitor until resumeDownload or stopDownload notifies
        // it.
        paused = true;
    }

    /**
     * 停止下载，重置控制变量
     */
    @Override
    public void stopDownload() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 693, new Class[0], Void.TYPE).isSupported)
            return;
        try {
            // Clearing running ends both the read loop and run's loop; a paused thread is woken
            // with notify so it sees this and breaks rather than staying in wait.
            running = false;
            if (this.paused) {
                this.paused = false;
                synchronized (this) {
                    this.notify();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 进行下载，包括连接服务器获取信息，下载文件，异常中断重试处理
     */
    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 694, new Class[0], Void.TYPE).isSupported)
            return;

        // If createFile fails it clears running, so the loop below never runs.
        createFile();
        while (running) {
            if (this.paused) {
                try {
                    synchronized (this) {
                        wait();
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            if (!running)
                break;
            // With maxRetries at 3, the pass after a third consecutive failure reports onError and
            // stops.
            if (retryCount >= maxRetries) {
                if (null != listener)
                    listener.onError(taskId);
                stopDownload();
                return;
            }
            try {
                // The length is fetched only while it is still unknown; a failed or unusable
                // answer leaves it at zero or below (for example, -1 from a 200 with no known
                // content length), and the throw turns that into a counted retry.
                if (0 >= this.totalLength) {
                    fetchTotalLength();
                }
                if (0 >= this.totalLength) {
                    throw new Exception();
                }
                // 文件已下载长度等于总长度才进行通知
                downloadChunk();
                // A piece ends short of the total when more pieces remain or when a pause or stop
                // cut it off, and then the loop runs again. onComplete is skipped if the download
                // was stopped in the meantime.
                if (this.downloadedLength == this.totalLength) {
                    if (null != this.listener && running) {
                        this.listener.onComplete(taskId);
                    }

                    stopDownload();
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                retryCount++;
            }
        }
    }

    /**
     * 获取文件存储路径信息，创建文件，计算已下载的长度
     */
    private void createFile() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 695, new Class[0], Void.TYPE).isSupported)
            return;

        try {
            File dir = new File(dirPath);

            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
            File rfile = new File(dir, fileName);
            // createNewFile leaves an existing file untouched, so its length becomes the resume
            // offset; a new file gives 0.
            rfile.createNewFile();
            this.downloadedLength = rfile.length();
        } catch (Exception ex) {
            ex.printStackTrace();
            running = false;
            if (null != this.listener) {
                this.listener.onError(taskId);
            }
        }
    }

    /**
     * 连接网络，获取文件总长度信息
     *
     * @throws Exception
     */
    private void fetchTotalLength() throws Exception {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 696, new Class[0], Void.TYPE).isSupported)
            return;

        Header[] headers = new Header[1];
        // Asks only for bytes 0 to 10, so the response can state the full size in Content-Range
        // without sending the whole body.
        headers[0] = new BasicHeader("RANGE", "bytes=0-" + 10);
        NetworkInfo info = null;
        DefaultHttpClient httpClient = null;
        try {
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MS);
            HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MS);

            httpClient = new DefaultHttpClient(httpParams);
            HttpResponse response = null;

            info = AppUtils.getNetworkInfo();
            if (info.isProxy()) {
                //用户使用代理
                HttpHost proxyHost = new HttpHost(info.getProxyHost(), info.getProxyPort(), "http");
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
                String hostStr = url.replace("http://", "");
                hostStr = hostStr.substring(0, hostStr.indexOf("/"));
                HttpHost host = new HttpHost(hostStr, 80, "http");
                HttpGet request = new HttpGet(url);
                request.setHeaders(headers);
                response = httpClient.execute(host, request);
                Header contentType = response.getEntity().getContentType();
                String type = contentType.getValue();
                // If a WML page comes back, the same request is sent once more through a fresh
                // client; the second response is used without checking its type.
                if (type.startsWith("text/vnd.wap.wml")) {
                    httpClient.getConnectionManager().shutdown();
                    httpClient = new DefaultHttpClient(httpParams);
                    httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
                    HttpGet request2 = new HttpGet(url);
                    request2.setHeaders(headers);
                    response = httpClient.execute(host, request2);
                }
            } else {
                HttpGet request = new HttpGet(url);
                request.setHeaders(headers);
                response = httpClient.execute(request);
            }
            // A status other than 200 or 206 leaves totalLength unchanged, and run treats that as
            // a failure.
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK && response.getHeaders("Content-Range").length == 0) {
                // A 200 without Content-Range ignored the Range: its body is the whole file.
                this.totalLength = response.getEntity().getContentLength();
            } else if (status == HttpStatus.SC_OK || status == HttpStatus.SC_PARTIAL_CONTENT) {
                Header[] hs = response.getHeaders("Content-Range");
                String chunk = hs[0].getValue();
                // For Content-Range "bytes 0-10/5000", chunkLength is "5000" and totalLength
                // becomes 5000.
                String chunkLength = chunk.substring(chunk.indexOf("/") + 1);
                this.totalLength = Long.parseLong(chunkLength);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // Rethrown so that run counts the retry; the finally block still shuts the client
            // down.
            throw ex;
        } finally {
            if (null != httpClient) {
                httpClient.getConnectionManager().shutdown();
            }
        }

    }

    /**
     * 连接网络，按断点位置请求一段文件内容，写入本地文件并通知下载进度
     */
    private void downloadChunk() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 697, new Class[0], Void.TYPE).isSupported)
            return;

        InputStream is = null;
        DefaultHttpClient httpClient = null;
        try {

            //二次下载时发送头标识 断点开始位置
            Header[] headers = null;
            // An already complete file sends no request. A local file longer than the remote size
            // is deleted and started again from 0, and the throw counts as one retry.
            if (this.totalLength == this.downloadedLength) {
                return;
            } else if (this.downloadedLength > this.totalLength) {
                this.downloadedLength = 0;
                FileUtils.deleteRecursive(dirPath + fileName);
                throw new Exception();
            }
            // Example: with totalLength 500000 and downloadedLength 0, the header is
            // bytes=0-204800, which under HTTP's inclusive ranges means 204801 bytes. If each
            // range is served in full, the third request is the open-ended bytes=409602-, which
            // covers the last 90398 bytes.
            if (this.totalLength - this.downloadedLength > chunkSize) {
                headers = new Header[1];
                headers[0] = new BasicHeader("RANGE", "bytes=" + this.downloadedLength + "-" + (this.downloadedLength + chunkSize));
            } else {
                headers = new Header[1];
                headers[0] = new BasicHeader("RANGE", "bytes=" + this.downloadedLength + "-");
            }
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MS);
            HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MS);
            httpClient = new DefaultHttpClient(httpParams);
            HttpResponse response = null;

            NetworkInfo info = AppUtils.getNetworkInfo();
            if (info.isProxy()) {
                //用户使用代理
                HttpHost proxyHost = new HttpHost(info.getProxyHost(), info.getProxyPort(), "http");
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
                String hostStr = url.replace("http://", "");
                hostStr = hostStr.substring(0, hostStr.indexOf("/"));
                HttpHost host = new HttpHost(hostStr, 80, "http");
                HttpGet request = new HttpGet(url);
                request.setHeaders(headers);
                response = httpClient.execute(host, request);
                if (running && !this.paused) {
                    Header contentType = response.getEntity().getContentType();
                    String type = contentType.getValue();
                    if (type.startsWith("text/vnd.wap.wml")) {
                        httpClient.getConnectionManager().shutdown();
                        httpClient = new DefaultHttpClient(httpParams);
                        httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
                        HttpGet request2 = new HttpGet(url);
                        request2.setHeaders(headers);
                        response = httpClient.execute(host, request2);
                    }
                }
            } else {
                HttpGet request = new HttpGet(url);
                request.setHeaders(headers);
                response = httpClient.execute(request);
            }

            // If a pause or stop arrived during the request, the response is left unread and
            // retryCount is neither raised nor reset.
            if (running && !this.paused) {
                int status = response.getStatusLine().getStatusCode();
                // Counts one failure without throwing; run then tries again from the same offset.
                if (status != HttpStatus.SC_OK && status != HttpStatus.SC_PARTIAL_CONTENT) {
                    retryCount++;
                    return;
                }
                is = response.getEntity().getContent();
                Header contentEncoding = response.getEntity().getContentEncoding();
                // Content-Encoding and each Data-Encoding header add a GZIP layer when they
                // mention gzip, so the bytes written to the file are decompressed.
                if (contentEncoding != null && contentEncoding.getValue().toLowerCase().indexOf("gzip") != -1) {
                    is = new GZIPInputStream(is);
                }
                Header[] hs = response.getHeaders("Data-Encoding");
                for (int i = 0; i < hs.length; i++) {
                    if (hs[i] != null && hs[i].getValue().toLowerCase().indexOf("gzip") != -1) {
                        is = new GZIPInputStream(is);
                    }
                }
                is = new BufferedInputStream(is);
                byte[] buffer = new byte[chunkSize / 4];
                int temp = -1;
                // Mode rw does not truncate, and the seek puts each piece right after the bytes
                // already on disk.
                outputFile = new RandomAccessFile(dirPath + fileName, "rw");
                //从已下载内容的长度处开始写入
                outputFile.seek(this.downloadedLength);
                long totalDataLength = this.totalLength;
                // Checked once per buffer of up to 51200 bytes; downloadedLength grows only by
                // bytes actually written, so the next piece resumes exactly there.
                while (-1 != (temp = is.read(buffer)) && running && !this.paused) {
                    outputFile.write(buffer, 0, temp);
                    this.downloadedLength += temp;
                    long percent = this.downloadedLength * 100 / totalDataLength;
                    if (null != listener) {
                        if (running) {
                            listener.onProgress(taskId, this.downloadedLength, totalLength);
                        } else {
                            break;
                        }
                    }
                }
                // Reached after any piece is read, even one cut short by a pause or stop.
                retryCount = 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            retryCount++;
        } finally {
            // Runs on every path, including the early returns above; errors while closing are only
            // logged.
            try {
                if (is != null) {
                    is.close();
                }
                if (outputFile != null) {
                    outputFile.close();
                    outputFile = null;
                }
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
