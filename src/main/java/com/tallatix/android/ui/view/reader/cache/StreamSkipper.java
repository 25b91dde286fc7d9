package com.tallatix.android.ui.view.reader.cache;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.DataInputStream;
import java.io.IOException;

public class StreamSkipper {

    public static final int VERSION_TWO = 2;
    public static final int MAGIC_NUMBER = (int) 0xde9a9b89;
    public static final byte FLAG_ZERO = (byte) 0;
    public static final byte FLAG_ONE = (byte) 1;
    public static final byte FLAG_THREE = (byte) 3;
    public static final byte FLAG_NINE = (byte) 9;
    public static final byte TAG_FOUR = (byte) 4;
    public static final byte TAG_TWO = (byte) 2;
    public static final byte TAG_ONE = (byte) 1;
    public static final int LIMIT_32K = 32 * 1024;
    public static final byte FLAG_FIVE = (byte) 5;
    public static final byte FLAG_FIFTY = (byte) 50;
    public static final int LIMIT_100K = 100 * 1024;
    public static final int LIMIT_100M = 100000000;
    public static final int SIZE_1K = 1024;

    public static final byte FLAG_SIXTEEN = (byte) 16;

    public static final short CODE_ONE = (short) 1;
    public static final short CODE_TWO = (short) 2;
    public static final short CODE_THREE = (short) 3;
    public static final short CODE_FOUR = (short) 4;
    public static final short CODE_FIVE = (short) 5;
    public static final short CODE_SIX = (short) 6;
    public static final short CODE_SEVEN = (short) 7;
    public static final short CODE_EIGHT = (short) 8;
    public static final short CODE_NINE = (short) 9;
    public static final short CODE_TEN = (short) 10;
    public static final short CODE_ELEVEN = (short) 11;
    public static final short CODE_TWELVE = (short) 12;

    public static final short CODE_FOURTEEN = 14;

    public static final short CODE_FIFTEEN = 15;
    public static final short CODE_129 = 129;
    public static final short CODE_130 = 130;
    public static final short CODE_131 = 131;
    public static final short CODE_132 = 132;
    public static final short CODE_133 = 133;
    public static final short CODE_134 = 134;
    public static final short CODE_135 = 135;
    public static final short CODE_241 = (short) 241;

    public static final byte FLAG_TWO_B = (byte) 2;
    public static final byte FLAG_FIVE_B = (byte) 5;

    private static final int CHUNK_SIZE = 16384;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Advances the stream by reading and discarding up to skip bytes. Reads go in 16 KB chunks to
     * bound memory: 40000 gives two chunks of 16384 and a final read of 7232. IO errors are
     * printed, not thrown, and skip <= 0 does nothing.
     */
    public static void skipFully(DataInputStream dSource, int skip) {
        if (PatchProxy.proxy(new Object[]{dSource, new Integer(skip)}, null, changeQuickRedirect, true, 6803,
                new Class[]{DataInputStream.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (skip <= 0)
            return;
        if (CHUNK_SIZE > skip) {
            byte[] buf = new byte[skip];
            try {
                dSource.readFully(buf);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } else {

            int chunks = skip / CHUNK_SIZE;

            for (int i = 0; i < chunks; i++) {
                byte[] buf = new byte[CHUNK_SIZE];
                try {
                    dSource.readFully(buf);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            byte[] buf = new byte[skip - chunks * CHUNK_SIZE];
            try {
                dSource.readFully(buf);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        // Hints the collector to reclaim the discarded chunk buffers.
        System.gc();
    }
}
