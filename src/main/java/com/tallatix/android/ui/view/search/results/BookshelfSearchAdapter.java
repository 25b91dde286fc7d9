/*
 * Adapter that supplies FileInfo rows to a list for choosing files to import into the bookshelf.
 * getView inflates a row or reuses a recycled one, and collapses rows whose progress is negative.
 * Directory rows show an item count and an arrow. File rows show a type and a size, plus either a
 * checkbox or an "imported" label, depending on paths read from BookShelfDao. The caller's
 * selectedItems list drives the checkbox state, and updateItems swaps the data and asks for a
 * redraw. Most methods first offer the call to PatchProxy and return the patch's result when it is
 * supported.
 */
package com.tallatix.android.ui.view.search.results;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.BookShelfDao;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.ui.view.search.model.FileInfo;

import java.util.List;

/**
 * 书架导入界面所有文件适配器
 */
public class BookshelfSearchAdapter extends BaseAdapter {
    /**
     * Shared hook passed to each PatchProxy.proxy call below, together with that method's own id;
     * while it yields no supported result, the normal method body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private List<FileInfo> items;
    /**
     * Held by reference, so the caller's later changes show on the next redraw; membership is
     * tested with contains, so FileInfo equality decides which checkboxes are ticked.
     */
    private List<FileInfo> selectedItems;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Static, so it is shared by all instances and never reset here; it grows on every bind of a
     * file row, so a row scrolled into view twice counts twice.
     */
    public static int fileCount;
    /**
     * Grows like fileCount, but only when the bound file's path is already stored on the
     * bookshelf.
     */
    public static int importedCount;
    /**
     * Replaced by a fresh database query each time a file row is bound.
     */
    public List<String> importedPaths;

