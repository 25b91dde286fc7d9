// Stand-in for the FBReader SDK's application object (not served by any registry): the one instance, and which book model is open.
package org.geometerplus.zlibrary.core.application;

public class ZLApplication {
    private static ZLApplication ourInstance;
    private volatile String modelPath;

    /** The application object made last (an app's subclass registers itself so). */
    public static synchronized ZLApplication Instance() {
        if (ourInstance == null) ourInstance = new ZLApplication();
        return ourInstance;
    }

    protected ZLApplication() {
        synchronized (ZLApplication.class) {
            ourInstance = this;
        }
    }

    public String getModelPath() {
        return modelPath;
    }

    public void openModel(String path) {
        modelPath = path;
    }

    /** Drops the open model when it is the given book's, so the book is read afresh. */
    public void resetModel(String path) {
        if (path != null && path.equals(modelPath)) modelPath = null;
    }
}
