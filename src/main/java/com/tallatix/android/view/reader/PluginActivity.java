/*
 * Lists speaker plugins and runs their downloads through SpeakerDownloadManager, while
 * SpeakerInfoDao stores each entry's percent and download flag. onCreate loads the speakers, adds
 * one built-in entry when the list is empty, reads the network info, and has initList run
 * prepareDownload on the first entry. It then registers a connectivity receiver that reads the
 * network info again and reruns prepareDownload. Tapping a row runs toggleDownload, and the
 * callbacks of every download refresh the adapter on the UI thread. onDestroy unregisters the
 * receiver.
 */
package com.tallatix.android.view.reader;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.tallatix.android.R;
import com.tallatix.android.common.account.SpeakerDownloadManager;
import com.tallatix.android.common.database.SpeakerInfoDao;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.Constants;
import com.tallatix.android.common.util.FileUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.NetworkInfo;
import com.tallatix.android.model.SpeakerInfo;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.view.reader.view.adapter.SpeakerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PluginActivity extends BaseActivity {
	private ListView speakerList;
	private ImageView closeButton;
	SpeakerAdapter speakerAdapter;
	/**
	 * The adapter and the item listener share this list, so a click position indexes it directly;
	 * prepareDownload is only ever called with entry 0.
	 */
	List<SpeakerInfo> speakers;
	NetworkInfo networkInfo;
	private BroadcastReceiver networkReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_activity);

		speakerList = (ListView) findViewById(R.id.plugin_lv_speaker);
		speakerList.setDivider(new ColorDrawable(Color.parseColor("#eeeeee")));
		speakerList.setDividerHeight(1);
		closeButton = (ImageView) findViewById(R.id.plugin_speaker_btn_close);
		closeButton.setOnClickListener(new PluginCloseClickListener(this));
		speakers = new SpeakerInfoDao().getSpeakers();
		// When the database has no speakers, one built-in entry is added in memory; it is only
		// saved once prepareDownload or toggleDownload writes it.
		if (speakers.size() == 0 || speakers == null) {
			SpeakerInfo speaker = new SpeakerInfo();
			speaker.setID("1");
			speaker.setName("听书插件");
			speaker.setSize(3322532);
			speaker.setDownLoadUrl("http://downloads.example/readPlug.zip");
			speakers.add(speaker);
		}

		// Must be read before initList, because prepareDownload checks its type.
		networkInfo = CommonUtil.getNetworkInfo();
		initList();
		networkReceiver = new NetworkChangeReceiver(this);

		IntentFilter networkIntent = new IntentFilter();
		networkIntent.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, networkIntent);

	};

	@Override
	public void onDestroy() {
		// Unregisters only a receiver that was actually created, so an onCreate that failed
		// earlier does not cause a second error here.
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
		super.onDestroy();
	};

	private void initList() {
		prepareDownload(speakers.get(0));
		speakerAdapter = new SpeakerAdapter(this, speakers, "");
		speakerList.setAdapter(speakerAdapter);
		speakerList.setOnItemClickListener(new SpeakerItemClickListener(this));
	}

	/**
	 * 开始或停止下载插件，并记录到数据库
	 */
	private void toggleDownload(SpeakerInfo speaker) {
		// A missing record or any exception while reading leaves localPercent at 0, so the speaker
		// counts as unfinished.
		int localPercent = 0;
		try {
			localPercent = new SpeakerInfoDao().getSpeakerInfo(speaker.getID()).getPercent();
		} catch (Exception e) {

		}

		// A record at 100 percent whose file state at SPEAKER_PLUGIN_PATH is not 3 is reset to
		// percent 0, saved and downloaded again; with state 3 the tap does nothing.
		if (100 == localPercent) {
			if (FileUtil.getFileState(Constants.SPEAKER_PLUGIN_PATH) != 3) {
				speaker.setDownload(true);
				speaker.setPercent(0);
				List<SpeakerInfo> infos = new ArrayList<SpeakerInfo>();
				infos.add(speaker);
				new SpeakerInfoDao().saveSpeakers(infos);

				SpeakerDownloadManager.getInstance().addTask(speaker, new SpeakerRedownloadCallback(this));

			}

		} else {
			// Below 100 percent the tap toggles: an existing task is removed, and otherwise the
			// stored percent is copied in, the entry is saved with download set to true, and a new
			// task is added.
			if (SpeakerDownloadManager.getInstance().hasTask(speaker.getID())) {
				SpeakerDownloadManager.getInstance().removeTask(speaker.getID());
			} else {
				try {
					speaker.setPercent(new SpeakerInfoDao()
							.getSpeakerInfo(speaker.getID()).getPercent());
				} catch (Exception e) {

				}

				speaker.setDownload(true);
				List<SpeakerInfo> infos = new ArrayList<SpeakerInfo>();
				infos.add(speaker);
				new SpeakerInfoDao().saveSpeakers(infos);

				SpeakerDownloadManager.getInstance().addTask(speaker, new SpeakerDownloadCallback(this));

			}
		}

	}

	/**
	 * 检查插件的下载进度并更新数据库，网络类型为1时开始下载
	 */
	private void prepareDownload(SpeakerInfo speaker) {
		// Unlike toggleDownload, this never removes a task, and at 100 percent with a file state
		// other than 3 it resets the entry with download set to false and starts nothing.
		int localPercent = 0;
		try {
			localPercent = new SpeakerInfoDao().getSpeakerInfo(speaker.getID()).getPercent();
		} catch (Exception e) {
		}

		if (100 == localPercent) {
			if (FileUtil.getFileState(Constants.SPEAKER_PLUGIN_PATH) != 3) {
				speaker.setDownload(false);
				speaker.setPercent(0);
				List<SpeakerInfo> infos = new ArrayList<SpeakerInfo>();
				infos.add(speaker);
				new SpeakerInfoDao().saveSpeakers(infos);

			}

		} else {
			try {
				speaker.setPercent(new SpeakerInfoDao()
						.getSpeakerInfo(speaker.getID()).getPercent());
			} catch (Exception e) {

			}

			// A task is started automatically only when the network type is 1; for any other type
			// the entry is just saved with download set to true.
			if (networkInfo.getType() == 1) {
				speaker.setDownload(true);
				List<SpeakerInfo> infos = new ArrayList<SpeakerInfo>();
				infos.add(speaker);
				new SpeakerInfoDao().saveSpeakers(infos);

				SpeakerDownloadManager.getInstance().addTask(speaker, new SpeakerAutoDownloadCallback(this));

			} else {
				speaker.setDownload(true);
				List<SpeakerInfo> infos = new ArrayList<SpeakerInfo>();
				infos.add(speaker);
				new SpeakerInfoDao().saveSpeakers(infos);
			}

		}
	}

	/** The close button closes the screen. */
	static final class PluginCloseClickListener implements View.OnClickListener {
		/**
		 * A static nested class holding an explicit activity reference instead of an implicit
		 * outer instance.
		 */
		final PluginActivity activity;

		PluginCloseClickListener(PluginActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.finish();
		}
	}

	/** A tapped speaker starts or stops its download. */
	static final class SpeakerItemClickListener implements AdapterView.OnItemClickListener {
		final PluginActivity activity;

		SpeakerItemClickListener(PluginActivity activity) {
			this.activity = activity;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Relies on the adapter showing the same speakers list, so position maps straight to
			// an entry.
			activity.toggleDownload(activity.speakers.get(position));
		}
	}

	/** A change of network is read again, and the plugin's download checked for it. */
	static final class NetworkChangeReceiver extends BroadcastReceiver {
		final PluginActivity activity;

		NetworkChangeReceiver(PluginActivity activity) {
			this.activity = activity;
		}

		public void onReceive(Context context, Intent intent) {
			// Each connectivity broadcast reads the network info again before prepareDownload
			// checks it for the first speaker.
			activity.networkInfo = CommonUtil.getNetworkInfo();
			activity.prepareDownload(activity.speakers.get(0));
		}
	}

	/** The download's progress redraws the list. */
	static class SpeakerDownloadCallback implements CallBackInterface {
		final PluginActivity activity;

		SpeakerDownloadCallback(PluginActivity activity) {
			this.activity = activity;
		}

		public Object callBack(Object data) {
			// The callback may arrive off the UI thread, so the refresh is posted there, and it is
			// skipped once the activity is finishing.
			activity.runOnUiThread(() -> {
				if (!activity.isFinishing()) {
					activity.speakerAdapter.notifyDataSetChanged();
				}
			});
			return null;
		}
	}

	/**
	 * Adds no behaviour; it only gives a separate type to tasks started by a re-download from
	 * toggleDownload.
	 */
	static final class SpeakerRedownloadCallback extends SpeakerDownloadCallback {
		SpeakerRedownloadCallback(PluginActivity activity) {
			super(activity);
		}
	}

	/**
	 * Adds no behaviour; it only gives a separate type to tasks that prepareDownload starts on its
	 * own.
	 */
	static final class SpeakerAutoDownloadCallback extends SpeakerDownloadCallback {
		SpeakerAutoDownloadCallback(PluginActivity activity) {
			super(activity);
		}
	}
}
