/*
 * Callback contract through which presenters deliver list data, filter data or error codes.
 */
package com.tallatix.android.ui.view.booklist.presenter;

public interface BookListView {
    void showData(Object data);
    void showFilterData(Object data);
    void showError(int errCode);

}
