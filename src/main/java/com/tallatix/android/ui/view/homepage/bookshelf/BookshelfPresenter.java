/*
 * Presents the homepage bookshelf. It turns list clicks and long-clicks into selection, opening,
 * folder and delete actions, sends shelf data and changes to the BookShelfManager instance, and
 * drives the HomepageView and a BookshelfFolderController for menus, dialogs and refreshes. The
 * editMode flag is the state every click handler branches on, and setEditMode is the only place
 * that writes it. Moving books to a folder and creating a folder end with exitEditView, which
 * leaves edit mode; leaving clears the selection, recomputes positions and saves the shelf. Most
 * methods first hand the call to Robust's PatchProxy and return early when a patch handles it.
 */
package com.tallatix.android.ui.view.homepage.bookshelf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.router.ActionRouter;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookShelfFolderInfo;
import com.tallatix.android.model.BookShelfItemInfo;
import com.tallatix.android.ui.view.homepage.contract.HomepageView;
import com.tallatix.android.ui.view.homepage.shelf.BaseBookShelfPresenter;
import com.tallatix.android.ui.view.homepage.widget.BottomSheetLayout;

import java.util.List;

/**
 * Also acts as the AdapterView item-click listener, so onItemClick does the work of onBookClick
 * and onFolderClick in a single handler for plain list widgets.
 */
public class BookshelfPresenter extends BaseBookShelfPresenter implements AdapterView.OnItemClickListener {

    /**
     * Robust's redirect slot, read by every PatchProxy.proxy call below; when no patch is
     * installed the proxy reports isSupported false and the method's own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set once in the constructor; every view call below dereferences it, so the constructor
     * argument must be non-null.
     */
    private HomepageView view = null;
    private BookshelfFolderController folderController = null;
    /**
     * Whether the shelf is in multi-select editing; read by each click handler and written only
     * through setEditMode.
     */
    private boolean editMode = false;
    /**
     * Obtained from BookShelfManager.getInstance(); shelf items, folders and the selection all
     * live there, and this class only forwards calls to it.
     */
    private BookShelfManager shelfManager;

    public BookshelfPresenter(HomepageView homepageView) {
        view = homepageView;
        // The controller receives this presenter before shelfManager is assigned on the next line,
        // so nothing the controller's constructor calls back into here may use shelfManager.
        folderController = new BookshelfFolderController(this);
        shelfManager = BookShelfManager.getInstance();
    }

