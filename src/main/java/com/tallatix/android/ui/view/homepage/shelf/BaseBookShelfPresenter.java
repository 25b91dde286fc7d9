package com.tallatix.android.ui.view.homepage.shelf;

/**
 * Shelf presenters: receive the shelf items' taps (BookShelfAdapter.ItemActionListener) and hand
 * them to the hooks that a shelf fills in. The holders report: a folder's long press as
 * onAddFolderClick, the feedback item as onCheckedChange, the new-folder tile as onAdClick.
 */
public abstract class BaseBookShelfPresenter implements BookShelfAdapter.ItemActionListener {
    /** Position of the item last acted on, or -1. */
    protected int lastPosition = -1;

    @Override
    public void onBookClick(int position) {
        lastPosition = position;
    }

    /** A long press on a book offers to remove it. */
    @Override
    public void onBookLongClick(int position) {
        onDeleteBookClick(position);
    }

    @Override
    public void onFolderClick(int position) {
        lastPosition = position;
    }

    @Override
    public void onAddFolderClick(int position) {
        onFolderLongClick(position);
    }

    @Override
    public void onFeedbackClick(int position) {
        lastPosition = position;
    }

    @Override
    public void onAdClick(int position) {
        onNewFolderClick(position);
    }

    @Override
    public void onCheckedChange(int position) {
        onFeedbackClick(position);
    }

    public void onFolderLongClick(int position) {
        lastPosition = position;
    }

    public void onDeleteBookClick(int position) {
        lastPosition = position;
    }

    /** The new-folder tile; a shelf that makes folders overrides this. */
    public void onNewFolderClick(int position) {
        lastPosition = position;
    }
}
