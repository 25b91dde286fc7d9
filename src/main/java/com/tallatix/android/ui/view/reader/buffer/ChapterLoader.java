/*
 * Base for loaders that turn one chapter file into an array of page elements. configure sets the
 * path, page size in characters, character offset and mode before loadPages runs. Subclasses cache
 * the character count in chapterSize, and configure does not reset that count.
 */
package com.tallatix.android.ui.view.reader.buffer;

import com.meituan.robust.ChangeQuickRedirect;
import com.tallatix.android.ui.view.reader.advert.PageElement;

public abstract class ChapterLoader {

    public static ChangeQuickRedirect changeQuickRedirect;
    String path = null;
    //章节文件路径
    int pageSize = 0;
    //每页字符数
    int mode = 0;
    //加载模式，0为顺序加载
    int chapterSize = 0;
    //文件字符数
    int offset = 0;
    //加载偏移量

    static final int MODE_START = 0;
    static final int MODE_OFFSET = 1;

    public void configure(String path, int pageSize, int offset, int mode) {
        this.path = path;
        this.pageSize = pageSize;
        this.offset = offset;
        this.mode = mode;
    }

    /**
     * 根据模式读取指定的文本
     */
    public abstract PageElement[] loadPages() throws Exception;

    /**
     * 获取文件Unicode字符数
     */
    public abstract int getChapterSize();

}
