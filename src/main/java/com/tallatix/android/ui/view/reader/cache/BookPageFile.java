/*
 * Parses a book container file: loadFile checks a four-byte little-endian magic number, then walks
 * tagged records, handing each '#' header field to parseField and recording each '$' block's key,
 * offset and length. While reading, it also captures the blocks whose key matches the text-index,
 * image-index, body or string-table keys set by earlier fields, so those fields must come before
 * their blocks. Later, getTextBytes, decodeText and decodeTextInto map a text index to a block
 * key, readRange seeks the shared stream to that block's payload, and the static inflate helpers
 * expand it. The position field is shared state: readRange skips forward when it can and reopens
 * the source when it must go back, so loadFile (through open) must run first. The remaining static
 * helpers convert between little-endian bytes, integers and UTF-16 strings.
 */
package com.tallatix.android.ui.view.reader.cache;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.ui.view.reader.controller.compress.BlockDecoder;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Book file made of '#' header field records and '$' data block records.
 */
public class BookPageFile {
    /**
     * Patch hook read by the PatchProxy.proxy calls below; when a call reports isSupported, the
     * patched result is returned and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private byte[] headerData;
    /**
     * Payload of the block whose key equals dataKey, stored by loadFile; it stays null until such
     * a block is read.
     */
    private byte[] bodyData;
    /**
     * From field 1, bytes 1 and 2, read as a signed little-endian 16-bit value by bytesToShort;
     * isValidHeader compares it with 1024.
     */
    public int pageSize;
    public byte flag = 0;
    /**
     * Text fields 2 through 9, each decoded as little-endian UTF-16 by bytesToString; a field with
     * an odd byte count replaces the value with an empty string.
     */
    public String title = "";
    public String author = "";
    public String publisher = "";
    public String language = "";
    public String coverUrl = "";
    public String genre = "";
    public String version = "";
    public String copyright = "";
    /**
     * Set from fields 15 and 14: true when the field's first byte is nonzero. If both stay false,
     * loadFile allocates no decodedBuffer and getTextBytes returns null.
     */
    public boolean hasTextIndex = false;
    public boolean hasImageIndex = false;
    /**
     * Field 10 through bytesToInt, which gives 0 unless the field is exactly four bytes.
     */
    public int timestamp = 0;
    public byte keyType = 0;
    /**
     * Block keys from fields 129, 131 and 132 (and 130 for dataKey). A '$' block is compared with
     * them the moment it is read, so a key field that appears after its block has no effect on
     * that block.
     */
    public int textKey = 0;
    public int imageKey = 0;
    public int compressKey = 0;
    public int dataKey = 0;
    /**
     * Field 11 as a four-byte little-endian int.
     */
    public int rawLength = 0;
    /**
     * Both set to -1 at the end of loadFile; isLastBlock compares them.
     */
    public int totalBlocks = 0;
    public int currentBlock = 0;
    /**
     * Sized by loadFile to the largest block length when either index flag is set, then replaced
     * by decodeText with a fresh 32768-byte inflate output.
     */
    public byte[] decodedBuffer = null;
    public byte[] scratch = null;
    /**
     * Parallel lists with one entry per '$' record in file order: key, offset of the record's '$'
     * tag byte from file start, and total record length including the 9-byte tag, key and length
     * prefix. A payload therefore starts at offset + 9 and is length - 9 bytes long.
     */
    public Vector blockKeys = new Vector();
    public Vector blockOffsets = new Vector();
    public Vector blockLengths = new Vector();
    /**
     * Block keys listed in the text-index block; getTextBytes and both decode methods take an
     * entry by position and then search blockKeys for it.
     */
    public Vector textIndexes = new Vector();
    public Vector imageIndexes = new Vector();
    /**
     * Strings decoded from the block whose key equals compressKey.
     */
    public Vector strings = new Vector();
    /**
     * Allocated with 16 bytes by loadFile and filled from field 241 when that field has at least
     * 16 bytes; isValidHeader reads it, so loadFile must run first.
     */
    public byte[] keyBytes = null;
    private DataInputStream input = null;
    private FileSource source = null;
    // Current read position within the input stream
    private int position = 0;

    public final byte[] getBodyData() {
        return this.bodyData;
    }

    public final byte[] getHeaderData() {
        return this.headerData;
    }

