/*
 * Holds one chapter entry: its number, a status int, its name and its id.
 */
package com.tallatix.android.model.json.result;

/** Data of the backend's answer. */
public class DirectoryResultInfo {
    /**
     * chapterNum is a nullable Integer while status is an int, so an entry can lack a number but
     * always reports a status, which is 0 when unset.
     */
    private Integer chapterNum;
    private int status;
    private String chapterName;
    private String chapterId;

    public Integer getChapterNum() { return chapterNum; }
    public void setChapterNum(Integer chapterNum) { this.chapterNum = chapterNum; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getChapterName() { return chapterName; }
    public void setChapterName(String chapterName) { this.chapterName = chapterName; }
    public String getChapterId() { return chapterId; }
    public void setChapterId(String chapterId) { this.chapterId = chapterId; }
}
