package com.tallatix.android.ui.view.homepage.shelf;

/**
 * Taps on the items of a folder's sheet or of the move-to list: a book's tap and long press
 * arrive as onItemClick and onItemLongClick; the rest do nothing unless overridden.
 */
public class BookShelfListener implements BookShelfAdapter.ItemActionListener {
    public void onItemClick(int position) {
    }

    public void onItemLongClick(int position) {
    }

    @Override
    public void onBookClick(int position) {
        onItemClick(position);
    }

    @Override
    public void onBookLongClick(int position) {
        onItemLongClick(position);
    }

    @Override
    public void onFolderClick(int position) {
    }

    @Override
    public void onFolderLongClick(int position) {
    }

    @Override
    public void onAddFolderClick(int position) {
    }

    @Override
    public void onFeedbackClick(int position) {
    }

    @Override
    public void onAdClick(int position) {
    }

    @Override
    public void onCheckedChange(int position) {
    }
}
