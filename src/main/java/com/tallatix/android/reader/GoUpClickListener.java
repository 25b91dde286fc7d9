/*
 * Hands its activity to the static FileExplorerActivity.goUp on each click; the listener keeps no
 * other state.
 */
package com.tallatix.android.reader;

import android.view.View;

/** Goes to the parent folder. */
class GoUpClickListener implements View.OnClickListener {
    private final FileExplorerActivity activity;
    GoUpClickListener(FileExplorerActivity activity) { this.activity = activity; }
    public void onClick(View v) { FileExplorerActivity.goUp(activity); }
}