    public List<BookShelfItemInfo> getBookShelfItems() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, BookshelfPresenter.changeQuickRedirect, false, 6016, new Class[0], List.class);
        if (proxyResult.isSupported) {
            return (List<BookShelfItemInfo>) proxyResult.result;
        }
        // Click handlers index into this same list by adapter position, so its order must match
        // what the adapter shows.
        return shelfManager.getBookShelfItems();
    }

    public boolean hasBooks() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, BookshelfPresenter.changeQuickRedirect, false, 6017, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return shelfManager.hasBooks();
    }

    /**
     * Moves one given book, then leaves edit mode through exitEditView, which clears the selection
     * and saves the new layout.
     */
    void moveBookToFolder(BookShelfFolderInfo folder, BookInfo book) {
        if (PatchProxy.proxy(new Object[]{folder, book}, this, BookshelfPresenter.changeQuickRedirect, false, 6018, new Class[]{BookShelfFolderInfo.class, BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        shelfManager.moveBookToFolder(folder, book);
        exitEditView();
    }

    /**
     * Moves whatever the manager currently holds as selected, so the selection must be built first
     * through selectBook, toggleSelectBook or selectBooks.
     */
    void moveSelectedToFolder(BookShelfFolderInfo folder) {
        if (PatchProxy.proxy(new Object[]{folder}, this, BookshelfPresenter.changeQuickRedirect, false, 6019, new Class[]{BookShelfFolderInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        shelfManager.moveSelectedToFolder(folder);
        exitEditView();
    }

    /**
     * Builds the new folder from the current selection, then leaves edit mode and saves the shelf
     * the same way as the move calls.
     */
    void createFolderWithSelection(String folderName) {
        if (PatchProxy.proxy(new Object[]{folderName}, this, BookshelfPresenter.changeQuickRedirect, false, 6020, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        shelfManager.createFolderWithSelection(folderName);
        exitEditView();
    }

    void createFolderWithBook(String folderName, BookInfo book) {
        if (PatchProxy.proxy(new Object[]{folderName, book}, this, BookshelfPresenter.changeQuickRedirect, false, 6021, new Class[]{String.class, BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        shelfManager.createFolderWithBook(folderName, book);
        exitEditView();
    }

    /**
     * Unlike the move and create calls, renaming neither leaves edit mode nor refreshes the view;
     * callers that need the new name shown must call refreshView.
     */
    void renameFolder(int folderIndex, String newName) {
        if (PatchProxy.proxy(new Object[]{folderIndex, newName}, this, BookshelfPresenter.changeQuickRedirect, false, 6022, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        shelfManager.renameFolder(folderIndex, newName);
    }

    public void refreshView() {
        if (PatchProxy.proxy(new Object[0], this, BookshelfPresenter.changeQuickRedirect, false, 6023, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        view.refreshPage();
    }

    /**
     * exitEditMode runs first, so the shelf is saved and refreshed before the view is told to end
     * its edit screen.
     */
    void exitEditView() throws java.lang.NullPointerException {
        if (PatchProxy.proxy(new Object[0], this, BookshelfPresenter.changeQuickRedirect, false, 6024, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        exitEditMode();
        view.exitEdit();
    }

    public void updatePositions() {
        if (PatchProxy.proxy(new Object[0], this, BookshelfPresenter.changeQuickRedirect, false, 6025, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        shelfManager.updatePositions();
    }

    /**
     * Makes the same manager call as collectSelectedBooks below; which books end up selected is
     * decided by the manager.
     */
    public void selectAll() {
        if (PatchProxy.proxy(new Object[0], this, BookshelfPresenter.changeQuickRedirect, false, 6026, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        shelfManager.collectSelectedBooks();
    }

    void selectBook(BookInfo book) {
        if (PatchProxy.proxy(new Object[]{book}, this, BookshelfPresenter.changeQuickRedirect, false, 6027, new Class[]{BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        shelfManager.selectBook(book);
    }

    List<BookShelfFolderInfo> getFolderList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, BookshelfPresenter.changeQuickRedirect, false, 6028, new Class[0], List.class);
        if (proxyResult.isSupported) {
            return (List<BookShelfFolderInfo>) proxyResult.result;
        }
        return shelfManager.getFolderList();
    }

    /**
     * Lets callers check a name before createFolderWithSelection, createFolderWithBook or
     * renameFolder, none of which checks it here.
     */
    boolean hasFolderNamed(String folderName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{folderName}, this, BookshelfPresenter.changeQuickRedirect, false, 6029, new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return shelfManager.hasFolderNamed(folderName);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void collectSelectedBooks() {
        if (PatchProxy.proxy(new Object[0], this, BookshelfPresenter.changeQuickRedirect, false, 6030, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        shelfManager.collectSelectedBooks();
    }

    public void enterEditMode() {
        if (PatchProxy.proxy(new Object[0], this, BookshelfPresenter.changeQuickRedirect, false, 6031, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setEditMode(true);
    }

    public void exitEditMode() {
        if (PatchProxy.proxy(new Object[0], this, BookshelfPresenter.changeQuickRedirect, false, 6032, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setEditMode(false);
    }

    /**
     * editMode is stored before either branch runs, and refreshView at the end runs in both. A
     * NullPointerException anywhere in the sequence is printed and swallowed; editMode then keeps
     * the new value while the remaining view and save steps are skipped.
     */
    public void setEditMode(boolean enabled) {
        // The flag travels to the proxy as a Byte of 1 or 0, while the declared parameter type
        // stays Boolean.TYPE.
        if (PatchProxy.proxy(new Object[]{new Byte((byte) (enabled ? 1 : 0))}, this, BookshelfPresenter.changeQuickRedirect, false, 6033, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            editMode = enabled;
            if (!editMode) {
                // Leaving edit mode: hide the menu, reset selection and persist the shelf order
                dismissMenuAndShowLoading();
                view.onPageHidden();
                // The selection is cleared before positions are recomputed and saved, so the next
                // entry into edit mode starts with nothing selected.
                clearSelection(false);
                updatePositions();
                shelfManager.saveShelf();
                view.enterEdit();
            } else {
                // Entering edit mode calls the view's showEmptyState and onPageShown, then resets
                // the select-all label by passing null to the controller.
                view.showEmptyState();
                view.onPageShown();
                folderController.updateSelectAllText(null);
            }
            refreshView();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Anchors the controller's bottom menu to the view's header view, then hides the loading
     * indicator that dismissMenuAndShowLoading shows when leaving edit mode.
     */
    public void showBottomMenu() {
        if (PatchProxy.proxy(new Object[0], this, BookshelfPresenter.changeQuickRedirect, false, 6034, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        folderController.showBottomMenu(view.getHeaderView());
        view.hideLoading();
    }

    private void dismissMenuAndShowLoading() {
        if (PatchProxy.proxy(new Object[0], this, BookshelfPresenter.changeQuickRedirect, false, 6035, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        folderController.dismissBottomMenu();
        view.showLoading();
    }

    /** The shelf's bottom sheet, where a folder's books show. */
    public BottomSheetLayout getBottomSheetLayout() {
        // Looked up from the header view on every call and never cached; if the header has no view
        // with that id, findViewById returns null.
        return view.getHeaderView().findViewById(R.id.bookshelf_bottom_popup_layout);
    }

    /** The bottom menu of edit mode (delete, move to). */
    public final class EditMenu {
        public boolean isShowing() {
            return folderController.isBottomMenuShowing();
        }

        public void dismiss() {
            folderController.dismissBottomMenu();
        }

        public void update() {
            folderController.updateDeleteButton();
        }
    }

    public EditMenu getEditMenu() {
        // Builds a new wrapper on every call; the wrapper holds no state of its own, so any two
        // instances act alike.
        return new EditMenu();
    }

    public BookshelfFolderController getFolderController() {
        return folderController;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        if (PatchProxy.proxy(new Object[]{parent, itemView, new Integer(position), new Long(id)}, this, BookshelfPresenter.changeQuickRedirect, false, 6036, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Taps past the end are ignored: on a 5-item list, position 5 returns here. A negative
            // position passes this check, and the IndexOutOfBoundsException from get is printed by
            // the catch below.
            if (position >= shelfManager.getBookShelfItems().size()) {
                return;
            }
            if (editMode) {
                BookShelfItemInfo item = shelfManager.getBookShelfItems().get(position);
                if ((item instanceof BookInfo)) {
                    toggleSelectBook((BookInfo) item, true);
                    // Keeps the delete button's state in step with the selection just changed.
                    folderController.updateDeleteButton();
                } else if ((item instanceof BookShelfFolderInfo)) {
                    showFolder((BookShelfFolderInfo) item);
                }
            } else {
                clearSelection(false);
                BookShelfItemInfo item = shelfManager.getBookShelfItems().get(position);
                if ((item instanceof BookInfo)) {
                    openBookFromShelf((BookInfo) item);
                } else if ((item instanceof BookShelfFolderInfo)) {
                    showFolder((BookShelfFolderInfo) item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void toggleSelectBook(BookInfo book, boolean selected) {
        if (PatchProxy.proxy(new Object[]{book, new Byte((byte) (selected ? 1 : 0))}, this, BookshelfPresenter.changeQuickRedirect, false, 6037, new Class[]{BookInfo.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Forwards the explicit selected flag unchanged; the manager decides the resulting state.
        shelfManager.toggleSelectBook(book, selected);
    }

    void selectBooks(List<BookInfo> books, boolean selected) {
        if (PatchProxy.proxy(new Object[]{books, new Byte((byte) (selected ? 1 : 0))}, this, BookshelfPresenter.changeQuickRedirect, false, 6038, new Class[]{List.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        shelfManager.selectBooks(books, selected);
    }

    public void clearSelection(boolean refresh) {
        if (PatchProxy.proxy(new Object[]{new Byte((byte) (refresh ? 1 : 0))}, this, BookshelfPresenter.changeQuickRedirect, false, 6039, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        shelfManager.clearSelection();
    }

    /**
     * Unlike clearSelection, this forwards the refresh flag on to the manager.
     */
    public void clearUnfolderedSelection(boolean refresh) {
        if (PatchProxy.proxy(new Object[]{new Byte((byte) (refresh ? 1 : 0))}, this, BookshelfPresenter.changeQuickRedirect, false, 6040, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        shelfManager.clearUnfolderedSelection(refresh);
    }

    void deselectBooks(List<BookInfo> books) {
        if (PatchProxy.proxy(new Object[]{books}, this, BookshelfPresenter.changeQuickRedirect, false, 6041, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        shelfManager.deselectBooks(books);
    }

    public List<BookInfo> getSelectedBooks() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, BookshelfPresenter.changeQuickRedirect, false, 6042, new Class[0], List.class);
        if (proxyResult.isSupported) {
            return (List<BookInfo>) proxyResult.result;
        }
        return shelfManager.getSelectedBooks();
    }

    public void openBookFromShelf(BookInfo book) {
        if (PatchProxy.proxy(new Object[]{book}, this, BookshelfPresenter.changeQuickRedirect, false, 6043, new Class[]{BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // The statistics event name depends on the view's login state at the moment the book is
        // opened.
        StatisticsEvents.reportEventDefault(view.isLoggedIn() ? "bookshelf_reader" : "bookstore_bookshelf_reader");
        // Opens in the view's host activity, so the view must be attached to one when a book is
        // tapped.
        openBook(view.getHostActivity(), book);
    }

    public void openBook(Activity activity, BookInfo book) {
        if (PatchProxy.proxy(new Object[]{activity, book}, this, BookshelfPresenter.changeQuickRedirect, false, 6044, new Class[]{Activity.class, BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        shelfManager.openBook(activity, book);
    }

    private void showFolder(BookShelfFolderInfo folder) {
        if (PatchProxy.proxy(new Object[]{folder}, this, BookshelfPresenter.changeQuickRedirect, false, 6045, new Class[]{BookShelfFolderInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Both click paths and long-clicks end here; the controller owns the folder dialog.
        folderController.showFolderDialog(folder);
    }

    public void confirmDeleteBook(BookInfo book) {
        if (PatchProxy.proxy(new Object[]{book}, this, BookshelfPresenter.changeQuickRedirect, false, 6046, new Class[]{BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // The controller shows the confirmation in the host activity.
        folderController.confirmDeleteBook(view.getHostActivity(), book);
    }

    HomepageView getView() {
        return view;
    }

    /** Removes a book from the shelf (and, signed in, from the synced shelf). */
    public void deleteBook(BookInfo book) {
        // The login flag is read at call time and passed on to the manager.
        shelfManager.deleteBook(book, view.isLoggedIn());
    }

    /** Removes the selected books from the shelf. */
    public void deleteSelectedBooks() {
        // The list comes from getSelectedBooks, so a patch on that method also changes what gets
        // deleted.
        shelfManager.deleteBooks(getSelectedBooks(), view.isLoggedIn());
    }

    // Click on a book entry: toggles selection in edit mode, otherwise opens the book
    @Override
    public void onBookClick(int position) {
        // Uses the same bounds guard and catch as onItemClick, but a folder at the position is
        // ignored in both modes.
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, BookshelfPresenter.changeQuickRedirect, false, 6047, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (position >= shelfManager.getBookShelfItems().size()) {
                return;
            }
            if (editMode) {
                BookShelfItemInfo item = shelfManager.getBookShelfItems().get(position);
                if ((item instanceof BookInfo)) {
                    toggleSelectBook((BookInfo) item, true);
                    folderController.updateDeleteButton();
                }
            } else {
                clearSelection(false);
                BookShelfItemInfo item = shelfManager.getBookShelfItems().get(position);
                if ((item instanceof BookInfo)) {
                    openBookFromShelf((BookInfo) item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFolderClick(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, BookshelfPresenter.changeQuickRedirect, false, 6048, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (position >= shelfManager.getBookShelfItems().size()) {
                return;
            }
            if (!editMode) {
                clearSelection(false);
            }
            BookShelfItemInfo item = shelfManager.getBookShelfItems().get(position);
            if ((item instanceof BookShelfFolderInfo)) {
                showFolder((BookShelfFolderInfo) item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Switches into edit mode first when needed, then opens the folder
    @Override
    public void onFolderLongClick(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, BookshelfPresenter.changeQuickRedirect, false, 6049, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (position >= shelfManager.getBookShelfItems().size()) {
                return;
            }
            // From normal mode, the order is: clear the selection, set edit mode, then show the
            // bottom menu; the folder opens after that in both modes.
            if (!editMode) {
                clearSelection(false);
                enterEditMode();
                showBottomMenu();
            }
            BookShelfItemInfo item = shelfManager.getBookShelfItems().get(position);
            if ((item instanceof BookShelfFolderInfo)) {
                showFolder((BookShelfFolderInfo) item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleteBookClick(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, BookshelfPresenter.changeQuickRedirect, false, 6050, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The base handler runs before the bounds check, so it sees every position, including ones
        // past the end.
        super.onDeleteBookClick(position);
        try {
            if (position >= shelfManager.getBookShelfItems().size()) {
                return;
            }
            // Leaving edit mode saves the shelf and clears the selection before the confirmation
            // is shown. The item is cast to BookInfo; a folder at this position raises
            // ClassCastException, which the catch prints and otherwise ignores.
            exitEditMode();
            confirmDeleteBook((BookInfo) shelfManager.getBookShelfItems().get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFeedbackClick(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, BookshelfPresenter.changeQuickRedirect, false, 6051, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onFeedbackClick(position);
        // Beyond the base call, position is not used; the host activity is routed to the feedback
        // path.
        ActionRouter.openRoutedUri("/activity/feedback", view.getHostActivity());
    }

    public void reloadShelf() {
        // Reads changeQuickRedirect without the class prefix, but it is the same static field the
        // other methods use.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6052, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Reloads the manager's data only; the view is not refreshed here, so callers call
        // refreshView when the reload should show.
        shelfManager.reloadShelf();
    }

}
