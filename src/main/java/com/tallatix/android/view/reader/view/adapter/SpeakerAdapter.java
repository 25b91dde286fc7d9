/*
 * Feeds a list view from the caller's own speaker list, held rather than copied, so counts and
 * rows read that list as it stands when the view asks. Each row reuses or inflates the platform's
 * two-line layout and shows the name above a size and a download state, which also asks the
 * download manager about running tasks.
 */
package com.tallatix.android.view.reader.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallatix.android.common.account.SpeakerDownloadManager;
import com.tallatix.android.model.SpeakerInfo;

import java.util.List;

/** The speech plugin's speakers: each row shows its name and size, and its download's state. */
public class SpeakerAdapter extends BaseAdapter {
    private final Context context;
    private final List<SpeakerInfo> speakers;

    /** The third argument is the one caller's empty string; the rows need nothing from it. */
    public SpeakerAdapter(Context context, List<SpeakerInfo> speakers, String unused) {
        this.context = context;
        this.speakers = speakers;
    }

    @Override
    public int getCount() {
        return speakers.size();
    }

    @Override
    public Object getItem(int position) {
        return speakers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow places in the list rather than speakers.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        SpeakerInfo speaker = speakers.get(position);
        String state;
        // A full percent wins: 100 reads as downloaded even if a task is still registered. Below
        // it, a task for this ID shows the percent (40 gives "下载中 40%"), and no task shows the
        // download prompt.
        if (speaker.getPercent() == 100) {
            state = "已下载";
        } else if (SpeakerDownloadManager.getInstance().hasTask(speaker.getID())) {
            state = "下载中 " + speaker.getPercent() + "%";
        } else {
            state = "下载";
        }
        ((TextView) row.findViewById(android.R.id.text1)).setText(speaker.getName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(
                String.format("%.1fM  %s", speaker.getSize() / 1048576f, state));
        return row;
    }
}
