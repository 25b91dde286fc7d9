/*
 * Finishes the FileExplorerActivity it was given on any click; no result is set here.
 */
package com.tallatix.android.reader;

import android.view.View;

/** Closes the explorer without a choice. */
class CloseClickListener implements View.OnClickListener {
    private final FileExplorerActivity activity;
    CloseClickListener(FileExplorerActivity activity) { this.activity = activity; }
    public void onClick(View v) { activity.finish(); }
}
