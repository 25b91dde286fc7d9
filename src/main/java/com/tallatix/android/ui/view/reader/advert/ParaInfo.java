/*
 * Records one paragraph as the page sees it: the first and last row numbers, start and end offsets
 * into the page text, the paragraph text, and whether it is the page's last paragraph.
 * PageInfo.buildParagraphs fills these through the setters and appendContent. Text collected by
 * appendContent lives in a StringBuilder and is copied into content only when getContent is
 * called, so toString shows text that setContent stored or that getContent last synced.
 */
package com.tallatix.android.ui.view.reader.advert;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ParaInfo {
    /**
     * When PatchProxy reports isSupported for this static, the proxied result replaces the bodies
     * of getContent, appendContent and toString.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private int firstLine;
    private int endLine;
    private int firstIndex;
    private int endIndex;
    /**
     * Refreshed from builder only inside getContent, so it can lag behind appendContent calls.
     */
    private String content;
    /**
     * Created on the first appendContent and never cleared, so appended text keeps growing across
     * calls.
     */
    private StringBuilder builder;
    private boolean lastPara;

    public int getFirstLine() {
        return firstLine;
    }

    public void setFirstLine(int firstLine) {
        this.firstLine = firstLine;
    }

    public int getEndLine() {
        return endLine;
    }

    public void setEndLine(int endLine) {
        this.endLine = endLine;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public String getContent() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6667, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Once appendContent has run, the builder wins and overwrites anything setContent stored;
        // with no appends, the setContent value (or null) is returned.
        if (builder != null) content = builder.toString();
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void appendContent(String content) {
        if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 6668, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The builder is created lazily, so a record that was never appended to keeps builder null
        // and getContent falls back to content.
        if (builder == null) builder = new StringBuilder();
        builder.append(content);
    }

    public boolean isLastPara() {
        return lastPara;
    }

    public void setLastPara(boolean lastPara) {
        this.lastPara = lastPara;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6669, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Reads the content field directly, so text added by appendContent appears only after a
        // getContent call has copied it over.
        return "ParaInfo{" +
                "firstLine=" + firstLine +
                ", endLine=" + endLine +
                ", firstIndex=" + firstIndex +
                ", endIndex=" + endIndex +
                ", content='" + content + '\'' +
                ", lastPara=" + lastPara +
                '}';
    }
}
