/*
 * Reads a chapter stored as an entry named ad.xml inside a zip archive and turns one page of its
 * items into text and media elements. openStream extracts the entry, decodes its two-byte
 * little-endian characters and returns them as a stream that createParser wraps in a pull parser.
 * getChapterSize walks every item once to total the characters each item contributes and caches
 * that in chapterSize. loadPages repeats the walk with the same per-item lengths, skips offset
 * characters and fills a page of size elements. Both walks expect a root tadu element holding a
 * header element, then a container of item elements whose children are key/value text tags.
 */
package com.tallatix.android.ui.view.reader.buffer;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.ui.view.reader.advert.MediaElement;
import com.tallatix.android.ui.view.reader.advert.PageElement;
import com.tallatix.android.ui.view.reader.advert.TextElement;
import com.tallatix.android.ui.view.reader.error.ReaderException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 全文xml章节加载
 */
public class XmlChapterLoader extends ChapterLoader {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Replaces the text of every title item, so the caller's title, not the file, decides the
     * heading.
     */
    private String title = "";//章节标题

    public XmlChapterLoader(String title) {
        this.title = title;
    }

    @Override
    public PageElement[] loadPages() {

        // When the patch proxy reports support, its result is returned and the body does not run;
        // every method here opens with this guard.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6739, new Class[]{}, PageElement[].class);
        if (proxy.isSupported) {
            return (PageElement[]) proxy.result;
        }

        InputStream stream = null;

        // Stays null on failure: unlike the gzip loader, every exception here, the ReaderException
        // below included, is caught and turned into a null result.
        PageElement[] chapter = null;

        try {
            if (chapterSize == 0) {
                chapterSize = getChapterSize();
            }

            // getChapterSize leaves 0 when the entry could not be read or parsed.
            if (chapterSize == 0) {
                throw new ReaderException("chapterSize is zero :" + path, mode == MODE_START ? 2 : 0);
            }

            // Unlike the gzip loader, size counts elements, not bytes, and offset is rewritten
            // into the number of characters still to skip before the page starts.
            int size = 0;
            if (mode == MODE_START) {//顺序加载
                // e.g. chapterSize 1500, pageSize 1000, offset 1000: size 500, with the first 1000
                // characters skipped.
                if (chapterSize - offset > pageSize) {
                    size = pageSize;
                } else {
                    size = chapterSize - offset;
                }
            } else {
                if (offset >= chapterSize) {
                    offset = 0;
                }
                // Backward mode: offset 3000 with pageSize 1000 becomes size 1000 starting after
                // 2000 skipped characters.
                if (offset > pageSize) {
                    size = pageSize;
                    offset = offset - pageSize;
                } else if (offset == 0) {
                    if (chapterSize > pageSize) {
                        size = pageSize;
                        // The page is the last pageSize characters of the chapter.
                        offset = chapterSize - pageSize;
                    } else {
                        size = chapterSize;
                        offset = 0;
                    }
                } else {
                    // For 0 < offset <= pageSize the page is the chapter start up to offset, so
                    // nothing is skipped.
                    size = offset;
                    offset = 0;
                }
            }

            // Each load reopens the archive and decodes the whole entry again.
            stream = openStream();

            XmlPullParser parser = createParser(stream);

            chapter = new PageElement[size];

            //跳过tadu节点
            parser.nextTag();
            // Checks the root start tag, then steps to the header element, whose child tags are
            // consumed unread until its end tag.
            parser.require(XmlPullParser.START_TAG, null, "tadu");
            parser.nextTag();

            //跳过头部节点
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                parser.require(XmlPullParser.START_TAG, null, null);
                parser.nextText();
            }

            // Steps from the header's end tag to the start of the item container; the loop below
            // stops at the container's end tag or once size elements are filled.
            parser.nextTag();
            int charIndex = 0;
            //读取item节点
            while (parser.nextTag() != XmlPullParser.END_TAG && charIndex < size) {
                parser.require(XmlPullParser.START_TAG, null, "item");

                XmlItem item = new XmlItem();
                // Only blank items set this true, and it is copied onto each of their characters.
                boolean isHighlighted = false;//是否高亮，仅空格类型

                float height = 0.0f;
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    String key = parser.getName();
                    String value = parser.nextText();

                    // Empty values are skipped so the item's defaults stay; unknown keys are
                    // ignored.
                    if (value != null && value.length() > 0) {
                        value = new String(value.getBytes("utf-8"));
                        if (key.equals("type")) {
                            item.type = Integer.valueOf(value);
                        } else if (key.equals("text")) {
                            item.text = value;
                        } else if (key.equals("isBold")) {
                            item.bold = Boolean.valueOf(value);
                        } else if (key.equals("fontSize")) {
                            item.fontSize = Float.valueOf(value);
                        } else if (key.equals("isUnderline")) {
                            item.underline = Boolean.valueOf(value);
                        } else if (key.equals("url")) {
                            item.url = value;
                        } else if (key.equals("height")) {
                            // The raw value is kept so image items can use it unconverted below;
                            // other items keep the dpToPx result.
                            height = Float.valueOf(value);
                            item.height = AppUtils.dpToPx(height);
                        } else if (key.equals("width")) {
                            item.width = Integer.valueOf(value);
                        } else if (key.equals("gravity")) {
                            item.gravity = Integer.valueOf(value);
                        } else if (key.equals("imagePath")) {
                            item.imagePath = value;
                        }
                    }
                }

                //类型为标题，设置标题为章节名
                if (item.TYPE_TITLE == item.type) {
                    // The per-item lengths here must equal those in getChapterSize or charIndex
                    // will not reach size: a title is title plus a newline, and blank and image
                    // items count as one character each.
                    item.text = title + "\n";
                    isHighlighted = false;
                } else if (item.TYPE_BLANK == item.type) {
                    item.text = "\n";
                    isHighlighted = true;
                } else if (item.TYPE_IMAGE == item.type) {
                    item.text = "\n";
                    // Image items keep the height as written in the file, not the converted value.
                    item.height = height;
                }

                //xml保存回车为\$
                if (item.text != null && item.text.length() > 0) {
                    // Replacement happens before counting, as in getChapterSize, so skipped
                    // lengths stay consistent.
                    item.text = item.text.replace("\\$", "\n");
                }

                //只有标题和文本保留对齐方式
                if (item.TYPE_TITLE != item.type && item.TYPE_TEXT != item.type) {
                    // Every other type loses its alignment.
                    item.gravity = -1;
                }

                //处理偏移
                int count = item.text.length();
                // offset is used up across items: e.g. offset 7 over items of length 5 and 4 skips
                // the first item whole, leaving 2, then cuts the first two characters of the
                // second.
                boolean isMovedOffset = false;//是否被偏移整体跳过
                if (offset > 0) {
                    if (offset >= count) {
                        offset -= count;
                        isMovedOffset = true;
                    } else {
                        item.text = item.text.substring(offset);
                        offset = 0;
                    }
                }

                //被偏移跳过的项不做赋值
                if (!isMovedOffset) {
                    // An image uses one slot, matching the one character it counted for; the outer
                    // loop's charIndex check keeps it within the array.
                    if (item.TYPE_IMAGE == item.type) {
                        MediaElement element = new MediaElement();
                        element.setGravity(item.gravity);
                        element.setHeight(item.height);
                        element.setWidth(item.width);
                        element.setUrl(item.url);
                        element.setEntryName(item.imagePath);
                        chapter[charIndex] = element;
                        charIndex++;
                        continue;
                    }
                    if (item.text.length() > 0) {
                        char[] chars = item.text.toCharArray();
                        //文字
                        for (int i = 0; i < chars.length && charIndex < size; i++, charIndex++) {
                            TextElement textElement = new TextElement();
                            textElement.setChar(chars[i]);
                            textElement.setExtraSize(item.fontSize);
                            textElement.setGravity(item.gravity);
                            textElement.setBold(item.bold);
                            textElement.setUnderlined(item.underline);
                            textElement.setHighlighted(isHighlighted);
                            textElement.setHeight(item.height);
                            textElement.setUrl(item.url);
                            chapter[charIndex] = textElement;
                        }
                    }
                }
            }

