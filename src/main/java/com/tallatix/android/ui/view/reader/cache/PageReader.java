package com.tallatix.android.ui.view.reader.cache;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;

public class PageReader {

	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Sentinel position meaning one char before the current block starts; readChar steps back a
	 * block when it sees it.
	 */
	public static final int INVALID_INDEX = -1;
	public static final int END_MARKER = -2;
   
	public String path; //资源所在的路径
	public int totalLength; //文件的总长度
	public String title;//所读资源为umd格式时为其编码
	public String charset;//资源的标题
	  
	public static final int MODE_PLAIN = 0x00000001;
	public static final int MODE_BUFFERED = 0x00000002;
	public static final int MODE_STREAM = 0x00000003;
	/**
	 * These fields are static, so every reader shares them. Each new PageReader overwrites the
	 * format, encoding, source and block cache.
	 */
	public static int format = MODE_PLAIN;
	protected static int bufferSize = 3 * 1024;//每个缓冲块的大小，单位为字节
	public static int encodingType = 7;
	public static BookSource source;
	protected static Hashtable bufferCache;
	private static TextBlock sharedBuffer;
	private static PreloadThread sharedThread;
	private static int highestBuffer;
	public int position;
	private PageReader.TextBlock currentBuffer;
  
	/**
	 * Sets the shared block size before opening the source. A path that ends in neither .umd nor
	 * .txt keeps the previous static source.
	 */
	public PageReader(String path, int bufferSize) throws Exception {
		PageReader.bufferSize = bufferSize;
		this.path = path;
		
		if (path.toLowerCase().endsWith(".umd")) {
			source = new PageLoader(path);
			encodingType = 7;
			this.title = source.getEncoding();
			this.totalLength = source.getLength();
			if (source.hasCover()) {
				format = MODE_STREAM;
			} else {
				format = MODE_PLAIN;
			}
		} else if (path.toLowerCase().endsWith(".txt")) {
			source = new TxtBookSource(path);
			encodingType = detectEncoding();
			this.totalLength = source.getLength();
			format = MODE_BUFFERED;
		} 
		this.charset = source.getName();
		// Stores leftover bytes split off at block ends, keyed by the block number as a string.
		bufferCache = new Hashtable(3);
	}
 
	public PageReader(String path) throws Exception {
		this(path, bufferSize);
	}

