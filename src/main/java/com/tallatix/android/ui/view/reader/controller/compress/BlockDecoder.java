package com.tallatix.android.ui.view.reader.controller.compress;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Stream-style inflater over java.util.zip: callers set next/avail in and out, call inflate until
 * it returns STREAM_END or the input is used up. Blocks with no zlib header are read as raw deflate.
 */
public class BlockDecoder {
    public static final int OK = 0, STREAM_END = 1, DATA_ERROR = -3, BUF_ERROR = -5;

    public byte[] nextIn, nextOut;
    public int nextInIndex, availIn, nextOutIndex, availOut;
    public long totalIn, totalOut;
    private Inflater inflater;
    private boolean raw;

    public int inflateInit() {
        inflater = new Inflater(raw);
        totalIn = totalOut = 0;
        return OK;
    }

    public int inflate(int flush) {
        if (inflater.needsInput() && availIn > 0) {
            inflater.setInput(nextIn, nextInIndex, availIn);
            nextInIndex += availIn;
            availIn = 0;
        }
        try {
            int n = inflater.inflate(nextOut, nextOutIndex, availOut);
            nextOutIndex += n;
            availOut -= n;
            totalIn = inflater.getBytesRead();
            totalOut = inflater.getBytesWritten();
            if (inflater.finished()) return STREAM_END;
            return n == 0 && inflater.needsInput() ? BUF_ERROR : OK;
        } catch (DataFormatException e) {
            if (!raw && inflater.getBytesRead() == 0) {
                // No zlib header: start over as raw deflate from the first input byte.
                raw = true;
                nextInIndex = 0;
                availIn = nextIn.length;
                inflater.end();
                inflateInit();
                return inflate(flush);
            }
            return DATA_ERROR;
        }
    }

    public int inflateEnd() {
        if (inflater != null) inflater.end();
        return OK;
    }
}