            if (stream != null) {
                stream.close();
            }

            // A page that ends before all size slots are filled, e.g. an entry shorter than
            // chapterSize says, is dropped as null.
            if (charIndex != size) {
                chapter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            chapter = null;
        }
        return chapter;
    }

    @Override
    public int getChapterSize() {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6740, new Class[]{}, int.class);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }

        // Only the type and text keys affect the length; the full walk runs only while chapterSize
        // is 0 and its total is kept in the field.
        if (chapterSize == 0) {
            InputStream stream = null;
            try {
                stream = openStream();
                XmlPullParser parser = createParser(stream);

                //跳过tadu节点
                parser.nextTag();
                parser.require(XmlPullParser.START_TAG, null, "tadu");
                parser.nextTag();

                //跳过头部节点
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    parser.require(XmlPullParser.START_TAG, null, null);
                    parser.nextText();
                }

                int size = 0;//章节文字长度
                parser.nextTag();
                //读取item节点
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    parser.require(XmlPullParser.START_TAG, null, "item");

                    XmlItem item = new XmlItem();

                    while (parser.nextTag() != XmlPullParser.END_TAG) {
                        parser.require(XmlPullParser.START_TAG, null, null);
                        String key = parser.getName();
                        String value = parser.nextText();

                        if (value != null && value.length() > 0) {
                            value = new String(value.getBytes("utf-8"));
                        }

                        if (key.equals("type")) {
                            item.type = Integer.valueOf(value);
                        } else if (key.equals("text")) {
                            item.text = value;
                        }
                    }

                    //类型为标题，设置标题为章节名
                    if (item.TYPE_TITLE == item.type) {
                        item.text = title + "\n";
                    } else if (item.TYPE_BLANK == item.type) {
                        // Blank and image items count as one character, matching the single
                        // newline loadPages gives them.
                        item.text = " ";
                    } else if (item.TYPE_IMAGE == item.type) {
                        item.text = " ";
                    }

                    //xml保存回车为\$
                    if (item.text != null && item.text.length() > 0) {
                        item.text = item.text.replace("\\$", "\n");
                    }

                    if (item.text != null) {
                        size += item.text.length();
                    }
                }

                chapterSize = size;
            } catch (Exception e) {
                // Parse errors are printed and chapterSize keeps its earlier value, normally 0.
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return chapterSize;
    }

    private InputStream openStream() throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6741, new Class[]{}, InputStream.class);
        if (proxy.isSupported) {
            return (InputStream) proxy.result;
        }

        InputStream stream = null;
        ZipFile file = new ZipFile(path);
        byte[] textBytes;
        try {
            // The entry is looked up by name; the two bytes of its first character are dropped
            // before the rest is read into memory.
            ZipEntry entry = new ZipEntry("ad.xml");
            stream = file.getInputStream(entry);
            skipBytes(stream, 1);
            textBytes = FileUtils.readAllBytes(stream);
            if (stream != null) {
                stream.close();
            }
        } finally {
            file.close();
        }
        // The archive entry is fully read into memory, then converted; the ZipFile itself is
        // closed.
        stream = utf16ToStream(textBytes);
        return stream;

    }

    private void skipBytes(InputStream stream, int size) throws Exception {
        if (PatchProxy.proxy(new Object[]{stream, size}, this, changeQuickRedirect, false, 6742, new Class[]{InputStream.class, int.class}, Void.TYPE).isSupported) {
            return;
        }

        // size is in characters, so size * 2 bytes are consumed; each pass allocates an array for
        // the remaining count.
        int total = size * 2;
        while (total > 0) {
            total -= stream.read(new byte[total]);
        }
    }

    private InputStream utf16ToStream(byte[] buffer) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{buffer}, this, changeQuickRedirect, false, 6743, new Class[]{byte[].class}, InputStream.class);
        if (proxy.isSupported) {
            return (InputStream) proxy.result;
        }

        try {
            if (buffer == null || buffer.length == 0) {
                return null;
            }
            // Each byte pair is joined low byte first into one char; the pairs -1/-2 and 13/0
            // become spaces, as in the gzip loader.
            int length = buffer.length / 2;
            StringBuffer temp = new StringBuffer();
            //字节数组转字符串
            for (int i = 0; i < length; i++) {
                byte b0 = buffer[i * 2];
                byte b1 = buffer[i * 2 + 1];
                if (b0 == -1 && b1 == -2) {
                    temp.append(' ');
                } else {
                    if (b0 == 13 && b1 == 0) {
                        temp.append(' ');
                    } else {
                        temp.append((char) (((b1 << 8) & 0xFF00) | (b0 & 0xFF)));
                    }
                }
            }

            // The text is re-encoded with the platform default charset, which the
            // InputStreamReader in createParser also uses to read it back.
            return new ByteArrayInputStream(temp.toString().getBytes());
        } catch (Exception e) {
            // A decoding error returns null.
            e.printStackTrace();
        }
        return null;
    }

    private XmlPullParser createParser(InputStream stream) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{stream}, this, changeQuickRedirect, false, 6744, new Class[]{InputStream.class}, XmlPullParser.class);
        if (proxy.isSupported) {
            return (XmlPullParser) proxy.result;
        }

        XmlPullParser parser = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            parser = factory.newPullParser();
            // Creation errors are printed and the returned parser may be null, so the caller's
            // first parser call throws into its own catch.
            parser.setInput(new InputStreamReader(stream));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parser;
    }

    /**
     * Holds one item's fields while its child tags are read; the type constants are instance
     * fields, compared as item.TYPE_TITLE and so on.
     */
    private class XmlItem {
        final int TYPE_NONE = 0;//无
        final int TYPE_TITLE = 1;//标题
        final int TYPE_TEXT = 2;//文本
        final int TYPE_BLANK = 3;//空格
        final int TYPE_IMAGE = 4;//图片

        /**
         * Defaults apply whenever a key is absent or empty; the empty text means an item without a
         * text tag adds no characters.
         */
        int type = TYPE_NONE;
        String text = "";
        boolean bold = false;
        float fontSize = 0;
        boolean underline = false;//是否有下划线
        String url = "";
        float height = 0.0f;
        float width = 0.0f;
        /**
         * -1 is also forced onto every type other than title and text.
         */
        int gravity = -1;//对齐方式
        String imagePath = "";
    }
}
