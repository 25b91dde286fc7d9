// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): an ad image.
package com.bytedance.sdk.openadsdk;

public class TTImage {
    private final int width;
    private final int height;
    private final String url;

    public TTImage(int width, int height, String url) { this.width = width; this.height = height; this.url = url; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public String getImageUrl() { return url; }

    public boolean isValid() { return url != null && width > 0 && height > 0; }
}
