/*
 * Lets the user pick genes from a grid for the reading-preference value passed in the "readLike"
 * extra (0, 3 or 5). onCreate reads the extras, loads the matching list from GeneRepository and
 * marks items already checked in the repository, unless "isChange" is set. It then builds a grid
 * whose column count and margins depend on readLike. hasSelectionChanged compares the current
 * selection flags with the repository's checked ids. The toolbar, next button and item selection
 * are handled by separate listener classes, each given this activity.
 */
package com.tallatix.android.view.account;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tallatix.android.R;
import com.tallatix.android.common.data.GeneRepository;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.customControls.TDToolbarView;
import com.tallatix.android.view.gene.GeneAdapter;
import com.tallatix.android.view.gene.GeneGridLayoutManager;
import com.tallatix.android.view.gene.model.GeneItem;

import java.util.List;

public class GeneActivity extends BaseActivity {
    private RecyclerView recyclerView;

    public TDToolbarView toolbarView;

    Button nextButton;

    /**
     * The same list object is handed to GeneAdapter, and hasSelectionChanged reads the selected
     * flags from it.
     */
    List<GeneItem> geneList;

    private boolean isChange;

    private GeneAdapter adapter;

    int readLike;

    /**
     * Counts the genes pre-marked by markSelectedGenes.
     */
    private int selectedCount = 0;

    private GeneGridLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setComeFromFullscreenTheme();
        setContentView(R.layout.activity_gene);
        // Defaults to -1, which matches none of the cases in loadGenes.
        readLike = getIntent().getIntExtra("readLike", -1);
        // When true, loadGenes skips marking the genes already chosen.
        isChange = getIntent().getBooleanExtra("isChange", false);
        // Must run before initViews, because the adapter is built from geneList.
        loadGenes();
        initViews();
        toolbarView.setListener(new GeneToolbarListener(this));
        nextButton.setOnClickListener(new GeneNextListener(this));
    }

    private void initViews() {
        toolbarView = (TDToolbarView) findViewById(R.id.gene_toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.change_gene_list);
        nextButton = (Button) findViewById(R.id.change_gene_btn);
        // Copies the current parameters so that only the margins are replaced.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(recyclerView.getLayoutParams());
        // A value of 0 gives 3 columns with the male margins. Values 3 and 5 give 2 columns with
        // their own margins. Any other value gives 2 columns and keeps the copied margins.
        if (readLike == 0) {
            layoutManager = new GeneGridLayoutManager(this, 3);
            recyclerView.setLayoutManager(layoutManager);
            layoutParams.setMargins((int) getResources().getDimension(R.dimen.gene_margin_left), (int) getResources().getDimension(R.dimen.gene_top_male),
                    (int) getResources().getDimension(R.dimen.gene_margin_left), (int) getResources().getDimension(R.dimen.gene_bottom_male));
        } else {
            if (readLike == 3) {
                layoutParams.setMargins((int) getResources().getDimension(R.dimen.gene_margin_left), (int) getResources().getDimension(R.dimen.gene_top_female),
                        (int) getResources().getDimension(R.dimen.gene_margin_left), (int) getResources().getDimension(R.dimen.gene_bottom_female));
            } else if (readLike == 5) {
                layoutParams.setMargins((int) getResources().getDimension(R.dimen.gene_margin_left), (int) getResources().getDimension(R.dimen.gene_top_public),
                        (int) getResources().getDimension(R.dimen.gene_margin_left), (int) getResources().getDimension(R.dimen.gene_bottom_public));
            }
            layoutManager = new GeneGridLayoutManager(this, 2);
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.addItemDecoration(new GeneSpacingDecoration(this, readLike));
        adapter = new GeneAdapter(this, geneList, readLike);
        adapter.setOnItemSelectListener(new GeneItemSelectListener(this));
        recyclerView.setAdapter(adapter);
    }

    class GeneSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private int readLike;

        public GeneSpacingDecoration(Context context, int readLike) {
            spacing = context.getResources().getDimensionPixelSize(R.dimen.gene_spacing);
            this.readLike = readLike;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Example with spacing 20px: readLike 0 gives left 4, right 10 and bottom 20; other
            // values give left 10, right 10 and bottom 20. Integer division truncates.
            if (readLike == 0) {
                outRect.left = spacing / 5;
            } else {
                outRect.left = spacing / 2;
            }
            outRect.right = spacing / 2;
            outRect.bottom = spacing;
        }
    }

    private void loadGenes() {
        switch (readLike) {
            case 0:
                loadMaleGenes();
                break;
            case 3:
                loadFemaleGenes();
                break;
            case 5:
                loadPublicGenes();
                break;
            default:
                break;
        }
        if (!isChange) {
            markSelectedGenes();
        }
    }

    public void loadMaleGenes() {
        geneList = GeneRepository.getInstance().getMaleGenes();
    }

    public void loadFemaleGenes() {
        geneList = GeneRepository.getInstance().getFemaleGenes();
    }

    public void loadPublicGenes() {
        geneList = GeneRepository.getInstance().getPublicGenes();
    }

    //根据已有基因标记点选状态
    private void markSelectedGenes() {
        // Example: checked ids ["12", "40"] and gene ids 12, 33 and 40 mark genes 12 and 40 as
        // selected and add 2 to selectedCount.
        List<String> checkedGenes;
        checkedGenes = GeneRepository.getInstance().getCheckedGenes();
        for (int i = 0; i < geneList.size(); i++) {
            if (checkedGenes != null && !checkedGenes.isEmpty() && checkedGenes.contains(String.valueOf(geneList.get(i).id))) {
                selectedCount++;
                geneList.get(i).selected = true;
            }
        }
    }

    //判断基因选择是否发生了改变
    final boolean hasSelectionChanged() {
        List<String> checkedGenes;
        checkedGenes = GeneRepository.getInstance().getCheckedGenes();
        // A missing or empty stored list always counts as a change, even when nothing is selected.
        if (checkedGenes == null || checkedGenes.size() == 0) {
            return true;
        }
        int count = 0;
        for (int i = 0; i < geneList.size(); i++) {
            if (geneList.get(i).selected) {
                // Returns as soon as a selected gene is not among the stored ids.
                if (!checkedGenes.contains(String.valueOf(geneList.get(i).id))) {
                    return true;
                }
                count++;
            }
        }
        // Every selected id is stored, so equal counts mean equal sets; for example, stored ["1",
        // "2"] with only gene 1 selected gives 1 ≠ 2, which counts as changed.
        if (count != checkedGenes.size()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
