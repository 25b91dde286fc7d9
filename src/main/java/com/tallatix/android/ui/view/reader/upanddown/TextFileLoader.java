/*
 * Loads a reader text file into a char array by reading past a binary header, inflating the rest
 * as a gzip stream and decoding the bytes as UTF-16LE. readTextFile walks the header in a fixed
 * order, because every read advances the same stream. It takes a skip length and a buffer size
 * from the little-endian first two bytes of two 8-byte fields. It then hands the inflated bytes to
 * decodeUtf16.
 */
package com.tallatix.android.ui.view.reader.upanddown;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.ui.view.reader.error.ReaderException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * 读取本地文件，跳过文件头后解压正文，返回char[]
 */
public class TextFileLoader {

    /**
     * Read by the PatchProxy.proxy call at the start of each method; when that call reports
     * isSupported, its result is returned and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 从文件中读取并解压正文，转换为字符数组
     */
    public static char[] readTextFile(File fFile) throws ReaderException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fFile}, null, changeQuickRedirect, true, 7064, new Class[]{File.class}, char[].class);
        if (result.isSupported) {
            return (char[]) result.result;
        }

        InputStream isFileData = null;
        InputStream isRawData = null;
        try {
            // 读取数据的文件输入流
            isFileData = new FileInputStream(fFile);
            // The first eight bytes are read in two 4-byte chunks and then not used; the reads
            // only move the stream position.
            byte[] abTemp1 = new byte[4];
            byte[] abTemp2 = new byte[4];
            isFileData.read(abTemp1, 0, 4);
            isFileData.read(abTemp2, 0, 4);

            // 读取8个字节，前两个字节表示后续一段数据的长度
            abTemp1 = new byte[8];
            isFileData.read(abTemp1, 0, 8);
            // Unsigned 16-bit, so the skipped block is 0 to 65535 bytes long.
            int nSkipSize = readLittleEndianShort(abTemp1);
            // 跳过该段数据
            byte[] abSkip = new byte[nSkipSize];
            isFileData.read(abSkip, 0, nSkipSize);

            // 跳过8个字节
            abTemp1 = new byte[8];
            isFileData.read(abTemp1, 0, 8);
            // 读取8个字节，前两个字节表示解压缓冲区的大小
            abTemp1 = new byte[8];
            isFileData.read(abTemp1, 0, 8);

            // 完成对文件头的读取--------------------------------------------------//
            isRawData = new GZIPInputStream(isFileData);
            // The buffer size comes from the header; a value of 0 is treated as a damaged file,
            // since read would return 0 forever and the loop would never end.
            abTemp1 = new byte[readLittleEndianShort(abTemp1)];
            if (abTemp1.length == 0) {
                throw new ReaderException("\u6587\u4ef6\u7834\u635f");
            }
            int i = 0;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // 读取压缩
            while ((i = isRawData.read(abTemp1)) != -1) {
                outputStream.write(abTemp1, 0, i);
            }
            outputStream.close();
            abTemp1 = outputStream.toByteArray();
            //先转换成utf16的字符串

            return decodeUtf16(abTemp1);
        } catch (Exception e) {
            // Any exception from reading, inflating or decoding is rethrown as a ReaderException
            // with one fixed message.
            throw new ReaderException("\u6587\u4ef6\u7834\u635f");
        } finally {
            // Each close has its own try, so a failure closing one stream does not keep the other
            // from closing; a stream that was never opened is still null here, and that exception
            // is swallowed.
            try {
                isFileData.close();
            } catch (Exception ex) {
            }
            try {
                isRawData.close();
            } catch (Exception ex) {
            }
        }
    }

    // 以小端序读取前两个字节
    private static int readLittleEndianShort(byte[] abBytes) {
        int nShort = 0;
        for (int i = 0; i < 2; ++i) {
            // Bytes are made unsigned before shifting: {0x10, 0x02} gives 16 + (2 << 8) = 528, and
            // {-1, 0} gives 255. Only indices 0 and 1 are read.
            nShort += ((abBytes[i] < 0) ? abBytes[i] + 256 : abBytes[i]) << (i * 8);
        }
        return nShort;
    }

    /**
     * 按UTF-16LE将字节转换为字符数组，FF FE 和回车替换为空格
     */
    private static char[] decodeUtf16(byte[] bytes) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bytes}, null, changeQuickRedirect, true, 7065, new Class[]{byte[].class}, char[].class);
        if (result.isSupported) {
            return (char[]) result.result;
        }

        // Pairs are low byte first, and an odd trailing byte is dropped by the division; 0x41 0x00
        // becomes 'A'.
        char[] results = new char[bytes.length / 2];
        try {
            if (bytes != null && bytes.length != 0) {
                for (int i = 0; i < bytes.length / 2; i++) {
                    byte b1 = bytes[i * 2];
                    byte b2 = bytes[i * 2 + 1];
                    // FF FE is the UTF-16LE byte-order mark and 0D 00 is a carriage return; both
                    // become spaces, so the result keeps one char per input pair.
                    if (b1 == -1 && b2 == -2) {
                        results[i] = '\u0020';
                    } else if (b1 == 13 && b2 == 0) {
                        results[i] = '\u0020';
                    } else {
                        results[i] = (char) (((b2 << 8) & 0xFF00) | (b1 & 0xFF));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return results;
    }
}
