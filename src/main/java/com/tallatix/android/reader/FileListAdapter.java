package com.tallatix.android.reader;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.tallatix.android.R;

import java.util.List;
import java.util.Map;

/** Rows of the file explorer: icon, name and subtitle of each entry map (keys[0..2]). */
class FileListAdapter extends SimpleAdapter {
    @SuppressWarnings("unchecked")
    FileListAdapter(Context context, String[] keys, List entries) {
        super(context, (List<? extends Map<String, ?>>) entries, R.layout.file_explorer_item,
                new String[]{keys[0], keys[1], keys[2]},
                new int[]{R.id.file_explorer_item_icon, R.id.file_explorer_item_name, R.id.file_explorer_item_subtitle});
    }
}
