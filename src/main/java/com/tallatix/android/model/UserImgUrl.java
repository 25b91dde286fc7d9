package com.tallatix.android.model;

/** Data of the backend's answer. */
public class UserImgUrl {
    private String userImage;

    public String getUserImage() { return userImage; }
    public void setUserImage(String userImage) { this.userImage = userImage; }
}