    /**
     * Closes the data stream and then its source. An IOException from either is printed; if
     * closing the stream throws, the source is not closed.
     */
    public void close() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6831, new Class[0], Void.TYPE).isSupported) {
            try {
                if (this.input != null) {
                    this.input.close();
                }

                if (this.source != null) {
                    this.source.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean hasSource() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6832, new Class[0], Boolean.TYPE);
        // True only while a source exists and reports itself open.
        return result.isSupported ? (Boolean) result.result : (this.source == null ? false : this.source.isOpen());
    }

    /**
     * Keeps an already open source and creates a FileSource only when none is open. Any previous
     * stream is closed before a fresh one is taken, and position restarts at 0 to match it.
     */
    private void open(String path) throws IOException {
        if (!PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 6833, new Class[]{String.class}, Void.TYPE).isSupported) {
            if (this.source == null || !this.source.isOpen()) {
                this.source = new FileSource(path);
            }

            if (this.input != null) {
                this.input.close();
            }
            this.input = this.source.openDataStream();
            this.position = 0;
        }
    }

    /**
     * Restarts reading at file start so readRange can reach an offset behind the current position;
     * it uses input and source, so open must have run.
     */
    private void reopen() throws IOException {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6834, new Class[0], Void.TYPE).isSupported) {
            this.input.close();
            this.input = this.source.openDataStream();
            this.position = 0;
        }
    }

    /**
     * Returns false when the magic number differs or a record's declared payload is negative or
     * longer than the bytes left, and true otherwise. IO errors from open, readByte or readFully
     * propagate to the caller as exceptions.
     */
    public boolean loadFile(String path) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 6835, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            // Allocated before any field is parsed so that field 241 has a target to copy into.
            this.keyBytes = new byte[16];
            this.open(path);
            if (this.source == null) {
                return false;
            }
            // The first four bytes, read little-endian, must equal the expected magic constant.
            // readIntLE does not advance position, so the next line does it.
            int magic = readIntLE(this.input);
            this.position += 4;
            if (magic != -560292983) {
                return false;
            } else {
                // File offset of the next record's tag byte. It starts at 4, just past the magic
                // number, and grows by each record's declared length, so it tracks position as
                // long as the declared lengths match what was consumed.
                int offset = 4;

                while (this.position < this.source.getLength()) {
                    char tag = unsignedByteToChar(this.input.readByte());
                    ++this.position;
                    if (tag == 35) {
                        // '#': header field record
                        short fieldId = readShortLE(this.input);
                        this.position += 2;
                        byte fieldType = this.input.readByte();
                        ++this.position;
                        // The length byte is signed and counts the 5-byte prefix. For example,
                        // length 13 leaves 8 data bytes, while a byte of 0x80 reads as -128, gives
                        // a negative dataLength and rejects the file, so only lengths 5 to 127
                        // pass.
                        byte recordLength = this.input.readByte();
                        ++this.position;
                        int dataLength = recordLength - 5;
                        // A payload longer than the remaining bytes returns false instead of
                        // running readFully past the end of the stream.
                        if (dataLength < 0 || dataLength > this.source.getLength() - this.position) {
                            return false;
                        }
                        byte[] data = new byte[dataLength];
                        this.input.readFully(data, 0, dataLength);
                        this.position += dataLength;
                        // parseField may set textKey, imageKey, dataKey or compressKey, which
                        // decide how later '$' blocks are handled.
                        this.parseField(fieldId, fieldType, data);
                        offset += recordLength;
                    } else if (tag == 36) {
                        // '$': data block record
                        int blockKey = readIntLE(this.input);
                        this.position += 4;
                        int blockLength = readIntLE(this.input);
                        this.position += 4;
                        // Every block is recorded, whatever its key, before its length is checked,
                        // so a rejected block still leaves entries in the three lists.
                        this.blockKeys.addElement(new Integer(blockKey));
                        this.blockLengths.addElement(new Integer(blockLength));
                        this.blockOffsets.addElement(new Integer(offset));
                        // blockLength includes the 9-byte prefix. For example, a length of 41
                        // gives 32 payload bytes, which a text-index block reads as 8 keys.
                        int dataLength = blockLength - 9;
                        if (dataLength < 0 || dataLength > this.source.getLength() - this.position) {
                            return false;
                        }
                        byte[] data = new byte[dataLength];
                        this.input.readFully(data, 0, dataLength);
                        this.position += dataLength;
                        // Each 4-byte group is one little-endian key, and trailing bytes beyond a
                        // multiple of four are ignored. The list is cleared first, so a later
                        // text-index block replaces an earlier one.
                        if (blockKey == this.textKey) {
                            int count = dataLength / 4;
                            this.textIndexes.removeAllElements();

                            for (int index = 0; index < count; ++index) {
                                byte[] entry = new byte[]{data[index * 4], data[index * 4 + 1], data[index * 4 + 2], data[index * 4 + 3]};
                                int value = bytesToInt(entry);
                                this.textIndexes.addElement(new Integer(value));
                            }
                        }

                        // Unlike the text index, this list is not cleared, so several image-index
                        // blocks append to one list.
                        if (blockKey == this.imageKey) {
                            int count = dataLength / 4;

                            for (int index = 0; index < count; ++index) {
                                byte[] entry = new byte[]{data[index * 4], data[index * 4 + 1], data[index * 4 + 2], data[index * 4 + 3]};
                                this.imageIndexes.addElement(new Integer(bytesToInt(entry)));
                            }
                        }

                        if (blockKey == this.dataKey) {
                            this.bodyData = data;
                        }

                        if (blockKey == this.compressKey) {
                            // Length-prefixed string entries
                            int index = 0;
                            int entryLength;

                            // Each entry is one length byte followed by that many bytes of
                            // little-endian UTF-16. unsignedByteToChar yields 0 to 255, so the
                            // loop stops only at the end of data or at an entry that would run
                            // past it. For example, bytes 04 41 00 42 00 give "AB".
                            while (index < data.length && (entryLength = unsignedByteToChar(data[index])) >= 0) {
                                if (index + 1 + entryLength > data.length) {
                                    break;
                                }
                                byte[] entry = new byte[entryLength];
                                System.arraycopy(data, index + 1, entry, 0, entry.length);
                                this.strings.addElement(bytesToString(entry));
                                index += entryLength + 1;
                            }
                        }

                        offset += blockLength;
                    } else {
                        // Any other tag byte is passed over one byte at a time, and scanning stops
                        // once 21 or fewer bytes remain after it.
                        if (this.position + 5 + 16 >= this.source.getLength()) {
                            break;
                        }

                        ++offset;
                    }
                }

                // With both at -1, isLastBlock compares 0 with -1 and returns false until another
                // caller sets them.
                this.totalBlocks = -1;
                this.currentBlock = -1;
                if (!this.hasTextIndex && !this.hasImageIndex) {
                    return true;
                } else {
                    // findMax returns -1 when no block was read, and Math.max turns that into an
                    // empty array.
                    this.decodedBuffer = new byte[Math.max(findMax(this.blockLengths), 0)];
                    return true;
                }
            }
        }
    }

    /**
     * Advances the given stream by count bytes through StreamSkipper.skipFully; it does not touch
     * position, so readRange sets position itself afterwards.
     */
    public void skip(DataInputStream stream, int count) {
        if (!PatchProxy.proxy(new Object[]{stream, new Integer(count)}, this, changeQuickRedirect, false, 6836, new Class[]{DataInputStream.class, Integer.TYPE}, Void.TYPE).isSupported) {
            StreamSkipper.skipFully(stream, count);
        }
    }

    /**
     * Applies a field only when its type is 0, 1 or 3, so any other type is ignored. Unknown ids
     * fall to the default branch and change nothing.
     */
    public void parseField(short fieldId, byte fieldType, byte[] data) {
        if (!PatchProxy.proxy(new Object[]{new Short(fieldId), new Byte(fieldType), data}, this, changeQuickRedirect, false, 6837, new Class[]{Short.TYPE, Byte.TYPE, byte[].class}, Void.TYPE).isSupported) {
            if (fieldType == 1 || fieldType == 3 || fieldType == 0) {
                switch (fieldId) {
                    case 1:
                        // Field 1 holds one flag byte followed by a little-endian 16-bit page
                        // size; a field shorter than 3 bytes leaves both unchanged.
                        if (data.length >= 3) {
                            this.flag = data[0];
                            this.pageSize = bytesToShort(new byte[]{data[1], data[2]});
                        }
                        break;
                    case 2:
                        this.title = bytesToString(data);
                        break;
                    case 3:
                        this.author = bytesToString(data);
                        break;
                    case 4:
                        this.publisher = bytesToString(data);
                        break;
                    case 5:
                        this.language = bytesToString(data);
                        break;
                    case 6:
                        this.coverUrl = bytesToString(data);
                        break;
                    case 7:
                        this.genre = bytesToString(data);
                        break;
                    case 8:
                        this.version = bytesToString(data);
                        break;
                    case 9:
                        this.copyright = bytesToString(data);
                        break;
                    case 10:
                        // Like the other int fields, a field that is not exactly four bytes long
                        // yields 0.
                        this.timestamp = bytesToInt(data);
                        break;
                    case 11:
                        this.rawLength = bytesToInt(data);
                    case 12:
                    case 13:
                    default:
                        break;
                    case 14:
                        // An empty field counts as false; otherwise only the first byte is
                        // checked.
                        if (data.length == 0 || data[0] == 0) {
                            this.hasImageIndex = false;
                        } else {
                            this.hasImageIndex = true;
                        }
                        break;
                    case 15:
                        if (data.length == 0 || data[0] == 0) {
                            this.hasTextIndex = false;
                        } else {
                            this.hasTextIndex = true;
                        }
                        break;
                    case 129:
                        this.textKey = bytesToInt(data);
                        break;
                    case 130:
                        // Field 130 holds one type byte and then the four-byte data key; shorter
                        // data leaves both unchanged.
                        if (data.length >= 5) {
                            this.keyType = data[0];
                            this.dataKey = bytesToInt(new byte[]{data[1], data[2], data[3], data[4]});
                        }
                        break;
                    case 131:
                        this.imageKey = bytesToInt(data);
                        break;
                    case 132:
                        this.compressKey = bytesToInt(data);
                        break;
                    case 241:
                        // Only the first 16 bytes are copied, into the array allocated by
                        // loadFile.
                        if (data.length >= 16) {
                            System.arraycopy(data, 0, this.keyBytes, 0, 16);
                        }
                }
            }
        }
    }

    /**
     * Checks timestamp and pageSize against keyBytes. When all 16 bytes are zero, timestamp must
     * be at least 100000000 and pageSize at least 1024; when any byte is nonzero, both must be
     * below those bounds. For example, a nonzero key with pageSize 4096 returns false. valid is
     * never reassigned, so true means both checks passed.
     */
    public boolean isValidHeader() {
        boolean valid = true;
        int index = 0;

        boolean emptyKey;
        // Stops at the first nonzero byte, or after all 16 are found to be zero.
        while (true) {
            if (index >= 16) {
                emptyKey = true;
                break;
            }

            if (this.keyBytes[index] != 0) {
                emptyKey = false;
                break;
            }

            ++index;
        }

        if (emptyKey) {
            if (this.timestamp < 100000000) {
                return false;
            }

            if (this.pageSize < 1024) {
                return false;
            }
        } else {
            if (this.timestamp >= 100000000) {
                return false;
            }

            if (this.pageSize >= 1024) {
                return false;
            }
        }

        return valid;
    }

    /**
     * Returns the undecoded payload of the first block whose key equals textIndexes[index]. It
     * returns null when neither index flag is set, when the index is out of range, when no block
     * has that key, or when readRange fails.
     */
    public byte[] getTextBytes(int index) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 6838, new Class[]{Integer.TYPE}, byte[].class);
        if (result.isSupported) {
            return (byte[]) result.result;
        } else if (!this.hasTextIndex && !this.hasImageIndex) {
            return null;
        } else if (index >= 0 && index < this.textIndexes.size()) {
            int key = (Integer) this.textIndexes.elementAt(index);
            int size = this.blockKeys.size();

            for (int i = 0; i < size; ++i) {
                int blockKey = (Integer) this.blockKeys.elementAt(i);
                int start = (Integer) this.blockOffsets.elementAt(i);
                int length = (Integer) this.blockLengths.elementAt(i);
                if (blockKey == key) {
                    // Skips the 9-byte record prefix so that only the payload is read.
                    start += 9;
                    length -= 9;
                    return this.readRange(start, length);
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Inflates the block for textIndexes[index] into buffer starting at bufferOffset. It returns
     * -1 if reading or inflating throws, and 0 otherwise, including when the index is out of range
     * or no key matches. Unlike getTextBytes it checks neither index flag, and it keeps scanning
     * after a match, so every block with that key is inflated into the same place.
     */
    public int decodeTextInto(byte[] buffer, int bufferOffset, int index) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{buffer, new Integer(bufferOffset), new Integer(index)
        }, this, changeQuickRedirect, false, 6839, new Class[]{byte[].class, Integer.TYPE, Integer.TYPE
        }, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        } else if (index >= 0 && index < this.textIndexes.size()) {
            int key = (Integer) this.textIndexes.elementAt(index);
            int size = this.blockKeys.size();

            for (int i = 0; i < size; ++i) {
                int blockKey = (Integer) this.blockKeys.elementAt(i);
                if (key == blockKey) {
                    int length = (Integer) this.blockLengths.elementAt(i);
                    int start = (Integer) this.blockOffsets.elementAt(i) + 9;
                    length -= 9;

                    try {
                        // A failed readRange returns null, which makes decompressInto throw; that
                        // is caught here and also gives -1.
                        decompressInto(buffer, bufferOffset, this.readRange(start, length));
                    } catch (Exception e) {
                        return -1;
                    }
                }
            }

            return 0;
        } else {
            return 0;
        }
    }

    /**
     * Same lookup as decodeTextInto, but it inflates into a new 32768-byte array stored in
     * decodedBuffer. The buffer is cleared before reading, so a failure leaves it null and returns
     * -1.
     */
    public int decodeText(int index) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 6840, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        } else if (index >= 0 && index < this.textIndexes.size()) {
            int key = (Integer) this.textIndexes.elementAt(index);
            int size = this.blockKeys.size();

            for (int i = 0; i < size; ++i) {
                int blockKey = (Integer) this.blockKeys.elementAt(i);
                int length = (Integer) this.blockLengths.elementAt(i);
                int start = (Integer) this.blockOffsets.elementAt(i);
                if (key == blockKey) {
                    try {
                        this.decodedBuffer = null;
                        start += 9;
                        length -= 9;
                        this.decodedBuffer = decompress(this.readRange(start, length));
                    } catch (Exception e) {
                        return -1;
                    }
                }
            }

            return 0;
        } else {
            return 0;
        }
    }

    /**
     * True when currentBlock is one below totalBlocks. For example, 4 and 5 give true, and the -1
     * and -1 left by loadFile give false.
     */
    public boolean isLastBlock() {
        return this.currentBlock + 1 == this.totalBlocks;
    }

    /**
     * Scans a vector of Integer values for the largest one; an empty vector gives -1.
     */
    public static int findMax(Vector values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, (Object) null, changeQuickRedirect, true, 6841, new Class[]{Vector.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        } else {
            int max = -1;
            int i = 0;

            for (int size = values.size(); i < size; ++i) {
                int value = (Integer) values.elementAt(i);
                if (max < value) {
                    max = value;
                }
            }

            return max;
        }
    }

    /**
     * Both arrays must be non-null. It returns false at the first length or byte difference.
     */
    public static boolean arraysEqual(byte[] first, byte[] second) {
        if (first.length != second.length) {
            return false;
        } else {
            for (int i = 0; i < first.length; ++i) {
                if (first[i] != second[i]) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Reads four bytes, least significant first; for example, bytes 01 02 03 04 give 0x04030201.
     * Any failed read yields -1, because the value is set to -1 and ORing later bytes into -1
     * leaves it -1. The first-byte conversion does not change the result, since & 255 keeps the
     * same low 8 bits.
     */
    public static int readIntLE(DataInputStream stream) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{stream}, (Object) null, changeQuickRedirect, true, 6842, new Class[]{DataInputStream.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        } else {
            int value = 0;

            for (int shift = 0; shift < 32; shift += 8) {
                try {
                    byte current = stream.readByte();
                    if (shift == 0) {
                        current = (byte) unsignedByteToChar(current);
                    }

                    value |= (current & 255) << shift;
                } catch (IOException e) {
                    value = -1;
                }
            }

            return value;
        }
    }

    /**
     * Reads the low byte first and the high byte sign-extended: FF 7F gives 0x7FFF and 00 80 gives
     * -32768. Any IOException returns 0.
     */
    public static short readShortLE(DataInputStream stream) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{stream}, (Object) null, changeQuickRedirect, true, 6843, new Class[]{DataInputStream.class}, Short.TYPE);
        if (result.isSupported) {
            return (Short) result.result;
        } else {
            int low;
            byte high;
            try {
                int first = stream.readByte();
                low = (byte) (first < 0 ? first + 256 : first) & 255;
                high = stream.readByte();
            } catch (IOException e) {
                return 0;
            }

            return (short) (high << 8 | low);
        }
    }

    /**
     * Returns length bytes from absolute file offset start using the shared stream. A target at or
     * after position is reached by skipping forward; an earlier one reopens the stream at 0 and
     * skips start bytes. position is then set to start + length so the next forward read can skip.
     * An IOException is printed and returns null.
     */
    public byte[] readRange(int start, int length) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(start), new Integer(length)}, this, changeQuickRedirect, false, 6844, new Class[]{Integer.TYPE, Integer.TYPE}, byte[].class);
        if (result.isSupported) {
            return (byte[]) result.result;
        } else {
            try {
                byte[] data = new byte[length];
                if (this.position <= start) {
                    this.skip(this.input, start - this.position);
                } else {
                    this.reopen();
                    this.skip(this.input, start);
                }

                this.input.readFully(data, 0, length);
                this.position = start + length;
                return data;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Reads through its own FileSource, independent of any loaded book, and always closes both the
     * stream and the source. It makes one skip and one read without looping, so near the end of
     * the file the tail of the returned buffer stays zero. Any IOException or RuntimeException
     * gives null.
     */
    public static byte[] readFileRange(String path, int offset, int length) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path, new Integer(offset), new Integer(length)}, (Object) null, changeQuickRedirect, true, 6845, new Class[]{String.class, Integer.TYPE, Integer.TYPE}, byte[].class);
        if (result.isSupported) {
            return (byte[]) result.result;
        } else {
            byte[] data = null;
            DataInputStream stream = null;
            FileSource fileSource = null;

            try {
                fileSource = new FileSource(path);
                stream = new DataInputStream(fileSource.openFileStream());
                long skipCount = (long) offset;

                stream.skip(skipCount);
                byte[] buffer = new byte[length];
                stream.read(buffer, 0, length);
                data = buffer;
            } catch (IOException | RuntimeException e) {
                // An unreadable range yields null
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }

                if (fileSource != null) {
                    try {
                        fileSource.close();
                    } catch (IOException e) {
                    }
                }
            }

            return data;
        }
    }

    /**
     * Inflates compressed into output starting at outputOffset. With more than 102400 bytes free,
     * all input is offered at once, and each round points the output back at outputOffset with
     * 32768 bytes of room. Otherwise, input and output are offered one byte per call, starting at
     * outputOffset, until 32768 bytes come out or all input is consumed. Either way, output must
     * have room for outputOffset + 32768 bytes.
     */
    public static void decompressInto(byte[] output, int outputOffset, byte[] compressed) throws Exception {
        if (!PatchProxy.proxy(new Object[]{output, new Integer(outputOffset), compressed}, (Object) null, changeQuickRedirect, true, 6846, new Class[]{byte[].class, Integer.TYPE, byte[].class}, Void.TYPE).isSupported) {
            // Collects garbage before the free-memory check, and again after inflateEnd.
            System.gc();
            int length = compressed.length;
            BlockDecoder decoder = new BlockDecoder();
            decoder.nextIn = compressed;
            decoder.nextInIndex = 0;
            if (Runtime.getRuntime().freeMemory() > 102400L) {
                decoder.availIn = compressed.length;
                decoder.inflateInit();

                while (decoder.totalIn < length) {
                    decoder.nextOut = output;
                    decoder.nextOutIndex = outputOffset;
                    decoder.availOut = 32768;
                    // A return of 1 from inflate ends the loop early and any other nonzero return
                    // is a decoding error; the loop otherwise runs until all compressed input has
                    // been consumed.
                    int code = decoder.inflate(0);
                    if (code == 1) {
                        break;
                    }
                    if (code != 0) {
                        throw new IOException("inflate error " + code);
                    }
                }
            } else {
                // Low memory: inflate one byte at a time
                decoder.nextOut = output;
                decoder.nextOutIndex = outputOffset;
                decoder.inflateInit();

                // In this path, only BlockDecoder.DATA_ERROR throws; other nonzero codes let the
                // loop continue.
                while (decoder.totalOut < 32768 && decoder.totalIn < length) {
                    decoder.availOut = 1;
                    decoder.availIn = 1;
                    int code = decoder.inflate(0);
                    if (code == 1) {
                        break;
                    }
                    if (code == BlockDecoder.DATA_ERROR) {
                        throw new IOException("inflate error " + code);
                    }
                }
            }

            decoder.inflateEnd();
            System.gc();
        }
    }

    /**
     * Same two inflate paths as decompressInto, but the output is a new 32768-byte array filled
     * from index 0. The whole array is returned, whatever the decoded length.
     */
    public static byte[] decompress(byte[] compressed) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{compressed}, (Object) null, changeQuickRedirect, true, 6847, new Class[]{byte[].class}, byte[].class);
        if (result.isSupported) {
            return (byte[]) result.result;
        } else {
            System.gc();
            int length = compressed.length;
            byte[] output = new byte[32768];
            BlockDecoder decoder = new BlockDecoder();
            decoder.nextIn = compressed;
            decoder.nextInIndex = 0;
            if (Runtime.getRuntime().freeMemory() > 102400L) {
                decoder.availIn = compressed.length;
                decoder.inflateInit();

                while (decoder.totalIn < length) {
                    decoder.nextOut = output;
                    decoder.nextOutIndex = 0;
                    decoder.availOut = 32768;
                    int code = decoder.inflate(0);
                    if (code == 1) {
                        break;
                    }
                    if (code != 0) {
                        throw new IOException("inflate error " + code);
                    }
                }
            } else {
                // Low memory: inflate one byte at a time
                decoder.nextOut = output;
                decoder.nextOutIndex = 0;
                decoder.inflateInit();

                while (decoder.totalOut < 32768 && decoder.totalIn < length) {
                    decoder.availOut = 1;
                    decoder.availIn = 1;
                    int code = decoder.inflate(0);
                    if (code == 1) {
                        break;
                    }
                    if (code == BlockDecoder.DATA_ERROR) {
                        throw new IOException("inflate error " + code);
                    }
                }
            }

            decoder.inflateEnd();
            System.gc();
            return output;
        }
    }

    /**
     * Copies the stream into an array of size bytes in 512-byte chunks until read returns 0 or -1.
     * An IOException stops early with the bytes filled so far; an OutOfMemoryError pauses three
     * seconds and then returns the partly filled array.
     */
    public static byte[] readAllBytes(DataInputStream stream, long size) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{stream, new Long(size)}, (Object) null, changeQuickRedirect, true, 6848, new Class[]{DataInputStream.class, Long.TYPE}, byte[].class);
        if (result.isSupported) {
            return (byte[]) result.result;
        } else {
            byte[] data = new byte[(int) size];
            byte[] chunk = new byte[512];
            int filled = 0;

            while (true) {
                try {
                    int read = stream.read(chunk);
                    if (read <= 0) {
                        System.gc();
                        break;
                    }

                    System.arraycopy(chunk, 0, data, filled, read);
                    filled += read;
                    chunk = new byte[512];
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();

                    try {
                        Thread.sleep(3000L);
                    } catch (InterruptedException interrupted) {
                    }

                    return data;
                }
            }

            return data;
        }
    }

    /**
     * Returns a copy of length bytes from start, or null when the range is invalid, the length is
     * negative, or source is null, since each of these throws a RuntimeException.
     */
    public static byte[] copyRange(byte[] source, int start, int length) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{source, new Integer(start), new Integer(length)}, (Object) null, changeQuickRedirect, true, 6849, new Class[]{byte[].class, Integer.TYPE, Integer.TYPE}, byte[].class);
        if (result.isSupported) {
            return (byte[]) result.result;
        } else {
            byte[] copy;

            try {
                copy = new byte[length];
                System.arraycopy(source, start, copy, 0, length);
            } catch (RuntimeException e) {
                copy = null;
                e.printStackTrace();
            }

            return copy;
        }
    }

    /**
     * Reads four bytes at offset as little-endian, returning 0 if any of them is out of range. The
     * (char) casts and shift pairs keep just the 8 bits of each byte in place; for example, bytes
     * 78 56 34 12 give 0x12345678, and an FF byte contributes only 0xFF at its position.
     */
    public static int readIntAt(byte[] data, int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data, new Integer(offset)}, (Object) null, changeQuickRedirect, true, 6850, new Class[]{byte[].class, Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        } else {
            byte[] bytes = new byte[4];

            try {
                bytes[0] = data[offset];
                bytes[1] = data[offset + 1];
                bytes[2] = data[offset + 2];
                bytes[3] = data[offset + 3];
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }

            int high = (char) bytes[3] << 24;
            int midHigh = (char) bytes[2] << 24 >>> 8;
            int midLow = (char) bytes[1] << 24 >>> 16;
            int low = bytes[0];
            return high + midHigh + midLow + (low < 0 ? low + 256 : low);
        }
    }

    /**
     * Inverse of bytesToInt, least significant byte first: 0x12345678 becomes 78 56 34 12.
     */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value << 24 >>> 24), (byte) (value << 16 >>> 24), (byte) (value << 8 >>> 24), (byte) (value >>> 24)};
    }

    /**
     * Reads two bytes at offset, low byte first, and returns 0 if either is out of range. The high
     * byte is placed in bits 8 to 15 before the short cast, so 00 80 gives -32768 and FF 00 gives
     * 255.
     */
    public static short readShortAt(byte[] data, int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data, new Integer(offset)}, (Object) null, changeQuickRedirect, true, 6851, new Class[]{byte[].class, Integer.TYPE}, Short.TYPE);
        if (result.isSupported) {
            return (Short) result.result;
        } else {
            byte[] bytes = new byte[2];

            try {
                bytes[0] = data[offset];
                bytes[1] = data[offset + 1];
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }

            int high = (char) bytes[1] << 24 >>> 16;
            int low = bytes[0];
            return (short) (high + (low < 0 ? low + 256 : low));
        }
    }

    /**
     * Returns 0 for an out-of-range offset, which looks the same as a real zero byte.
     */
    public static byte readByteAt(byte[] data, int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data, new Integer(offset)}, (Object) null, changeQuickRedirect, true, 6852, new Class[]{byte[].class, Integer.TYPE}, Byte.TYPE);
        if (result.isSupported) {
            return (Byte) result.result;
        } else {
            byte[] bytes = new byte[1];

            try {
                bytes[0] = data[offset];
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }

            return bytes[0];
        }
    }

    /**
     * Decodes little-endian UTF-16 bytes; an odd length gives an empty string.
     */
    public static String bytesToString(byte[] data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, (Object) null, changeQuickRedirect, true, 6853, new Class[]{byte[].class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            StringBuffer buffer = new StringBuffer();
            if (data.length % 2 != 0) {
                return buffer.toString();
            } else {
                for (int i = 0; i < data.length / 2; ++i) {
                    // Each pair is the low byte and then the high byte: 41 00 gives 'A' and 00 04
                    // gives U+0400. The adjustments remove sign extension, so a high byte of 0x80
                    // gives 0x8000.
                    int low = data[i * 2];
                    if (low < 0) {
                        low += 256;
                    }

                    int high = data[i * 2 + 1] << 8;
                    if (high < 0) {
                        high += 65536;
                    }

                    buffer.append((char) (low + high));
                }

                return buffer.toString();
            }
        }
    }

    /**
     * Writes each char low byte first; the byte cast keeps the low 8 bits, so "A" becomes 41 00. A
     * null text is caught and returns null.
     */
    public static byte[] stringToBytes(String text) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{text}, (Object) null, changeQuickRedirect, true, 6854, new Class[]{String.class}, byte[].class);
        if (result.isSupported) {
            return (byte[]) result.result;
        } else {
            byte[] data;

            try {
                data = new byte[text.length() * 2];

                for (int i = 0; i < text.length(); ++i) {
                    data[i * 2] = (byte) (text.charAt(i) << 8 >>> 8);
                    data[i * 2 + 1] = (byte) (text.charAt(i) >>> 8);
                }
            } catch (Exception e) {
                e.printStackTrace();
                data = null;
            }

            return data;
        }
    }

    /**
     * Same byte order and sign handling as readIntAt, but it takes the whole array and returns 0
     * unless it is exactly four bytes long.
     */
    public static int bytesToInt(byte[] data) {
        if (data.length != 4) {
            return 0;
        } else {
            int high = (char) data[3] << 24;
            int midHigh = (char) data[2] << 24 >>> 8;
            int midLow = (char) data[1] << 24 >>> 16;
            int low = data[0];
            return high + midHigh + midLow + (low < 0 ? low + 256 : low);
        }
    }

    /**
     * The high byte keeps its sign, so 00 FF gives -256 and 34 12 gives 0x1234. Any length other
     * than 2 gives 0.
     */
    public static int bytesToShort(byte[] data) {
        if (data.length != 2) {
            return 0;
        } else {
            return (data[1] << 8) + (data[0] & 255);
        }
    }

    /**
     * Decodes a little-endian UTF-16 range, leaving out U+2029 characters.
     */
    public static String bytesToStringRange(byte[] data, int start, int length) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data, new Integer(start), new Integer(length)}, (Object) null, changeQuickRedirect, true, 6855, new Class[]{byte[].class, Integer.TYPE, Integer.TYPE}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            StringBuffer buffer = new StringBuffer();
            // Returns an empty string for an odd length, a start outside data, a non-positive
            // length, or a range running past the end.
            if (length % 2 != 0) {
                return buffer.toString();
            } else if (start >= 0 && start < data.length) {
                if (length > 0 && start + length <= data.length) {
                    for (int i = 0; i < length / 2; ++i) {
                        int index = i * 2 + start;
                        int low = data[index];
                        if (low < 0) {
                            low += 256;
                        }

                        index = index + 1;
                        int high = data[index] << 8;
                        if (high < 0) {
                            high += 65536;
                        }

                        // The pair left out is low byte 41 with high part 8192, which together
                        // form 0x2029.
                        if (low != 41 || high != 8192) {
                            buffer.append((char) (low + high));
                        }
                    }

                    return buffer.toString();
                } else {
                    return buffer.toString();
                }
            } else {
                return buffer.toString();
            }
        }
    }

    /**
     * Same encoding as stringToBytes, but on an exception it returns whatever array exists by
     * then; that array is null when text itself is null.
     */
    public static byte[] stringToBytesChecked(String text) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{text}, (Object) null, changeQuickRedirect, true, 6856, new Class[]{String.class}, byte[].class);
        if (result.isSupported) {
            return (byte[]) result.result;
        } else {
            byte[] data = null;

            try {
                data = new byte[text.length() * 2];

                for (int i = 0; i < text.length(); ++i) {
                    data[i * 2] = (byte) (text.charAt(i) << 8 >>> 8);
                    data[i * 2 + 1] = (byte) (text.charAt(i) >>> 8);
                }

                return data;
            } catch (Exception e) {
                return data;
            }
        }
    }

    /**
     * Maps a signed byte to its unsigned value, so -1 becomes 255 and 127 stays 127.
     */
    private static char unsignedByteToChar(byte value) {
        return (char) (value < 0 ? value + 256 : value);
    }

    /**
     * Maps 0 to 9 to '0' to '9' and values from 10 up to 'a' + (value - 10), so 15 gives 'f'.
     * There is no upper bound, so 16 gives 'g'. Negative values give '0'.
     */
    public static char digitToHex(int value) {
        return (char) (value < 0 ? 48 : (value <= 9 ? value + 48 : (value >= 10 ? value - 10 + 97 : 48)));
    }
}