    /**
     * items must not be null, because getCount and getView use it without a check.
     */
    public BookshelfSearchAdapter(Context context, List<FileInfo> items, List<FileInfo> selectedItems) {
        this.items = items;
        this.context = context;
        this.selectedItems = selectedItems;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A supported patch result replaces the normal body; otherwise the size of the current
        // list is returned.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7517,
                new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 7518,
                new Class[]{Integer.TYPE}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id, so ids are not stable when updateItems replaces the
        // list.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, viewGroup}, this,
                changeQuickRedirect, false, 7519, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        View convertView2;
        ViewHolder viewHolder;
        // A new row is inflated only when there is nothing to recycle; its ViewHolder is stored as
        // the tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView2 = inflater.inflate(R.layout.bookshelf_adapter_search, null);
            viewHolder.fileIcon = (ImageView) convertView2.findViewById(R.id.file_icon);
            viewHolder.nameView = (TextView) convertView2.findViewById(R.id.file_name);
            viewHolder.typeView = (TextView) convertView2.findViewById(R.id.file_type);
            viewHolder.sizeView = (TextView) convertView2.findViewById(R.id.file_size);
            viewHolder.rightIcon = (ImageView) convertView2.findViewById(R.id.bookshelf_search_adpter_righticon);
            viewHolder.checkBox = (CheckBox) convertView2.findViewById(R.id.bookshelf_search_cb_file_select);
            viewHolder.importedView = (TextView) convertView2.findViewById(R.id.bookshelf_search_tv_file_imported);
            viewHolder.itemLayout = (RelativeLayout) convertView2.findViewById(R.id.bookshelf_search_adapter_rl);
            convertView2.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            convertView2 = convertView;
        }
        FileInfo itemData = items.get(position);
        // A negative progress marks an entry to hide; for directories progress holds an item
        // count, and for files a size in kb.
        if (itemData.getProgress() < 0.0f) {
            viewHolder.itemLayout.setVisibility(View.GONE);
            return convertView2;
        }
        viewHolder.itemLayout.setVisibility(View.VISIBLE);
        // The title is cut by screen width: 21 characters at 720 or more, 12 at 480 or more, and
        // 11 otherwise. For example, a width of 600 and a 15-character title show the first 12
        // characters plus "...".
        if (ScreenUtils.getScreenWidth() >= 720) {
            if (itemData.getTitle().length() > 21) {
                viewHolder.nameView.setText(itemData.getTitle().substring(0, 21) + "...");
            } else {
                viewHolder.nameView.setText(itemData.getTitle());
            }
        } else if (ScreenUtils.getScreenWidth() >= 480) {
            if (itemData.getTitle().length() > 12) {
                viewHolder.nameView.setText(itemData.getTitle().substring(0, 12) + "...");
            } else {
                viewHolder.nameView.setText(itemData.getTitle());
            }
        } else if (itemData.getTitle().length() > 11) {
            viewHolder.nameView.setText(itemData.getTitle().substring(0, 11) + "...");
        } else {
            viewHolder.nameView.setText(itemData.getTitle());
        }
        // For directories the progress value is cast to int as a count, so 3.0 shows as "3"
        // followed by the file_number string.
        if (itemData.isDirectory()) {
            viewHolder.fileIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.file_icon));
            viewHolder.typeView.setText("");
            viewHolder.sizeView.setText(((int) itemData.getProgress()) + ApplicationData.instance.getResources().getString(R.string.file_number));
            viewHolder.rightIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.import_right_icon));
            updateStatusViews(viewHolder, 0, false);
        } else {
            // The whole fileName is compared, so any other extension keeps whatever background the
            // recycled row already had.
            if (".txt".equalsIgnoreCase(itemData.getFileName())) {
                viewHolder.fileIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.txt_icon));
            } else if (".epub".equalsIgnoreCase(itemData.getFileName())) {
                viewHolder.fileIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.epub_icon));
            }
            // fileName is compared with ".txt" and ".epub", so it holds the extension with its
            // dot. substring(1) takes every character after the dot, so ".txt" becomes
            // "TXT". An empty name throws here.
            viewHolder.typeView.setText(ApplicationData.instance.getResources().getString(R.string.file_type) + itemData.getFileName().substring(1).toUpperCase() + "  ");
            viewHolder.sizeView.setText(ApplicationData.instance.getResources().getString(R.string.file_size) + itemData.getProgress() + "kb");
            viewHolder.rightIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.bookshelf_file_unselect));
            fileCount++;
            // Each file bind runs a bookshelf query.
            importedPaths = new BookShelfDao().getAllBookPaths();
            // A file counts as imported when either its path or its switchStorageRoot form is
            // stored; it is then marked selected and shows the label instead of the checkbox.
            if (importedPaths.contains(itemData.getFilePath()) || importedPaths.contains(FileUtils.switchStorageRoot(itemData.getFilePath()))) {
                importedCount++;
                itemData.setSelected(true);
                updateStatusViews(viewHolder, 1, true);
            } else {
                updateStatusViews(viewHolder, 1, false);
            }
        }
        // The checkbox is set on every bind, because a recycled row would otherwise keep the
        // ticked state of the row it last showed.
        if (selectedItems == null || selectedItems.size() <= 0) {
            viewHolder.checkBox.setChecked(false);
        } else {
            viewHolder.checkBox.setChecked(selectedItems.contains(itemData));
        }
        return convertView2;
    }

    /**
     * Replaces the list reference rather than copying it, then notifies observers so every visible
     * row is bound again.
     */
    public void updateItems(List<FileInfo> items) {
        if (PatchProxy.proxy(new Object[]{items}, this, changeQuickRedirect, false, 7520, new Class[]{List.class},
                Void.TYPE).isSupported) {
            return;
        }
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Type 0 is a directory row, which shows only the arrow and ignores isImported; any other type
     * is a file row, which shows the imported label or the checkbox. INVISIBLE keeps the hidden
     * views' space in the layout.
     */
    private void updateStatusViews(ViewHolder viewHolder, int type, boolean isImported) {
        // The boolean travels boxed as a Byte of 1 or 0, while its declared type is Boolean.TYPE.
        if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(type), new Byte(isImported ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 7521, new Class[]{ViewHolder.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (type == 0) {
            viewHolder.rightIcon.setVisibility(View.VISIBLE);
            viewHolder.importedView.setVisibility(View.INVISIBLE);
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.rightIcon.setVisibility(View.INVISIBLE);
            if (isImported) {
                viewHolder.checkBox.setVisibility(View.INVISIBLE);
                viewHolder.importedView.setVisibility(View.VISIBLE);
                return;
            }
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.importedView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Caches one row's child views so getView can rebind a recycled row.
     */
    private class ViewHolder {
        ImageView rightIcon;
        ImageView fileIcon;
        TextView nameView;
        TextView typeView;
        TextView sizeView;
        CheckBox checkBox;
        TextView importedView;
        RelativeLayout itemLayout;
    }
}
