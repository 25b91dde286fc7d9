/*
 * Holds a single image reference, lightImage, with a plain getter and setter; it reads null until
 * set.
 */
package com.tallatix.android.model.json;

/** Data of the backend's answer. */
public class UserSpaceMedals {
    private String lightImage;

    public String getLightImage() { return lightImage; }
    public void setLightImage(String lightImage) { this.lightImage = lightImage; }
}
