/*
 * Holds one folder row: its id, its display name and the user it belongs to. An instance can be
 * built empty or with all three values at once.
 */
package com.tallatix.android.model;

/** A shelf folder row of the folder table; folder 0 is the shelf itself. */
public class FolderInfo {
    private int folderId;
    /**
     * Defaults to the empty string, so a no-arg instance has a non-null name until
     * setFolderName(null).
     */
    private String folderName = "";
    private String userName;

    public FolderInfo() {
    }

    /**
     * Stores the arguments as given. Null is accepted for either string.
     */
    public FolderInfo(int folderId, String folderName, String userName) {
        this.folderId = folderId;
        this.folderName = folderName;
        this.userName = userName;
    }

    public int getFolderId() { return folderId; }
    public void setFolderId(int folderId) { this.folderId = folderId; }
    public String getFolderName() { return folderName; }
    public void setFolderName(String folderName) { this.folderName = folderName; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
}
