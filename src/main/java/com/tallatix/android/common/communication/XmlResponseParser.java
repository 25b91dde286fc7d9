/*
 * Reads and writes two XML forms with Android's pull parser and serializer. parseDocTitle scans a
 * stream for the first text element inside docTitle. For chapter directories, archivePath decides
 * where a book's file lives, saveDirectoryArchive writes each chapter as a directory element with
 * eight child tags, and parseDirectoryArchive reads them back, so the tag names in the two methods
 * must match. Failures are printed and not thrown: an unreadable file reads as null and a failed
 * write is only logged.
 */
package com.tallatix.android.common.communication;

import android.util.Xml;

import com.tallatix.android.common.util.BookIdUtil;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.BookDirectoryList;
import com.tallatix.android.model.ChapterInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * XML the app reads itself: the title of an EPUB's table of contents (.ncx), and the saved chapter
 * directory of a book (root <directorys>, one element per chapter, the form of the preset books).
 */
public class XmlResponseParser {
    /** The text of <docTitle><text>..</text></docTitle>, or null. */
    public static String parseDocTitle(InputStream in) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser take the encoding from the XML declaration.
            parser.setInput(in, null);
            boolean inTitle = false;
            // inTitle turns on at <docTitle> and off at </docTitle>, so a <text> element outside
            // it is passed over, and the first one inside wins.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "docTitle".equals(parser.getName())) inTitle = true;
                else if (event == XmlPullParser.END_TAG && "docTitle".equals(parser.getName())) inTitle = false;
                else if (inTitle && event == XmlPullParser.START_TAG && "text".equals(parser.getName())) return parser.nextText().trim();
            }
        } catch (Exception e) {
            // A parse error ends the scan and falls through to null, the same result as finding no
            // title.
            e.printStackTrace();
        }
        return null;
    }

    public static String archivePath(String bookId) {
        // The file sits in the book's own folder under the books directory, and its name is
        // whatever BookIdUtil.toFileName makes of "directorys".
        return StoragePaths.getBooksDir() + bookId + "/" + BookIdUtil.toFileName("directorys");
    }

    /** Fills the list from a saved directory file; null when there is none or it can't be read. */
    public static BookDirectoryList parseDirectoryArchive(BookDirectoryList list, String path) {
        File file = new File(path);
        // A missing file gives null rather than an empty list, so "never saved" can be told apart
        // from "saved with no chapters".
        if (!file.isFile()) return null;
        List<com.tallatix.android.model.BookDirectoryInfo> chapters = new ArrayList<>();
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            // nextTag skips the declaration and whitespace. require throws unless the root is
            // directorys, and the catch then answers null.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "directorys");
            // The outer loop reads one child of the root per pass, and the inner loop reads that
            // child's field elements. Each loop stops at its matching end tag, and field names it
            // does not know are read and dropped.
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                com.tallatix.android.model.BookDirectoryInfo chapter = new com.tallatix.android.model.BookDirectoryInfo();
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    // nextText leaves the parser on the field's end tag, which the next nextTag
                    // call expects. A number field that is not an integer, for example chapterSize
                    // "12.5", throws NumberFormatException, and the whole file then reads as null.
                    String name = parser.getName(), value = parser.nextText().trim();
                    if (name.equals("bookId")) chapter.setBookID(value);
                    else if (name.equals("chapterId")) chapter.setChapterId(value);
                    else if (name.equals("chapterNum")) chapter.setChapterNum(Integer.parseInt(value));
                    else if (name.equals("chapterName")) chapter.setChapterName(value);
                    else if (name.equals("chapterSize")) chapter.setSize(Integer.parseInt(value));
                    else if (name.equals("chapterAbsoluteOffset")) chapter.setBookOffset(Integer.parseInt(value));
                    else if (name.equals("chapterUrl")) chapter.setChapterUrl(value);
                    else if (name.equals("isFree")) chapter.setIsFree(Integer.parseInt(value));
                }
                chapters.add(chapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The list's chapters are replaced only after the whole file has parsed, so a failed read
        // leaves the given list unchanged.
        list.setList(chapters);
        return list;
    }

    /** Writes the directory in the form parseDirectoryArchive reads. */
    public static void saveDirectoryArchive(BookDirectoryList list, String bookId) {
        // The book's folder is created first so that FileOutputStream can create the file; an
        // existing file is replaced.
        File file = new File(archivePath(bookId));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(out, "utf-8");
            // The UTF-8 written here matches the encoding parseDirectoryArchive sets when it reads
            // the file back.
            xml.startDocument("utf-8", true);
            xml.startTag(null, "directorys");
            // The list must be non-null; parseBookDirectory checks this before it calls.
            for (ChapterInfo c : list.getList()) {
                xml.startTag(null, "directory");
                tag(xml, "bookId", c.getBookID());
                tag(xml, "chapterId", c.getChapterId());
                // Numbers are written in decimal with String.valueOf, so they read back through
                // Integer.parseInt.
                tag(xml, "chapterNum", String.valueOf(c.getChapterNum()));
                tag(xml, "chapterName", c.getChapterName());
                tag(xml, "chapterSize", String.valueOf(c.getSize()));
                tag(xml, "chapterAbsoluteOffset", String.valueOf(c.getBookOffset()));
                tag(xml, "chapterUrl", c.getChapterUrl());
                tag(xml, "isFree", String.valueOf(c.getIsFree()));
                xml.endTag(null, "directory");
            }
            xml.endTag(null, "directorys");
            xml.endDocument();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void tag(XmlSerializer xml, String name, String value) throws Exception {
        xml.startTag(null, name);
        // A null value is written as an empty element, which reads back as an empty string.
        xml.text(value == null ? "" : value);
        xml.endTag(null, name);
    }
}
