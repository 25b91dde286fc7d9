/*
 * Shows a book's table of contents in one of two modes chosen by the fragment arguments. For a
 * local book (fromMyBook), initViews builds a TOC tree list from the running FBReaderApp and its
 * current element. Otherwise onActivityCreated loads the chapter list from DirectoryApi when
 * online, or calls showDirectories, which falls back to the reader's in-memory list or the cached
 * directory file. onCreateView must run loadArguments before initViews, and loading starts only in
 * onActivityCreated, once the views exist. noDataView and listLayout are toggled so exactly one is
 * visible, and tapping noDataView repeats the same online/offline choice.
 */
package com.tallatix.android.ui.view.books.bookmark;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.communication.XmlResponseParser;
import com.tallatix.android.common.util.BookIdUtil;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.BookDirectoryInfo;
import com.tallatix.android.model.BookDirectoryList;
import com.tallatix.android.model.json.result.DirectoryData;
import com.tallatix.android.model.json.result.DirectoryResultInfo;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.DirectoryApi;
import com.tallatix.android.ui.view.base.BaseFragment;
import com.tallatix.android.ui.view.books.MyDirMarkActivity;
import com.tallatix.android.ui.view.books.adapter.BookDirectoryAdapter;
import com.tallatix.android.ui.view.books.adapter.DirectoryAdapter;
import com.tallatix.android.ui.view.books.adapter.TocTreeAdapter;
import com.tallatix.android.ui.view.reader.BookActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.greenrobot.eventbus.EventBus;

