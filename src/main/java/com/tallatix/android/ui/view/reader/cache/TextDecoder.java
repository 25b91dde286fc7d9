/*
 * Turns raw text bytes into a String, using an integer type code to pick the decoder. The UTF-16
 * and UTF-8 paths are done by hand. GBK and GB2312 go through the platform charsets, but once the
 * shared gbkTable has been loaded they go through that lookup table. loadGbkTable fills the table
 * from an app asset the first time the table decoder runs.
 */
package com.tallatix.android.ui.view.reader.cache;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;

import java.io.InputStream;
import java.lang.reflect.Array;

/**
 * txt文档解码
 */
public class TextDecoder {
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * 根据解码类型进行解码操作
	 */
	public static String decode(byte[] data, int type) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data, Integer.valueOf(type)}, null, changeQuickRedirect, true, 6809, new Class[]{byte[].class, Integer.TYPE}, String.class);
		if (proxy.isSupported) {
			return (String) proxy.result;
		}
		// Codes 7 and 8 select little- and big-endian UTF-16, 6 selects UTF-8, 1 selects GBK, 0
		// selects GB2312, and 9 selects the platform default charset.
		if (type == 7) {
			return decodeUtf16Le(data);
		}
		if (type == 8) {
			return decodeUtf16Be(data);
		}
		if (type == 6) {
			return decodeUtf8(data);
		}
		if (type == 1) {
			return decodeGbk(data);
		}
		if (type == 0) {
			return decodeGb2312(data);
		}
		if (type == 9) {
			return decodePlatform(data);
		}

		// Any other code falls through to the little-endian pair decoder, whose result is cut at
		// the first NUL.
		return decodeCString(data);
	}

	/**
	 * Returns an empty string when len is odd, non-positive or runs past the array, or when off is
	 * out of range. Otherwise it reads each byte pair low byte first, so 0x41,0x00 gives 'A'.
	 */
	private static String decodeWideChars(byte data[], int off, int len) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data, Integer.valueOf(off), Integer.valueOf(len)}, null, changeQuickRedirect, true, 6810, new Class[]{byte[].class, Integer.TYPE, Integer.TYPE}, String.class);
		if (proxy.isSupported) {
			return (String) proxy.result;
		}
		StringBuffer buffer = new StringBuffer();
		if (len % 2 != 0) {
			return buffer.toString();
		}
		if (off < 0 || off >= data.length) {
			return buffer.toString();
		}
		if (len <= 0 || off + len > data.length) {
			return buffer.toString();
		}
		
		for (int i = 0; i < len / 2; ++i) {
			int c1 = data[off + i * 2];
			int c2 = data[off + i * 2 + 1];
			// Java bytes are signed, so -1 becomes 255 before the two bytes are combined.
			if (c1 < 0) {
				c1 = 256 + c1;
			}
			if (c2 < 0) {
				c2 = 256 + c2;
			}
			
			// The pair 41,32 is U+2029 (32*256+41 = 8233), and it is replaced by a newline.
			if (c2 == 32 && c1 == 41) {
				c1 = '\n';
				c2 = 0;
			}
			buffer.append((char) (c2 * 256 + c1));
		}

		return buffer.toString();
	}

	private static String decodeCString(byte data[]) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 6811, new Class[]{byte[].class}, String.class);
		if (proxy.isSupported) {
			return (String) proxy.result;
		}
		String res = "";
		if (data != null) {
			res = decodeWideChars(data, 0, data.length); 
		}
		// A null array gives ""; otherwise the text is cut at the first NUL, or kept whole if
		// there is none.
		int i = res.indexOf(0);
		return res.substring(0, i < 0 ? res.length() : i);
	}

	private static String decodeUtf16Be(byte source[]) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{source}, null, changeQuickRedirect, true, 6812, new Class[]{byte[].class}, String.class);
		if (proxy.isSupported) {
			return (String) proxy.result;
		}
		if (source == null) {
			return "";
		}
		int i = 0;
		StringBuffer cXizi = new StringBuffer("");
		while (i < source.length) {
			byte c1 = source[i++];
			byte c2 = source[i++];
			// The FE FF byte-order mark, and 00 0D (a carriage return), each become a space
			// instead of being dropped.
			if (c1 == -2 && c2 == -1) {
				cXizi.append(' ');
				continue;
			}
			
			if (c1 == 0 && c2 == 13) {
				cXizi.append(' ');
				continue;
			}

			// The first byte is the high byte, so 0x4E,0x2D gives U+4E2D.
			cXizi.append((char) ((c1 << 8 & 0xff00) | (c2 & 0xff)));
		}
		return cXizi.toString();
	}

	private static String decodeUtf16Le(byte source[]) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{source}, null, changeQuickRedirect, true, 6813, new Class[]{byte[].class}, String.class);
		if (proxy.isSupported) {
			return (String) proxy.result;
		}
		if (source == null) {
			return "";
		}
		int i = 0;
		StringBuffer cXizi = new StringBuffer("");
		while (i < source.length) {
			byte c1 = source[i++];
			byte c2 = source[i++];
			// The same as the big-endian decoder with the byte roles swapped: FF FE and 0D 00
			// become spaces, and the second byte of each pair is the high byte.
			if (c1 == -1 && c2 == -2) {
				cXizi.append(' ');
				continue;
			}
			if (c1 == 13 && c2 == 0) {
				cXizi.append(' ');
				continue;
			}

			cXizi.append((char) ((c2 << 8 & 0xff00) | (c1 & 0xff)));
		}
		return cXizi.toString();
	}

	private static String decodeUtf8(byte data[]) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 6814, new Class[]{byte[].class}, String.class);
		if (proxy.isSupported) {
			return (String) proxy.result;
		}
		try {
			// A null array raises an exception here, which is caught, so the caller gets null.
			return decodeUtf8Range(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private static String decodeUtf8Range(byte data[], int off, int len) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data, Integer.valueOf(off), Integer.valueOf(len)}, null, changeQuickRedirect, true, 6815, new Class[]{byte[].class, Integer.TYPE, Integer.TYPE}, String.class);
		if (proxy.isSupported) {
			return (String) proxy.result;
		}
		StringBuffer buffer = new StringBuffer();
		char c;
		// Builds each char from a lead byte plus continuation bits. For example, C3 A9 matches the
		// two-byte case: (0x03<<6)|0x29 = 0xE9, which is 'é'.
		for (int index = off, max = off + len; index < max; ++index) {
			c = '?';
			if ((data[index] & 0x80) == 0) {
				c = (char) data[index];
				buffer.append(c);
				continue;
			}
			if ((data[index] & 0xe0) == 0xc0) {
				c = 0;
				c |= (data[index] & 0x1f) << 6;
				// A sequence cut short by the end of the range stops decoding, and its partial
				// char is dropped.
				if (++index >= max) {
					break;
				}
				c |= (char) ((data[index] & 0x3f) << 0);

				buffer.append(c);
				continue;
			}
			if ((data[index] & 0xf0) == 0xe0) {
				c = 0;
				c |= (data[index] & 0xf) << 12;
				if (++index >= max) {
					break;
				}
				c |= (char) ((data[index] & 0x3f) << 6);
				if (++index >= max) {
					break;
				}
				c |= (char) ((data[index] & 0x3f) << 0);

				buffer.append(c);
				continue;
			}
			if ((data[index] & 0xf8) == 0xf0) {
				c = 0;
				c |= (data[index] & 7) << 18;
				if (++index >= max) {
					break;
				}
				c |= (char) ((data[index] & 0x3f) << 12);
				if (++index >= max) {
					break;
				}
				c |= (char) ((data[index] & 0x3f) << 6);
				if (++index >= max) {
					break;
				}
				c |= (char) ((data[index] & 0x3f) << 0);

				buffer.append(c);
				continue;
			}

			// A stray continuation byte, or a lead byte that fits no pattern, is written as '?'.
			buffer.append(c);
		}

		return buffer.toString();
	}

	private static String decodeGbk(byte c[]) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{c}, null, changeQuickRedirect, true, 6816, new Class[]{byte[].class}, String.class);
		if (proxy.isSupported) {
			return (String) proxy.result;
		}
		try {
			// The charset is used only while the table is unloaded. If the charset is unsupported,
			// the table path loads the table, and later calls then use the table directly.
			if (gbkTable == null) {
				return new String(c, "gbk");
			} else {
				return decodeGbkTable(c);
			}
		} catch (Exception e) {
			return decodeGbkTable(c);
		}
	}

	private static String decodeGb2312(byte c[]) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{c}, null, changeQuickRedirect, true, 6817, new Class[]{byte[].class}, String.class);
		if (proxy.isSupported) {
			return (String) proxy.result;
		}
		try {
			if (gbkTable == null) {
				return new String(c, "gb2312");
			} else {
				return decodeGbkTable(c);
			}
		} catch (Throwable localThrowable) {
			return decodeGbkTable(c);
		}
	}

	private static String decodePlatform(byte c[]) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{c}, null, changeQuickRedirect, true, 6818, new Class[]{byte[].class}, String.class);
		if (proxy.isSupported) {
			return (String) proxy.result;
		}
		String text = null;
		try {
			// Uses the platform default charset. Null input ends in a caught exception and returns
			// null.
			text = new String(c);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * A byte with its high bit set starts a pair that indexes the table at
	 * [first-0x81][second-0x40]. For example, 0xB0 0xA1 reads row 47, column 97. An index outside
	 * the table, or a lead byte in last place, gives a space. Zero bytes are skipped, and other
	 * ASCII bytes are copied as they are.
	 */
	private static String decodeGbkTable(byte c[]) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{c}, null, changeQuickRedirect, true, 6819, new Class[]{byte[].class}, String.class);
		if (proxy.isSupported) {
			return (String) proxy.result;
		}
		if (c == null) {
			return "";
		}
		loadGbkTable();
		if (gbkTable == null) {
			return "";
		}
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < c.length; i++) {
			if (c[i] < 0) {
				if (i == c.length - 1) {
					buffer.append(" ");
					break;
				} 
				try {  
					int high_byte = c[i] + 256 - 0x81; 
					int low_byte = (c[i + 1] >= 0 ? c[i + 1] : c[i + 1] + 256) - 0x40; 
					buffer.append((gbkTable[high_byte][low_byte])); 
				} catch (Exception e) {
					buffer.append(" ");
				}
				i++;
			} else {	
				if (c[i] <= 0) {
					continue;
				} else {
					buffer.append((char) c[i]);
				}
			}
		}
		System.gc();
		return buffer.toString();
	}

	/**
	 * Shared by all callers. It is null until loadGbkTable succeeds, and is set back to null when
	 * loading fails.
	 */
	public static char gbkTable[][] = null; 
 
	private static void loadGbkTable() {
		if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6820, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		
		char table[][] = null;
		if (gbkTable != null) {
			return;
		}	
		// The table has 0x7e rows by 0xbf columns, 24066 chars, which is why the buffer below is
		// 0xbc04 = 48132 bytes, two per char.
		int[] arr = {0x7e, 0xbf};
		gbkTable = (char[][]) Array.newInstance(char.class,arr);
		table = gbkTable;
		try {
			InputStream tin = ApplicationData.instance.getAssets().open("/gbk");
			byte b[] = new byte[0xbc04]; 
			tin.read(b);  
			tin.close();
			int i = 0;
			for (int row = 0; row < table.length; row++) {
				for (int col = 0; col < table[row].length; col++) {
					// 每个字符占两个字节，低字节在前
					int cLow, cHigh; 
					cLow = b[i++];
					if (cLow < 0) {
						cLow += 256;
					}
					cHigh = b[i++];  
					if (cHigh < 0) {
						cHigh += 256;
					}
					// Each entry is stored low byte first in the asset, so it is rebuilt as
					// high*256+low.
					table[row][col] = (char) (cHigh * 256 + cLow); 
				}
			}
		} catch (Exception e) {
			// On any failure the table is discarded, so decodeGbkTable returns "" and a later call
			// tries loading again.
			table = null;  
		}
		gbkTable = table;
		System.gc();
		return;
	}
	
}