	// 确定编码
	private int detectEncoding() throws IOException  {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6783,
				new Class[0], Integer.TYPE);
		if (proxyResult.isSupported) {
			return (Integer) proxyResult.result;
		}
		byte[] preRead = new byte[1000];
		source.readBytes(preRead, 0, 1000);
		EncodingDetector d = new EncodingDetector();
		return d.detect(preRead);
	}

	public void close() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6784,
				new Class[0], Void.TYPE).isSupported) {
			return;
		}
		source.close();
	}

	public boolean isAvailable() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6785,
				new Class[0], Boolean.TYPE);
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		}
		return source.isOpen();
	}

	// 读取一个字符
	public synchronized char readBack() throws Exception {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6786,
				new Class[0], Character.TYPE);
		if (proxyResult.isSupported) {
			return (Character) proxyResult.result;
		}
		// Returns the char at position, then moves back one. Stepping back from 0 gives
		// INVALID_INDEX, and the next read then loads the previous block.
		char back = readChar();
		position--;
		return back;
	}
	
	// 读取下一个字符
	public synchronized char readForward() throws Exception {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6787,
				new Class[0], Character.TYPE);
		if (proxyResult.isSupported) {
			return (Character) proxyResult.result;
		}
		char forward = readChar();
		position++;
		return forward;
	}

	// 读取一个字符
	public synchronized char readChar() throws Exception {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6788,
				new Class[0], Character.TYPE);
		if (proxyResult.isSupported) {
			return (Character) proxyResult.result;
		}
		// 调整position
		if ((format != MODE_BUFFERED) && ((this.getPosition() == totalLength) || (this.getPosition() == END_MARKER)))
			throw new EOFException();

		// Throws EOF before the first char of block 0 and past the last char of the last block.
		// Otherwise, when position falls off either end of the block, the neighbouring block is
		// loaded.
		if ((position == INVALID_INDEX && currentBuffer.blockIndex == 0)
				|| ((position == currentBuffer.getChars().length) && ((currentBuffer.blockIndex + 1) * bufferSize >= totalLength)))
			throw new EOFException();
		else if (position == INVALID_INDEX) {
			this.rollPrevBuffer();
			position = currentBuffer.getChars().length - 1;
		} else if (position == currentBuffer.getChars().length) {
			this.rollNextBuffer();
			position = 0;
		}
		return currentBuffer.getChars()[position];
	}

	// 前翻buffer
	public synchronized void rollPrevBuffer() throws Exception {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6789,
				new Class[0], Void.TYPE).isSupported) {
			return;
		}
		if ((currentBuffer != null) && (currentBuffer.blockIndex > 0))
			loadBufferAt(currentBuffer.blockIndex - 1);
		else
			throw new Exception("Cannot roll previous buffer");
	}

	// 加载下一页buffer
	public synchronized void rollNextBuffer() throws Exception {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6790,
				new Class[0], Void.TYPE).isSupported) {
			return;
		}
		if ((currentBuffer != null) && ((currentBuffer.blockIndex + 1) * bufferSize < totalLength))
			loadBufferAt(currentBuffer.blockIndex + 1);
		else
			throw new Exception("Cannot roll next buffer");
	}

	// 加载指定块
	private synchronized void loadBufferAt(int idx) throws Exception {
		if (PatchProxy.proxy(new Object[]{new Integer(idx)}, this, changeQuickRedirect, false, 6791,
				new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		if (currentBuffer != null && idx == currentBuffer.blockIndex) {
			return;
		}
		if (idx < 0)
			throw new RuntimeException("Negative buffer num");
		// Index of the last block. For example, totalLength 6144 with bufferSize 3072 gives 2,
		// which is reduced to 1 because the length divides evenly.
		int blockSize = totalLength / bufferSize;
		if (totalLength % bufferSize == 0)
			blockSize--;
		if (idx > blockSize) {
			throw new RuntimeException("Buffer num too large");
		}


		loadBuffer(idx);
	}

	// 加载指定的idx文本块
	public synchronized char[] loadBuffer(int idx) throws Exception {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(idx)}, this, changeQuickRedirect,
				false, 6792, new Class[]{Integer.TYPE}, char[].class);
		if (proxyResult.isSupported) {
			return (char[]) proxyResult.result;
		}
		return loadBufferAndPrefetch(idx, true);
	}

	// 加载当前块并预读下一块
	public char[] loadBufferAndPrefetch(int idx, boolean shouldPrefetch) throws Exception {
		
		synchronized (this) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(idx), new Byte(shouldPrefetch ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
					6793, new Class[]{Integer.TYPE, Boolean.TYPE}, char[].class);
			if (proxyResult.isSupported) {
				return (char[]) proxyResult.result;
			}
			if (bufferSize * idx > totalLength - 1 && shouldPrefetch)
				throw new EOFException();
			// Waits for any running prefetch to finish so that sharedBuffer is stable. This holds
			// the lock while it polls.
			while (getSharedThread() != null) {
				Thread.sleep(200);
			}
			TextBlock sBuffer = getSharedBuffer();
			// Reuses the block that was prefetched when it is the one requested. Clearing
			// sharedBuffer makes sure it is handed out only once.
			if (sBuffer != null && idx == sBuffer.blockIndex) {
				currentBuffer = sBuffer;
				setSharedBuffer(null);
			} else {
				currentBuffer = new TextBlock(idx, bufferSize);
				currentBuffer.load();
			}
			
			if (shouldPrefetch && (idx + 1) * bufferSize < totalLength) {
				// Starts loading the next block in the background. The constructor registers the
				// thread as sharedThread right away.
				PreloadThread prefetchThread = new PreloadThread(idx + 1, bufferSize);
				prefetchThread.setPriority(Thread.MIN_PRIORITY + 1);
				prefetchThread.start();
			}

			return currentBuffer.chars;
		}
	}

	// 获取当前读取位置
	public synchronized int getPosition() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6794,
				new Class[0], Integer.TYPE);
		if (proxyResult.isSupported) {
			return (Integer) proxyResult.result;
		}
		int temPosition = 0;
		if (currentBuffer != null) {
			try {
				// Position encodings: for encodingType other than 7 or 8, the block index goes in
				// the high 16 bits and the char index in the low 16. For example, block 3, char 10
				// gives 196618. For 7 or 8 it is a byte offset: block 2, char 5, bufferSize 3072
				// gives 6154.
				if (encodingType != 7 && encodingType != 8) {
					temPosition = (currentBuffer.blockIndex << 16);
					if (this.position > 0)
						temPosition = temPosition + this.position;
				} else {
					temPosition = (currentBuffer.blockIndex) * bufferSize + this.position * 2;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return temPosition;
	}
   
	//设置当前读取位置
	public synchronized int setPosition(int targetPosition) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(targetPosition)}, this,
				changeQuickRedirect, false, 6795, new Class[]{Integer.TYPE}, Integer.TYPE);
		if (proxyResult.isSupported) {
			return (Integer) proxyResult.result;
		}
		int startBigBuffer, startSmallBuffer;
		if (encodingType != 7 && encodingType != 8) {
			startBigBuffer = targetPosition >> 16;
			startSmallBuffer = (targetPosition & 0x0000ffff);
			this.position = startSmallBuffer;
		} else {
			startBigBuffer = targetPosition / bufferSize;
			this.position = (targetPosition % (bufferSize)) / 2;
		}
		// The block index is clamped to the valid range. The char index is then clamped to the
		// loaded block's length.
		int maxBuffer = totalLength / bufferSize;
		if (totalLength % bufferSize == 0)
			maxBuffer--;
		if (startBigBuffer < 0)
			startBigBuffer = 0;
		else if (startBigBuffer > maxBuffer)
			startBigBuffer = maxBuffer;
		try {
			loadBufferAt(startBigBuffer);
			if (position < 0) {
				position = 0;
			} else if (position >= currentBuffer.getChars().length) {
				position = PageReader.this.currentBuffer.getChars().length - 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return targetPosition;
	}

	//获取阅读进度
	public synchronized int getProgress() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6796,
				new Class[0], Integer.TYPE);
		if (proxyResult.isSupported) {
			return (Integer) proxyResult.result;
		}
		int progress = 0;
		if (encodingType != 7 && encodingType != 8) {
			if (currentBuffer != null && currentBuffer.getChars() != null
					&& currentBuffer.getChars().length > 0) {
				// Scales the char index to bytes within the block. For example, bufferSize 3072, a
				// block of 1536 chars, block 1 and char 767 give 3072 + 768 * 2 = 4608.
				progress = currentBuffer.blockIndex * bufferSize + (position + 1) * bufferSize / currentBuffer.getChars().length;
			}
		} else {
			progress = getPosition();
		}
		return progress;
	}
  
	//设置进度为给定的值
	public synchronized void setProgress(int targetProgress) {
		if (PatchProxy.proxy(new Object[]{new Integer(targetProgress)}, this, changeQuickRedirect,
				false, 6797, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		if (encodingType != 7 && encodingType != 8) {
			int bufferNum = targetProgress / bufferSize;

			try {
				loadBufferAt(bufferNum);
			} catch (Exception ex) {
				ex.printStackTrace();
				return;
			}
			// Inverse of getProgress. It maps the byte offset within the block back to a char
			// index using this block's length.
			position = (targetProgress % bufferSize * currentBuffer.getChars().length + bufferSize - 1) / bufferSize - 1;

			if (position < 0) {
				position = 0;
			} else if (position >= currentBuffer.getChars().length) {
				position = PageReader.this.currentBuffer.getChars().length - 1;
			}
		} else {
			this.setPosition(targetProgress);
		}
	}

	public boolean isAtEnd(int targetPosition) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(targetPosition)}, this,
				changeQuickRedirect, false, 6798, new Class[]{Integer.TYPE}, Boolean.TYPE);
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		}
		int targetBigBuffer, targetSmallBuffer;
		if (encodingType != 7 && encodingType != 8) {
			targetBigBuffer = targetPosition >> 16;
			targetSmallBuffer = (targetPosition & 0x0000ffff);
		} else {
			targetBigBuffer = targetPosition / bufferSize;
			targetSmallBuffer = (targetPosition % bufferSize) / 2;
		}
		int maxBuffer = totalLength / bufferSize;
		if (totalLength % bufferSize == 0)
			maxBuffer--;
		int curBufferLen =  currentBuffer.getChars().length;
		// True past the last block, or at or beyond the last char of the last block. It reads
		// currentBuffer before its null test, so it needs a loaded block.
		return targetBigBuffer > maxBuffer || ((targetBigBuffer == maxBuffer) && (currentBuffer!=null && targetSmallBuffer>=curBufferLen-1) );
	}
	
	public boolean isAtStart(int targetPosition) {
		int targetBigBuffer, targetSmallBuffer;
		if (encodingType != 7 && encodingType != 8) {
			targetBigBuffer = targetPosition >> 16;
			targetSmallBuffer = (targetPosition & 0x0000ffff);
		} else {
			targetBigBuffer = targetPosition / bufferSize;
			targetSmallBuffer = (targetPosition % bufferSize) / 2;
		}
		return targetBigBuffer <= 0 && targetSmallBuffer <= 0;
	}

	//获取共享buffer
	public static synchronized TextBlock getSharedBuffer() {
		return sharedBuffer;
	}

	//设置共享buffer
	public static synchronized void setSharedBuffer(TextBlock sharedBuffer) {
		PageReader.sharedBuffer = sharedBuffer;
	}

	public static synchronized PreloadThread getSharedThread() {
		return sharedThread;
	}

	public static synchronized void setSharedThread(PreloadThread sharedThread) {
		PageReader.sharedThread = sharedThread;
	}
 
	/**
	 * One block of bufferSize raw bytes, decoded to chars. It registers itself as the source's
	 * DataSink so that data delivered later can arrive through write().
	 */
	public static class TextBlock implements DataSink {
		public static ChangeQuickRedirect changeQuickRedirect;
		private static boolean waiting;
		private char[] chars;
		volatile int blockIndex;
		volatile int blockSize;

		public TextBlock(int idx, int blockSize) {

			blockIndex = idx;
			this.blockSize = blockSize;
		}

		public void load() throws IOException {
			if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6799,
					new Class[0], Void.TYPE).isSupported) {
				return;
			}
			byte[] buf = new byte[blockSize];
			source.setListener(this);
			// Only encodingType 0, 1 and 6 in buffered mode split multi-byte chars across blocks,
			// so only these go through alignToBoundary.
			boolean locating = format == MODE_BUFFERED
					&& (encodingType == 0 || encodingType == 1 || encodingType == 6);
			int rawLength;
			// After a jump of more than one block beyond the highest block read in order, the
			// previous block is read first so its leftover bytes are cached for this block.
			// blockIndex is restored afterwards.
			if (locating && blockIndex - highestBuffer > 1) {
				int toread = 2;
				int offset = blockIndex;
				if (!bufferCache.containsKey(String.valueOf(blockIndex))) {
					blockIndex--;
				} else {
					toread = 1;
				}
				byte[] tbuf = buf;
				buf = null;
				rawLength = -1;
				for (int i = 0; i < toread; i++) {
					rawLength = source.readBytes(tbuf, blockIndex * bufferSize,
							tbuf.length);
					buf = alignToBoundary(tbuf);
					tbuf = new byte[blockSize];
					blockIndex++;
				}
				blockIndex = offset;

			} else {
				rawLength = source.readBytes(buf, blockIndex * bufferSize, buf.length);
				if (locating) {
					buf = alignToBoundary(buf);
					if (blockIndex > highestBuffer)
						highestBuffer = blockIndex;
				}
			}

			if (rawLength != -1) {
				String formatLine = null;
				if (format == MODE_PLAIN) {
					formatLine = TextDecoder.decode(buf, -1);
				} else {
					formatLine = TextDecoder.decode(buf, encodingType);
				}

				formatLine = formatLine.trim();
				
				this.setChars(formatLine.toCharArray());
			} else {
				// With no data yet, this waits until write() supplies chars and clears waiting.
				// The flag is static, so it is shared by all blocks.
				waiting = true;
				while (waiting) {
					try{						
						Thread.sleep(500);
					} catch(InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// 截断到完整字符边界，剩余字节留给下一块
		private byte[] alignToBoundary(byte[] source) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false,
					6800, new Class[]{byte[].class}, byte[].class);
			if (proxyResult.isSupported) {
				return (byte[]) proxyResult.result;
			}
			if (bufferCache.containsKey(String.valueOf(blockIndex))) {
				byte[] remainder = (byte[]) bufferCache.get(String.valueOf(blockIndex));
				if (remainder != null) {
					byte[] d = new byte[source.length + remainder.length];
					System.arraycopy(remainder, 0, d, 0, remainder.length);
					System.arraycopy(source, 0, d, remainder.length, source.length);
					source = d;
				}
			}
			String nextBuffer = String.valueOf(blockIndex + 1);
			boolean changeType = bufferCache.containsKey(nextBuffer);
			if (changeType) {
				byte[] nextRemainder = (byte[]) bufferCache.get(nextBuffer);
				if (nextRemainder != null) {
					int t = source.length - nextRemainder.length;
					if (t > 0) {
						byte[] r = new byte[t];
						System.arraycopy(source, 0, r, 0, t);
						return r;
					}
				}
			}

			int boundary = source.length;
			int remainderLength = 0;
			if (encodingType == 0 || encodingType == 1) {
				while (boundary > 1) {
					int c = source[boundary - 1] & 0x0ff;
					// Stops at a byte below 0x7f that is not CR, or at the pair 163, 172.
					if ((c < 0x7f && c != '\r')
							|| (c == 172 && (source[boundary - 2] & 0x0ff) == 163))
						break;
					boundary--;
				}
			} else if (encodingType == 6) {
				if (boundary > 0) {
					while (boundary>3) {
						int c = source[boundary - 1] & 0x0ff;
						// Stops at a single-byte value, or where the last two or three bytes form
						// a complete high-bit sequence.
						if( (c & 0x7F) == c)
							break;
						int c1 = source[boundary-2] & 0x0ff;
						int c2 = source[boundary-3] & 0x0ff;
						if( ( ( c1 & 0xDF ) == c1 && ( c & 0xBF ) == c ) 
								|| ( ( c2 & 0xEF ) == c2 && ( c1 & 0xBF ) == c1 && ( c & 0xBF ) == c ) )
							break;
						boundary--;
					}
				}
  
			} else {
				return source;
			}
			remainderLength = source.length - boundary;
			// If a cut would leave nothing, or nothing needs cutting, the block is kept whole.
			if (boundary != 0 && remainderLength > 0) {
				byte[] ret = new byte[boundary];
				System.arraycopy(source, 0, ret, 0, boundary);
				if (!changeType) {
					byte[] nextRemainder = new byte[remainderLength];
					System.arraycopy(source, boundary, nextRemainder, 0,
							remainderLength);
					bufferCache.put(nextBuffer, nextRemainder);
				}
				return ret;
			}

			return source;
		}

		public synchronized char[] getChars() {
			return chars;
		}

		@Override
		public void write(byte[] buf, int offset, int length) {
			if (PatchProxy.proxy(new Object[]{buf, new Integer(offset), new Integer(length)},
					this, changeQuickRedirect, false, 6801, new Class[]{byte[].class, Integer.TYPE, Integer.TYPE},
					Void.TYPE).isSupported) {
				return;
			}
			this.setChars((format == MODE_PLAIN ? TextDecoder.decode(buf, -1)
					: TextDecoder.decode(buf, encodingType)).trim()
					.toCharArray());
			waiting = false;
		}

		private synchronized void setChars(char[] chars) {
			this.chars = chars;
		}
	}
 
	/**
	 * Loads one block off the calling thread, publishes it as sharedBuffer, then clears
	 * sharedThread to release loadBufferAndPrefetch. A failed load is still published.
	 */
	private static class PreloadThread extends Thread {
		public static ChangeQuickRedirect changeQuickRedirect;
		private TextBlock buffer;

		public PreloadThread(int index, int size) {
			setBuffer(new TextBlock(index, size));
			PageReader.setSharedThread(this);
		}

		@Override
		public void run() {
			if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6802,
					new Class[0], Void.TYPE).isSupported) {
				return;
			}
			try {
				this.getBuffer().load();
			} catch (IOException e) {
				e.printStackTrace();
			}
			PageReader.setSharedBuffer(this.getBuffer());
			PageReader.setSharedThread(null);
		}

		public synchronized void setBuffer(TextBlock buffer) {
			this.buffer = buffer;
		}

		public synchronized TextBlock getBuffer() {
			return buffer;
		}
	}
}
