package com.tallatix.android.model;

/** A local book file whose cover Glide loads; equal paths are the same cache key. */
public class EpubFileModel {
    private final String filePath;

    public EpubFileModel(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() { return filePath; }

    @Override
    public boolean equals(Object o) {
        return o instanceof EpubFileModel && String.valueOf(filePath).equals(String.valueOf(((EpubFileModel) o).filePath));
    }

    @Override
    public int hashCode() {
        return String.valueOf(filePath).hashCode();
    }

    @Override
    public String toString() {
        return "EpubFileModel{" + filePath + "}";
    }
}
