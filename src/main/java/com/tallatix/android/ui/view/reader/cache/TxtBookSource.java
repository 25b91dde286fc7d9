/*
 * Exposes a plain text file as a BookSource by reading bytes through one sequential
 * DataInputStream from a FileSource. position records how far that stream has been consumed.
 * readBytes uses it to skip forward from the current spot, or to reopen the file and skip from the
 * start when asked for an earlier offset. Chapters and page marks are always empty, there is no
 * cover or page image, and the page count is 0.
 */
package com.tallatix.android.ui.view.reader.cache;

import android.graphics.Bitmap;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 TXT书籍源
 */
public class TxtBookSource extends BookSource {

	private DataInputStream stream;
	private FileSource source;

	private String path;
	/**
	 * 文件长度，文档总字节数
	 */
	private int length;

	private final int blockSize = 16384;
	/**
	 * The byte offset the stream has reached. readBytes and getPadding both advance it, and it
	 * must match the real stream for seeking to land correctly.
	 */
	private int position = 0;
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 构造函数，读取路径path中的文档TXT文件
	 */
	public TxtBookSource(String path) throws Exception {
		this.path = path;
		// If the file cannot be opened, a plain Exception leaves construction.
		if (!openFile(path)) {
			throw new Exception();
		}
	}

	
	private boolean openFile(String path) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 6821, new Class[]{String.class}, Boolean.TYPE);
		if (proxy.isSupported) {
			return ((Boolean) proxy.result).booleanValue();
		}
		try {
			this.source = new FileSource(path);
			this.stream = this.source.openDataStream();
			// The file length is cast to int; it bounds every read in readBytes.
			this.length = (int) this.source.getLength();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public String getName() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6822, new Class[0], String.class);
		if (proxy.isSupported) {
			return (String) proxy.result;
		}
		String path = this.path;
		// Takes the text between the last '/' and the last '.', so "/books/novel.txt" gives
		// "novel".
		return path != null ? path.substring(path.lastIndexOf('/') + 1, this.path.lastIndexOf('.')) : path;
	}

	@Override
	public int getLength() {
		return this.length;
	}

	@Override
	public String getPath() {
		return this.path;
	}

	@Override
	public Vector getChapters() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6823, new Class[0], Vector.class);
		if (proxy.isSupported) {
			return (Vector) proxy.result;
		}
		return new Vector();
	}

	@Override
	public Vector getPageMarks() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6824, new Class[0], Vector.class);
		if (proxy.isSupported) {
			return (Vector) proxy.result;
		}
		return new Vector();
	}

	@Override
	public Bitmap getPageImage(int pageIndex) {
		return null;
	}

	@Override
	public Bitmap getCover() {
		return null;
	}

	@Override
	public void close() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6825, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		try {
			if (this.stream != null) {
				this.stream.close();
			}
			if (this.source != null) {
				this.source.close();
			}
			this.stream = null;
			this.source = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean hasCover() {
		return false;
	}

	@Override
	public boolean isOpen() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6826, new Class[0], Boolean.TYPE);
		if (proxy.isSupported) {
			return ((Boolean) proxy.result).booleanValue();
		}
		if (this.source == null) {
			return false;
		}
		return this.source.isOpen();
	}

	@Override
	public int readBytes(byte[] destination, int pos, int len) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{destination, Integer.valueOf(pos), Integer.valueOf(len)}, this, changeQuickRedirect, false, 6827, new Class[]{byte[].class, Integer.TYPE, Integer.TYPE}, Integer.TYPE);
		if (proxy.isSupported) {
			return ((Integer) proxy.result).intValue();
		}
		// An offset outside 0..length reads nothing and returns 0.
		if (pos < 0 || pos > this.length) {
			return 0;
		}
		int lastPosition = this.position;
		// To go backward, the stream is reopened and skipped to pos from the file start. Otherwise
		// only the gap from the current position is skipped.
		if (pos < lastPosition) {
			seek(pos, true);
			this.position = 0;
		} else {
			seek(pos - lastPosition, false);
		}
		// The read is clipped at the end of the file. For example, with length 1000, pos 900 and
		// len 300, it reads 100 bytes.
		int readLength = Math.min(pos + len, this.length) - pos;
		byte[] data = new byte[readLength];
		if (16384 > readLength) {
			try {
				this.stream.readFully(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Large reads go in whole 16384-byte blocks, then the remainder. For example, 40000
			// bytes is 2 blocks (32768) plus 7232.
			int blockCount = readLength / 16384;
			int offset = 0;
			for (int block = 0; block < blockCount; block++) {
				byte[] blockBuffer = new byte[16384];
				try {
					this.stream.readFully(blockBuffer);
					System.arraycopy(blockBuffer, 0, data, offset, 16384);
					offset += 16384;
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			int rest = readLength - offset;
			byte[] restBuffer = new byte[rest];
			try {
				this.stream.readFully(restBuffer);
				System.arraycopy(restBuffer, 0, data, offset, rest);
			} catch (IOException e3) {
				e3.printStackTrace();
			}
		}
		// destination must hold at least data.length bytes, which are copied to index 0. The
		// method returns destination.length.
		System.arraycopy(data, 0, destination, 0, data.length);
		// Recording the new offset lets the next call skip forward instead of reopening the file.
		this.position = pos + data.length;
		System.gc();
		return destination.length;
	}

	@Override
	public byte getPadding() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6828, new Class[0], Byte.TYPE);
		if (proxy.isSupported) {
			return ((Byte) proxy.result).byteValue();
		}
		try {
			// Reads the next byte in sequence and counts it in position. End of file or an I/O
			// error returns -1.
			byte readByte = this.stream.readByte();
			this.position++;
			return readByte;
		} catch (IOException e) {
			e.printStackTrace();
			return (byte) -1;
		}
	}

	private void reopenStream() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6829, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		try {
			this.stream.close();
			this.stream = this.source.openDataStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without reopening, count is relative to the current stream spot. With reopening, the stream
	 * restarts at byte 0, so count is an absolute offset; both cases pass it to
	 * StreamSkipper.skipFully.
	 */
	private void seek(int count, boolean preferreopen) {
		if (PatchProxy.proxy(new Object[]{Integer.valueOf(count), Byte.valueOf(preferreopen ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6830, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		if (preferreopen) {
			reopenStream();
			StreamSkipper.skipFully(this.stream, count);
			return;
		}
		StreamSkipper.skipFully(this.stream, count);
	}

	@Override
	public String getEncoding() {
		return "未知";
	}

	@Override
	public int getPageCount() {
		return 0;
	}
}
