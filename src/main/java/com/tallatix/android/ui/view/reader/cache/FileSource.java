/*
 * Keeps one file path and opens fresh input streams on it on demand. The constructor only records
 * the path and a File and marks the source open, without touching the disk, so a missing file
 * shows up only when a stream is opened. Each open method first closes the stream of its own kind
 * that it handed out before, so a caller must stop using an earlier stream once it reopens. close
 * clears the open flag and closes both streams.
 */
package com.tallatix.android.ui.view.reader.cache;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 文件资源
 */

public class FileSource {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 文件输入流
     */
    private FileInputStream fileStream;
    /**
     * 数据输入流
     */
    private DataInputStream dataStream;
    /**
     * 文件路径
     */
    private String path;
    /**
     * 文件
     */
    private File file;

    /**
     * Set by the constructor and cleared by close; isOpen returns it without checking that the
     * file exists.
     */
    boolean opened = false;//文件源是否已经打开

    /**
     * 构造函数
     */
    public FileSource(String filePath) throws IOException {
        this.path = filePath;
        this.file = new File(filePath);
        opened = true;
    }

    public boolean isOpen() {
        return opened;
    }


    /**
     * 获取文件输入流
     */
    public InputStream openFileStream() throws IOException {
        // Robust hotfix hook: when a patch is installed for this method, its result is returned in
        // place of the body below. Every patched method in these files starts the same way.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6805, new Class[0], InputStream.class);
        if (proxy.isSupported) {
            return (InputStream) proxy.result;
        }
        // Only the FileInputStream that this method returned earlier is closed; a stream from
        // openDataStream stays open.
        if (fileStream != null) {// 关闭任何已经存在的输入流
            try {
                fileStream.close();
                fileStream = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Throws FileNotFoundException if the path cannot be opened, and fileStream is then left
        // null.
        fileStream = new FileInputStream(path); // 创建文件输入流
        return fileStream;
    }

    /**
     * 获取数据输入流
     */
    public DataInputStream openDataStream() throws IOException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6806, new Class[0], DataInputStream.class);
        if (proxy.isSupported) {
            return (DataInputStream) proxy.result;
        }
        if (dataStream != null) { // 关闭任何已经存在的数据输入流
            try {
                dataStream.close();
                dataStream = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The DataInputStream owns its own FileInputStream, separate from fileStream; closing
        // dataStream closes that inner stream too.
        dataStream = new DataInputStream(new FileInputStream(path));// 创建数据输入流
        return dataStream;
    }

    /**
     * 获取文件长度
     */
    public long getLength() throws IOException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6807, new Class[0], Long.TYPE);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        // File.length gives 0 for a path that does not exist, so no exception comes from here in
        // that case.
        return file.length();
    }

    /**
     * 关闭并且销毁所有流
     */
    public void close() throws IOException {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6808, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The flag is cleared first, so isOpen reports false even if closing a stream below
        // throws. If dataStream.close throws, fileStream is not closed.
        opened = false;

        if (dataStream != null) {
            dataStream.close();
            dataStream = null;
        }

        if (fileStream != null) {
            fileStream.close();
            fileStream = null;
        }
    }
}
