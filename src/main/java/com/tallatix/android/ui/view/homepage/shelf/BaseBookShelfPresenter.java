package com.tallatix.android.ui.view.homepage.shelf;

/**
 * Shelf presenters: receive the shelf items' taps (BookShelfAdapter.ItemActionListener); a shelf
 * overrides the ones it handles. A long press on a book offers to remove it.
 */
public abstract class BaseBookShelfPresenter implements BookShelfAdapter.ItemActionListener {
    /** Position of the item last acted on, or -1. */
    protected int lastPosition = -1;

    @Override
    public void onBookClick(int position) {
        lastPosition = position;
    }

    @Override
    public void onBookLongClick(int position) {
        onDeleteBookClick(position);
    }

    @Override
    public void onFolderClick(int position) {
        lastPosition = position;
    }

    @Override
    public void onFolderLongClick(int position) {
        lastPosition = position;
    }

    @Override
    public void onAddFolderClick(int position) {
        lastPosition = position;
    }

    @Override
    public void onFeedbackClick(int position) {
        lastPosition = position;
    }

    @Override
    public void onAdClick(int position) {
        lastPosition = position;
    }

    @Override
    public void onCheckedChange(int position) {
        lastPosition = position;
    }

    public void onDeleteBookClick(int position) {
        lastPosition = position;
    }
}
