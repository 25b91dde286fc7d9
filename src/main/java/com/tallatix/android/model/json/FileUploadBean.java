package com.tallatix.android.model.json;

import java.io.File;

/** A file to upload to the bean's url; the answer's code and message come back in the same bean. */
public class FileUploadBean extends BaseBeen {
    private transient File file;
    private String type;

    public FileUploadBean() { }

    public FileUploadBean(String url) { setUrl(url); }

    public File getFile() { return file; }
    public void setFile(File file) { this.file = file; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
