/*
 * Shows a grid of reading categories for one reading zone, chosen by the readLike extra (0, 3 or
 * 5), and saves the user's picks when they confirm. onCreate reads the extras. initGenes then
 * loads the list and marks saved picks. initViews builds the grid with a column count, margins and
 * item spacing that depend on readLike. The adapter works on the shared genes list and reports the
 * selected count, which turns the confirm button on or off. On confirm, hasChanges compares genes
 * with the saved category ids; only a difference is stored and broadcast over EventBus, but the
 * close event is posted on every confirm before finishing.
 */
package com.tallatix.android.ui.view.user;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ReadingPreferences;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.user.adapter.GeneAdapter;
import com.tallatix.android.ui.view.user.gene.GeneInfo;
import com.tallatix.android.ui.view.user.widget.GeneGridLayoutManager;
import com.tallatix.android.ui.widget.TDToolbarView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣爱好设置页面
 */
public class GeneActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TDToolbarView toolbar;
    private RecyclerView geneList;
    private Button confirmButton;
    private List<GeneInfo> genes;
    private GeneAdapter adapter;
    private int selectedCount = 0;
    private int readLike; //男女专区
    private GeneGridLayoutManager layoutManager;
    private boolean fromSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When a Robust patch is loaded for this method, PatchProxy runs it instead and reports
        // isSupported, so the rest of the body is skipped; the same guard opens each method in
        // these files.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7823, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gene);
        // -1 when the extra is absent; only 0, 3 and 5 load a category list, so any other value
        // gets an empty list.
        readLike = getIntent().getIntExtra("readLike", -1);
        // isChange defaults to false; when true, initGenes skips markSelectedGenes, so no category
        // is marked from the saved ids.
        fromSettings = getIntent().getBooleanExtra("isChange", false);
        // initGenes must run before initViews, because initViews hands the genes list to the
        // adapter.
        initGenes();
        initViews();
        toolbar.setMenuClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7832, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                GeneActivity.this.finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7833, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (hasChanges()) {
                    //重新选择兴趣爱好后，缓存男女生专区
                    PreferenceHelper.setAppFlagInt(PreferenceHelper.userScopedKeyCopy("readLike"), readLike);
                    ReadingPreferences.getInstance().saveSelectedCategories(genes);
                    // 设置 EventBus
                    EventBus.getDefault().post("event_register_success_upload_readingprefandage");
                    EventBus.getDefault().post("event_td_bookstore_refresh"); // 同时刷新书城
                    EventBus.getDefault().post("event_update_bookstore");
                }
                // Posted on every confirm, changed or not; ReadLikeActivity finishes when it
                // receives this string, so the zone picker closes along with this screen.
                EventBus.getDefault().post("event_close_change_readlike"); // 关闭男女生首选
                finish();
            }
        });
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7824, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        toolbar = findViewById(R.id.gene_toolbar);
        geneList = findViewById(R.id.change_gene_list);
        confirmButton = findViewById(R.id.change_gene_btn);
        // Only the width and height of the current params carry over to this copy; the margins
        // chosen below are set on it, and it is applied after the branch.
        LinearLayout.LayoutParams geneListLayoutParams = new LinearLayout.LayoutParams(geneList.getLayoutParams());
        // Zone 0 uses three columns and its own margins; every other value uses two columns, with
        // margins set here only for 3 and 5.
        if (readLike == 0) {
            layoutManager = new GeneGridLayoutManager(this, 3);
            geneList.setLayoutManager(layoutManager);
            geneListLayoutParams.setMargins((int) getResources().getDimension(R.dimen.gene_margin_left),
                    (int) getResources().getDimension(R.dimen.gene_top_male),
                    (int) getResources().getDimension(R.dimen.gene_margin_left),
                    (int) getResources().getDimension(R.dimen.gene_bottom_male));
        } else {
            if (readLike == 3) {
                geneListLayoutParams.setMargins((int) getResources().getDimension(R.dimen.gene_margin_left),
                        (int) getResources().getDimension(R.dimen.gene_top_female),
                        (int) getResources().getDimension(R.dimen.gene_margin_left),
                        (int) getResources().getDimension(R.dimen.gene_bottom_female));
            } else if (readLike == 5) {
                geneListLayoutParams.setMargins((int) getResources().getDimension(R.dimen.gene_margin_left),
                        (int) getResources().getDimension(R.dimen.gene_top_public),
                        (int) getResources().getDimension(R.dimen.gene_margin_left),
                        (int) getResources().getDimension(R.dimen.gene_bottom_public));
            }
            layoutManager = new GeneGridLayoutManager(this, 2);
            geneList.setLayoutManager(layoutManager);
        }

        geneList.setLayoutParams(geneListLayoutParams);
        geneList.addItemDecoration(new GeneItemDecoration(this, readLike));
        adapter = new GeneAdapter(this, genes, readLike);
        adapter.setListener(new GeneAdapter.OnGeneSelectListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCountChanged(int count) {
                if (PatchProxy.proxy(new Object[]{count}, this, changeQuickRedirect, false, 7834, new Class[]{int.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Confirm is clickable only while at least one category is selected; a count of 0
                // turns it off.
                if (count > 0) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });
        geneList.setAdapter(adapter);
    }

    /**
     * Adds space around each grid cell: a narrower left gap for the three-column zone 0, and the
     * same right and bottom gaps for all zones.
     */
    class GeneItemDecoration extends RecyclerView.ItemDecoration {
        public static ChangeQuickRedirect changeQuickRedirect;
        private int spacing;
        private int readLike;

        public GeneItemDecoration(Context context, int readLike) {
            this.spacing = context.getResources().getDimensionPixelSize(R.dimen.gene_spacing);
            this.readLike = readLike;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 7835, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE).isSupported) {
                return;
            }
            super.getItemOffsets(outRect, view, parent, state);
            if (readLike == 0) {
                // Example: with gene_spacing at 20 px, a zone 0 cell gets 4 px on the left and
                // other zones get 10 px; right is 10 px and bottom 20 px in every case.
                outRect.left = spacing / 5;
            } else {
                outRect.left = spacing / 2;
            }
            outRect.right = spacing / 2;
            outRect.bottom = spacing;
        }
    }

    private void initGenes() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7825, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Each zone code picks its own list from ReadingPreferences; an unknown code gives an
        // empty list, so the grid shows nothing.
        if (readLike == 0) {
            loadMaleGenes();
        } else if (readLike == 3) {
            loadFemaleGenes();
        } else if (readLike == 5) {
            loadPublicGenes();
        } else {
            genes = new ArrayList<>();
        }
        if (!fromSettings) {
            markSelectedGenes();
        }
    }

    public void loadMaleGenes() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7826, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        genes = ReadingPreferences.getInstance().getMaleCategories();
    }

    public void loadFemaleGenes() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7827, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        genes = ReadingPreferences.getInstance().getFemaleCategories();
    }

    public void loadPublicGenes() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7828, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        genes = ReadingPreferences.getInstance().getNonfictionCategories();
    }

    // 标记已选基因
    private void markSelectedGenes() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7829, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Saved ids are strings, so each geneId is turned into a string before the lookup, e.g. 12
        // becomes "12"; a null or empty saved list leaves every gene unmarked.
        List<String> selectedIds = ReadingPreferences.getInstance().getSavedCategoryIds();
        for( int i = 0 ; i < genes.size();i++){
            if(selectedIds != null && !selectedIds.isEmpty()){
                if(selectedIds.contains(String.valueOf(genes.get(i).geneId))){
                    selectedCount++;
                    genes.get(i).selected = true;
                }
            }
        }
    }

    // 检查基因选择是否有变化 ,全部为未选中也是有变化
    private boolean hasChanges() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7830, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        List<String> selectedIds = ReadingPreferences.getInstance().getSavedCategoryIds();
        //获取所有选择 ，如果 selectedIds中少一个  genes中多一个。。。
        int countMatched = 0;
        // With no saved ids, any state counts as a change.
        if(selectedIds == null || selectedIds.size() == 0){
            return true;
        }
        for( int i = 0 ; i < genes.size();i++){
            if(genes.get(i).selected){
                // A selected gene whose id is not saved is a change at once; selected genes that
                // are saved are counted.
                if (!selectedIds.contains(String.valueOf(genes.get(i).geneId))) {
                    return true;
                }else {
                    countMatched++;
                }
            }
        }
        // The matched count must equal the number of saved ids. Example: saved {"1","2"} with only
        // gene 1 selected gives 1, not 2, so true; with both selected, false. Saved ids missing
        // from this zone's list can never match, so they also give true.
        if(countMatched != selectedIds.size()){
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7831, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
    }
}
