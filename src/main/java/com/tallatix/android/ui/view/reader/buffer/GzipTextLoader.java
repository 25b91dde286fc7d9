package com.tallatix.android.ui.view.reader.buffer;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import com.tallatix.android.ui.view.reader.advert.PageElement;
import com.tallatix.android.ui.view.reader.advert.TextElement;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * GZIP文件章节加载
 */

public class GzipTextLoader extends ChapterLoader {

	/**
	 * Robust hot-patch hook; when a patch is installed, PatchProxy.proxy answers the call instead
	 * of the body below.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	
	// 单次读取块大小
	private final int readChunkSize = 1000;

	/**
	 * Decodes up to one page of UTF-16LE text from the gzipped chapter file. Returns null if the
	 * chapter size is 0, any step throws, or fewer bytes than planned could be read.
	 */
	@Override
	public PageElement[] loadPages() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6750,
				new Class[0], PageElement[].class);
		if (proxyResult.isSupported) {
			return (PageElement[]) proxyResult.result;
		}
		InputStream is = null;
		GZIPInputStream gis = null;
		PageElement[] result = null;
		try {
			// chapterSize is counted in 2-byte chars, so it is half the decompressed length.
			if (this.chapterSize == 0)
				this.chapterSize = this.getChapterSize();

			if (this.chapterSize == 0) {
				throw new Exception();
			}

			// Buffer sizes are in bytes: each char takes 2 bytes, so one page of pageSize chars
			// needs pageSize * 2.
			int ungzipBuffSize = 0;
			// Mode 0 reads forward from offset. For example, with chapterSize 5000, offset 4500
			// and pageSize 1000, only 500 chars remain, so 1000 bytes are read.
			if (mode == 0) {
				if ((this.chapterSize - this.offset) > this.pageSize) {
					ungzipBuffSize = this.pageSize * 2;
				} else {
					ungzipBuffSize = (this.chapterSize - this.offset) * 2;
				}
				is = this.openStream();
				gis = new GZIPInputStream(is);
				this.skipBytes(gis, this.offset);
			} else {
				is = this.openStream();
				gis = new GZIPInputStream(is);
				// An offset at or past the end wraps back to the chapter start.
				if (this.offset >= this.chapterSize)
					this.offset = 0;

				if (this.offset > this.pageSize) {
					ungzipBuffSize = this.pageSize * 2;
					this.skipBytes(gis, this.offset - this.pageSize);
				} else if (this.offset == 0) {
					if (this.chapterSize > this.pageSize) {
						ungzipBuffSize = this.pageSize * 2;
						this.skipBytes(gis, (this.chapterSize - this.pageSize) * 2);
					} else {
						ungzipBuffSize = this.chapterSize * 2;
					}
				} else {
					// Near the start there are fewer than pageSize chars before offset, so only
					// those chars are read.
					ungzipBuffSize = this.offset * 2;
				}
			}

			// 从解压缩流中读取数据
			int rcIndex = 0;
			// The gzip stream can return fewer bytes than asked, so reading loops in chunks until
			// the buffer is full or the stream ends.
			byte[] buf = new byte[ungzipBuffSize];
			while (rcIndex < ungzipBuffSize) {
				byte[] rc = null;
				if ((ungzipBuffSize - rcIndex) > this.readChunkSize) {
					rc = new byte[this.readChunkSize];
				} else {
					rc = new byte[ungzipBuffSize - rcIndex];
				}
				int count = gis.read(rc);
				if (-1 != count) {
					System.arraycopy(rc, 0, buf, rcIndex, count);
					rcIndex = rcIndex + count;
				} else {
					break;
				}
			}

			gis.close();
			if (is != null)
				is.close();

			// A short read (the stream ended early) leaves result null rather than returning a
			// partial page.
			if (rcIndex == buf.length) {
				result = this.decodeLines(buf);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (gis != null)
					gis.close();
				if (is != null)
					is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	@Override
	public int getChapterSize() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6751,
				new Class[0], int.class);
		if (proxyResult.isSupported) {
			return (Integer) proxyResult.result;
		}
		if (this.chapterSize == 0) {
			try {
				// Integer division by 2 drops a trailing odd byte. A file that cannot be read
				// leaves the size at 0.
				InputStream is = this.openStream();
				try {
					GZIPInputStream gis = new GZIPInputStream(is);
					long total = 0;
					byte[] buf = new byte[this.readChunkSize];
					int count;
					while ((count = gis.read(buf)) != -1)
						total += count;
					gis.close();
					this.chapterSize = (int) (total / 2);
				} finally {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return this.chapterSize;
	}

	private InputStream openStream() throws Exception {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6752,
				new Class[0], InputStream.class);
		if (proxyResult.isSupported) {
			return (InputStream) proxyResult.result;
		}
		return new FileInputStream(path);
	}

	/**
	 * Skips bytes by reading them, because the gzip stream has to decompress data to move forward.
	 * A zero or negative skip does nothing. The loop stops early at end of stream.
	 */
	private void skipBytes(InputStream is, int skip) throws Exception {
		if (PatchProxy.proxy(new Object[]{is, new Integer(skip)}, this, changeQuickRedirect, false, 6753,
				new Class[]{InputStream.class, Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		while (skip > 0) {
			byte[] buf = new byte[skip];
			int count = is.read(buf);
			if (count == -1) {
				break;
			}
			skip = skip - count;
		}
	}

	/**
	 * Decodes little-endian pairs, low byte first. For example, 0x41 0x00 becomes 'A'. An odd last
	 * byte is ignored.
	 */
	private TextElement[] decodeLines(byte[] line) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{line}, this, changeQuickRedirect, false, 6754,
				new Class[]{byte[].class}, TextElement[].class);
		if (proxyResult.isSupported) {
			return (TextElement[]) proxyResult.result;
		}
		try {
			TextElement[] result = null;
			if (null == line || line.length == 0)
				return null;
			int resultSize = line.length / 2;

			result = new TextElement[resultSize];
			for (int i = 0; i < resultSize; i++) {
				byte b0 = line[i * 2];
				byte b1 = line[i * 2 + 1];

				result[i] = new TextElement();
				// The FF FE byte-order mark and the CR char 0x000D both become spaces, so they
				// never reach the page as control characters.
				if (b0 == (byte) -1 && b1 == (byte) -2) { // unicode开始标志
					result[i].setChar(' ');
				} else if (b0 == (byte) 13 && b1 == (byte) 0) {
					result[i].setChar(' ');
				} else {
					result[i].setChar((char) ((b1 << 8) & 0xFF00 | (b0 & 0x00FF)));
				}
			}

			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