public class DirectoryFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Passed to every PatchProxy.proxy call; when the proxy reports isSupported, the method
	 * returns the proxy's result (or just returns) without running its own body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Menu item ids matched in onContextItemSelected: RUN calls runTreeItem, SELECT calls
	 * openTreeItem on the tapped TOC node.
	 */
	private static final int MENU_ITEM_RUN = 0;
	private static final int MENU_ITEM_SELECT = 1;
	private LinearLayout listLayout;
	private View noDataView;
	private ListView dirListView = null;
	/**
	 * Working copy filled by showDirectories; it is reversed in place when the saved order is
	 * "desc".
	 */
	private List<BookDirectoryInfo> bookDirectories = new ArrayList<BookDirectoryInfo>();
	/**
	 * Copy of chapters that refreshChapterList hands to a fresh DirectoryAdapter.
	 */
	private List<DirectoryResultInfo> chapterList = new ArrayList<>();
	private BookDirectoryAdapter bookDirectoryAdapter;
	private DirectoryAdapter chapterAdapter;
	private boolean fromBookActivity = false;  //是不是在读书页跳转过来
	private String bookId;
	private String chapterName = "";
	private int chapterNum = 1;
	/**
	 * Keeps the raw argument value, even 0, while chapterNum is raised to at least 1; the raw
	 * value goes to DirectoryAdapter and into the scroll offset.
	 */
	private int initialChapterNum = 1;
	private boolean fromMyBook = false;
	/**
	 * Zero-based row of the current chapter, chapterNum - 1, used to scroll the offline list.
	 */
	private int startIndex = 0;
	private String bookPath;
	/**
	 * Passed to showDirectories by the offline paths; when it is null, showDirectories takes the
	 * cached-file fallback.
	 */
	private BookDirectoryList directoryList;
	private boolean connected = true;
	private ListView fbreaderListView;
	private TocTreeAdapter tocAdapter;
	private TextView dirTitleView;
	private View internalDirLayout;
	private ImageView dividerView;
	/**
	 * Argument key; when its value is false in local-book mode, internalDirLayout is shown instead
	 * of the TOC list.
	 */
	public static final String HAS_TOC_KEY = "has_toc";
	private boolean hasToc;

	/**
	 * Last chapter list from the server, null until the first successful load; refreshChapterList
	 * loads instead of redrawing while it is null.
	 */
	private List<DirectoryResultInfo> chapters;

	/**
	 * Arguments are attached only for a non-null bundle; loadArguments reads them later in
	 * onCreateView.
	 */
	public static DirectoryFragment newInstance(Bundle bundle) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{bundle}, null, changeQuickRedirect, true, 5610, new Class[]{Bundle.class}, DirectoryFragment.class);
		if (result.isSupported) {
			return (DirectoryFragment) result.result;
		}
		DirectoryFragment directoryFragment = new DirectoryFragment();
		if (bundle != null) {
			directoryFragment.setArguments(bundle);
		}
		return directoryFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 5611, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
		if (result.isSupported) {
			return (View) result.result;
		}
		// Must come before initViews, which branches on fromMyBook and hasToc.
		loadArguments();
		View view = inflater.inflate(R.layout.dirfragment_layout, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5612, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
			return;
		}
		super.onActivityCreated(savedInstanceState);
		// In local-book mode the TOC comes from the reader, so no network or file loading is
		// started.
		if (!fromMyBook) {
			if (AppUtils.getApp().isConnectToNetwork()) {
				connected = true;
				loadChapters();
			} else {
				connected = false;
				showDirectories(directoryList);
			}
		}
	}

	private void loadArguments() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5613, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		Bundle args = getArguments();
		bookId = args.getString("bookId");
		chapterName = args.getString("chapterName");  //章节名
		chapterNum = args.getInt("chapterNum");
		initialChapterNum = chapterNum;
		// Example: a chapterNum argument of 0 gives chapterNum 1 and startIndex 0, while
		// initialChapterNum stays 0.
		chapterNum = chapterNum == 0 ? 1 : chapterNum;
		fromBookActivity = args.getBoolean("isFromBookActivity");
		startIndex = chapterNum - 1;
		fromMyBook = args.getBoolean("isFromMyBookActivity");
		bookPath = args.getString("bookPath");
		hasToc = args.getBoolean(HAS_TOC_KEY);
	}

	@SuppressLint("NewApi")
	private void initViews(View view) {
		if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5614, new Class[]{View.class}, Void.TYPE).isSupported) {
			return;
		}
		StatisticsEvents.reportEventDefault("catalogue_display");
		noDataView = view.findViewById(R.id.dirfragment_layout_ll_nodata_fail);
		noDataView.setOnClickListener(this);
		listLayout = (LinearLayout) view.findViewById(R.id.dirfragment_layout_ll_list);
		dirListView = (ListView) view.findViewById(R.id.dirfragment_layout_lv);
		fbreaderListView = (ListView) view.findViewById(R.id.dirfragment_layout_fbreader_lv);
		dirTitleView = (TextView) view.findViewById(R.id.internal_dirfragment_tv);
		dividerView = (ImageView) view.findViewById(R.id.internal_divider);
		internalDirLayout = view.findViewById(R.id.internal_dirfragment_ll);

		// Local-book mode hides the server list and the retry view and shows the reader TOC list
		// instead.
		if (fromMyBook) {
			internalDirLayout.setVisibility(View.GONE);
			fbreaderListView.setVisibility(View.VISIBLE);
			fbreaderListView.setDivider(getResources().getDrawable(R.drawable.mylist_layout_lv_divider_day));
			listLayout.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
			// Tapping the title closes the host activity and posts a string event on the default
			// EventBus for other subscribers.
			dirTitleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5620, new Class[]{View.class}, Void.TYPE).isSupported) {
						return;
					}
					StatisticsEvents.reportEvent("catalog_catalog_click");

					getActivity().finish();
					EventBus.getDefault().post("event_fbreader_goto_home_page");
				}
			});
			// The reader singleton supplies the TOC tree, the color profile name and the current
			// TOC element, so the adapter can mark the chapter being read.
			final FBReaderApp fbreader = (FBReaderApp) ZLApplication.Instance();
			final String colorProfileName = fbreader.ViewOptions.ColorProfileName.getValue();
			final TOCTree tree = fbreader.Model.TOCTree;
			final TOCTree selected = fbreader.getCurrentTOCElement();
			tocAdapter = new TocTreeAdapter(getActivity(), fbreaderListView, tree, selected, colorProfileName);
			tocAdapter.selectItem(selected);
			if (!hasToc) {
				internalDirLayout.setVisibility(View.VISIBLE);
				fbreaderListView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 5615, new Class[]{MenuItem.class}, Boolean.TYPE);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		// The context-menu position is turned into a TOCTree through tocAdapter, which initViews
		// creates only in local-book mode.
		final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		final int position = menuInfo.position;
		final TOCTree treeItem = (TOCTree) tocAdapter.getItem(position);
		switch (item.getItemId()) {
			case MENU_ITEM_RUN:
				tocAdapter.runTreeItem(treeItem);
				return true;
			case MENU_ITEM_SELECT:
				tocAdapter.openTreeItem(treeItem);
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}

	/**
	 * Redraws from the cached server chapters; it reverses chapters in place, so each call flips
	 * the stored order relative to the previous call.
	 */
	public void refreshChapterList() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5616, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		if (chapters != null) {
			chapterList.clear();
			String order = PreferenceHelper.getDirOrderString(bookId, "asc");
			Collections.reverse(chapters);
			chapterList.addAll(chapters);
			chapterAdapter = new DirectoryAdapter(getActivity(), bookId, chapterName, initialChapterNum);
			dirListView.setAdapter(chapterAdapter);
			chapterAdapter.setChapters(chapterList);
			// The first row's chapter number is the offset for the scroll target. With an
			// ascending list starting at chapter 1 and initialChapterNum 12, the selection is 11.
			if (chapterList.isEmpty()) return;
			Integer num = chapterList.get(0).getChapterNum();
			if ("asc".equals(order)) {
				dirListView.setSelection(initialChapterNum - num);
			} else {
				// In descending order a current chapter of 1 (or a raw 0) scrolls to the top;
				// otherwise the row is the distance from the first row, e.g. a list starting at
				// chapter 50 with initialChapterNum 12 scrolls to row 38.
				if (chapterNum == 1) {
					dirListView.setSelection(0);
				} else {
					dirListView.setSelection(Math.abs(initialChapterNum - num));
				}
			}
		} else {
			loadChapters();
		}
	}

	public void loadChapters() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5617, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// The saved order is sent to the server, so the list arrives already sorted and is shown
		// without reversing.
		final String order = PreferenceHelper.getDirOrderString(bookId, "asc");
		// The transformer shows a progress dialog and checks the network before the request;
		// success and failure arrive in the observer below.
		ApiClient.getInstance().create(DirectoryApi.class)
				.getDirectoryList(bookId, order)
				.compose(NetworkTransformers.withDialogAndNetworkCheck(activity, "正在获取目录信息..."))
				.subscribe(new ResponseObserver(activity) {

					@Override
					public void onSuccess(Object result) {
						onDirectoryLoaded((DirectoryData) result);
					}

					// Stores the response in chapters for refreshChapterList and reuses an
					// existing adapter rather than creating a new one.
					public void onDirectoryLoaded(DirectoryData result) {
						if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 5621, new Class[]{DirectoryData.class}, Void.TYPE).isSupported) {
							return;
						}
						noDataView.setVisibility(View.GONE);
						listLayout.setVisibility(View.VISIBLE);
						chapters = result.getChapters();
						if (chapterAdapter == null) {
							chapterAdapter = new DirectoryAdapter(getActivity(), bookId, chapterName, initialChapterNum);
							dirListView.setAdapter(chapterAdapter);
						}

						// The host activity is cast to MyDirMarkActivity and told whether loading
						// succeeded, so this fragment must be hosted by that activity.
						chapterAdapter.setChapters(chapters);
						((MyDirMarkActivity) activity).setDirectoryLoaded(true);
						// An empty list is still set on the adapter but no scroll position is
						// applied.
						if (chapters.isEmpty()) return;
						Integer num = chapters.get(0).getChapterNum();
						// Same scroll rule as refreshChapterList, with the first row's chapter
						// number taken from the response.
						if ("asc".equals(order)) {
							dirListView.setSelection(initialChapterNum - num);
						} else {
							if (chapterNum == 1) {
								dirListView.setSelection(0);
							} else {
								dirListView.setSelection(Math.abs(initialChapterNum - num));
							}
						}
					}

					@Override
					public void onError(String errorInfo, int err) {
						if (PatchProxy.proxy(new Object[]{errorInfo, err}, this, changeQuickRedirect, false, 5622, new Class[]{String.class, int.class}, Void.TYPE).isSupported) {
							return;
						}
						// After the base handling, error codes 177, 178 and 188 are handed to the
						// host activity through updateStatus; any other code shows the retry view
						// and gives it focus.
						super.onError(errorInfo, err);
						((MyDirMarkActivity) activity).setDirectoryLoaded(false);
						switch (err) {
							case 177:
							case 178:
							case 188:
								((MyDirMarkActivity) activity).updateStatus(80);
								break;
							default:
								noDataView.setVisibility(View.VISIBLE);
								listLayout.setVisibility(View.GONE);
								noDataView.setFocusable(true);
								noDataView.requestFocus();
								break;
						}
					}
				});
	}

	/**
	 * Offline display: with a list it shows it in the saved order, and with null it first looks
	 * for another source before showing the retry view; any exception is only logged.
	 */
	public void showDirectories(BookDirectoryList bookDirectoryList) {
		if (PatchProxy.proxy(new Object[]{bookDirectoryList}, this, changeQuickRedirect, false, 5618, new Class[]{BookDirectoryList.class}, Void.TYPE).isSupported) {
			return;
		}
		try {
			if (bookDirectoryList != null) {
				bookDirectories.clear();
				bookDirectories.addAll(bookDirectoryList.getList());
				if (bookDirectories.size() > 0) {
					noDataView.setVisibility(View.GONE);
					listLayout.setVisibility(View.VISIBLE);
					// A null first entry while the current chapter is the first one is treated as
					// bad data and shows the failure view with a toast.
					if (bookDirectories.get(0) == null && startIndex == 0) {
						noDataView.setVisibility(View.VISIBLE);
						listLayout.setVisibility(View.GONE);
						AppUtils.showToast("目录数据不正确！", false);
					} else {
						if (bookDirectories == null || bookDirectories.size() == 0) {
							noDataView.setVisibility(View.VISIBLE);
							listLayout.setVisibility(View.GONE);
							noDataView.setFocusable(true);
							noDataView.requestFocus();
						} else {
							noDataView.setVisibility(View.GONE);
							listLayout.setVisibility(View.VISIBLE);
							bookDirectoryAdapter = new BookDirectoryAdapter(getActivity(), bookId, chapterName, chapterNum);
							// In descending order the list is reversed in place and scrolled to
							// the top; in ascending order it scrolls to startIndex, e.g.
							// chapterNum 12 puts row 11 at the top.
							String order = PreferenceHelper.getDirOrderString(bookId, "asc");
							if ("desc".equals(order)) {
								Collections.reverse(bookDirectories);
							}
							dirListView.setAdapter(bookDirectoryAdapter);
							bookDirectoryAdapter.setChapters(bookDirectories);
							if ("desc".equals(order)) {
								dirListView.setSelectionFromTop(0, 0);
							} else {
								dirListView.setSelectionFromTop(startIndex, 0);
							}

						}
					}
				} else {
					noDataView.setVisibility(View.VISIBLE);
					listLayout.setVisibility(View.GONE);
				}
			} else {
				// The cached directory file lives under the books directory in a folder named by
				// bookId; the in-memory list is tried only when its file exists.
				if (FileUtils.fileExistsIn(StoragePaths.getBooksDir() + bookId + "/", BookIdUtil.toFileName("directorys"))) {
					BookDirectoryList bookDirectory = null;
					try {
						// When opened from the reader, the reader's already loaded list is
						// preferred; a NullPointerException while getting it is caught and the
						// file is parsed instead.
						if (fromBookActivity) {
							bookDirectory = BookActivity.getInstance().getDirectoryList();
						}
					} catch (NullPointerException e) {
						e.printStackTrace();

					}
					if (bookDirectory == null) {
						bookDirectory = XmlResponseParser.parseDirectoryArchive(
								new BookDirectoryList(), StoragePaths.getBooksDir() + bookId + "/" + BookIdUtil.toFileName("directorys"));
					}
					// A list found here is shown through the non-null branch of this same method,
					// so the method returns at once.
					if (bookDirectory != null) {
						showDirectories(bookDirectory);
						return;
					}
				}
				// No list from any source: show the network toast and the focused retry view.
				AppUtils.showToast("网络异常，请检查网络！", false);
				noDataView.setVisibility(View.VISIBLE);
				listLayout.setVisibility(View.GONE);
				noDataView.setFocusable(true);
				noDataView.requestFocus();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5619, new Class[]{View.class}, Void.TYPE).isSupported) {
			return;
		}
		// A tap on the retry view repeats the choice made in onActivityCreated: load from the
		// server if connected, otherwise show the offline list.
		if (view.getId() == R.id.dirfragment_layout_ll_nodata_fail) {
			if (AppUtils.getApp().isConnectToNetwork()) {
				connected = true;
				loadChapters();
			} else {
				connected = false;
				showDirectories(directoryList);
			}
		}
	}
}
