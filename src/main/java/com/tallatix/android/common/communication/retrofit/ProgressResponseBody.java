/*
 * Wraps a download's ResponseBody so that every read of its source reports progress to the task's
 * callback. Counting starts from the length the save file had when the body was wrapped, so a
 * resumed download reports bytes on disk plus bytes read. The total comes from a size that
 * PreferenceHelper stores per URL, and it is raised when the response announces a larger length.
 */
package com.tallatix.android.common.communication.retrofit;

import com.tallatix.android.common.util.PreferenceHelper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 带进度监听的ResponseBody
 */

@Deprecated
public class ProgressResponseBody extends ResponseBody {
    private BufferedSource cachedSource;
    private final ResponseBody originalBody;
    private final DownloadTaskInfo task;
    private long resumeOffset = 0;


    public ProgressResponseBody(ResponseBody originalBody,DownloadTaskInfo task) {
        this.originalBody = originalBody;
        this.task = task;
        // The offset is taken once, here; bytes appended to the file later do not change it.
        resumeOffset = task.getSaveFile().length();
    }


    @Override
    public MediaType contentType() {
        return originalBody.contentType();
    }

    @Override
    public long contentLength() {
        return originalBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The wrapped source is built once and reused, so totalRead keeps counting across repeated
        // source() calls.
        if (cachedSource == null) {
            cachedSource = Okio.buffer(wrapSource(originalBody.source()));
        }
        return cachedSource;
    }
    private Source wrapSource(Source source){
        return new ForwardingSource(source) {
            long totalRead = 0;
            private long knownLength = PreferenceHelper.getFileSize(task.getUrl());
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                //每次调用read方法都是对文件流进行一次读取
                long bytesRead = super.read(sink, byteCount);
                long tempLength = originalBody.contentLength();
                if(tempLength != knownLength && tempLength>knownLength){//服务端文件大小有变化，更新记录的大小
                    PreferenceHelper.setFileSize(task.getUrl(), tempLength);
                    knownLength = tempLength;
                }
                // Example: with 400 bytes already on disk, reads of 100 and then 50 report 500 and
                // 550; the final -1 read adds nothing and reports done.
                totalRead += (bytesRead != -1 ? bytesRead : 0);//因为byteRead为-1的时候意味着文件读取结束
                    try {
                        // Callback exceptions are swallowed so that they cannot break the read.
                        task.getCallback().onProgress(task, totalRead + resumeOffset, knownLength, bytesRead == -1);
                    } catch (Exception e) {
                    }
                return bytesRead;
            }
        };
    }

}
