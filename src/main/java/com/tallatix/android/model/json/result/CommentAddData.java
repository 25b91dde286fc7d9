/*
 * Holds a comment draft's title and content, each paired with a list of disabled words and a list
 * of special characters. The two strings start empty, while the four lists have no default and
 * stay null until a setter fills them.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public class CommentAddData {

    /**
     * Sets nothing itself, so a fresh instance has "" for both strings and null for every list.
     */
    public CommentAddData() {
    }


    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The empty-string initialisers mean a fresh instance's getters return "" rather than null; a
     * setter can still store null.
     */
    private String discordContent = "";
    private String discordTitle = "";
    /**
     * Title and content keep separate word and character lists, so a caller checking the title
     * must read the title lists and not the content ones.
     */
    private List<String> contentDisableWordList;
    private List<String> titleDisableWordList;
    private List<String> contentSpecialCharList;
    private List<String> titleSpecialCharList;


    public String getDiscordContent() {
        return discordContent;
    }

    public void setDiscordContent(String discordContent) {
        this.discordContent = discordContent;
    }

    public String getDiscordTitle() {
        return discordTitle;
    }

    public void setDiscordTitle(String discordTitle) {
        this.discordTitle = discordTitle;
    }

    public List<String> getContentDisableWordList() {
        return contentDisableWordList;
    }

    public void setContentDisableWordList(List<String> contentDisableWordList) {
        this.contentDisableWordList = contentDisableWordList;
    }

    public List<String> getTitleDisableWordList() {
        return titleDisableWordList;
    }

    public void setTitleDisableWordList(List<String> titleDisableWordList) {
        this.titleDisableWordList = titleDisableWordList;
    }

    public List<String> getContentSpecialCharList() {
        return contentSpecialCharList;
    }

    public void setContentSpecialCharList(List<String> contentSpecialCharList) {
        this.contentSpecialCharList = contentSpecialCharList;
    }

    public List<String> getTitleSpecialCharList() {
        return titleSpecialCharList;
    }

    public void setTitleSpecialCharList(List<String> titleSpecialCharList) {
        this.titleSpecialCharList = titleSpecialCharList;
    }
}
