/*
 * Holds the five profile fields and adds gender helpers, a trimmed birthday, a copy and value
 * equality. With copy() and equals() together, a caller can keep a snapshot before editing and
 * later test whether anything changed.
 */
package com.tallatix.android.model.json;

/** The user's editable profile: gender ("1" male, "2" female), nickname, e-mail and birthday (yyyy-MM-dd). */
public class UserProfileData {
    private String nickName;
    private String userImage;
    private String birthday;
    private String gender;
    private String email;

    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getUserImage() { return userImage; }
    public void setUserImage(String userImage) { this.userImage = userImage; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    /**
     * Only the exact text "2" counts as female; null, "1" or any other value returns false.
     */
    public boolean isFemale() { return "2".equals(gender); }
    public void setFemale() { gender = "2"; }
    public void setMale() { gender = "1"; }

    /** The birthday as the edit request sends it: empty when unset. */
    public String getFormatBirthday() { return birthday == null ? "" : birthday.trim(); }

    /**
     * Copies field by field. The fields are immutable Strings, so later setters on either object
     * do not affect the other.
     */
    public UserProfileData copy() {
        UserProfileData d = new UserProfileData();
        d.nickName = nickName; d.userImage = userImage; d.birthday = birthday; d.gender = gender; d.email = email;
        return d;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate check;
        // Objects.equals treats two nulls as equal.
        if (!(o instanceof UserProfileData)) return false;
        UserProfileData d = (UserProfileData) o;
        return java.util.Objects.equals(nickName, d.nickName) && java.util.Objects.equals(birthday, d.birthday)
                && java.util.Objects.equals(gender, d.gender) && java.util.Objects.equals(email, d.email)
                && java.util.Objects.equals(userImage, d.userImage);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal profiles give equal hash
        // codes.
        return java.util.Objects.hash(nickName, birthday, gender, email, userImage);
    }
}
