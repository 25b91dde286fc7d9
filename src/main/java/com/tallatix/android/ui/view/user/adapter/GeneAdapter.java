/*
 * Shows interest tags as checkable rows in a RecyclerView and keeps a running count of the checked
 * ones. A tap on a row or on its checkbox flips the checkbox. onCheckedChanged is the single place
 * that writes the checked flag back into the caller's GeneInfo list, adjusts selectedCount and
 * recolours the row. After every checked change the new total goes to the OnGeneSelectListener.
 * geneType picks the colour scheme for both the checked background and the checkbox drawable.
 */
package com.tallatix.android.ui.view.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.ui.view.user.gene.GeneInfo;

import java.util.List;

/**
 * 兴趣标签
 */
public class GeneAdapter extends RecyclerView.Adapter {
    /**
     * Passed to every PatchProxy.proxy call in this class. When a patch reports isSupported, the
     * method returns the patched result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private int geneType;
    private List<GeneInfo> items;
    private     OnGeneSelectListener listener;
    /**
     * Number of items whose selected flag is true. It is seeded in the constructor and afterwards
     * changes only in onCheckedChanged, when an item's flag actually flips.
     */
    private int selectedCount;


    /**
     * Holds the caller's list itself, so toggling an item writes its checked flag back into that
     * list. geneType 0 and 3 pick dedicated drawables; any other value falls back to the publish
     * style. The count starts from the items already marked selected.
     */
    public GeneAdapter(Context context, List<GeneInfo> items, int geneType) {
        this.context = context;
        this.items = items;
        this.geneType = geneType;
        for (GeneInfo item : items) {
            if (item.selected) selectedCount++;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createGeneViewHolder is the only source of holders for this
        // adapter.
        bindGeneViewHolder((GeneViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGeneViewHolder(parent, viewType);
    }

    public GeneViewHolder createGeneViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 8037, new Class[]{ViewGroup.class, Integer.TYPE}, GeneViewHolder.class);
        if (result.isSupported) {
            return (GeneViewHolder) result.result;
        }
        // Inflated with attachToRoot false, so RecyclerView adds the view to the list itself.
        View view = LayoutInflater.from(context).inflate(R.layout.gene_item, parent, false);
        return new GeneViewHolder(view);
    }

    /**
     * Rebinding calls setChecked with the stored state after the new listener is attached, so a
     * recycled row whose checkbox state changes fires onCheckedChanged; that restores the row's
     * look but leaves selectedCount alone, as the item's own state does not change.
     */
    public void bindGeneViewHolder(GeneViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 8038, new Class[]{GeneViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // A click anywhere on the row only flips the checkbox. The checkbox listener below then
        // does all the state and style work, so both tap targets share one path.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8040, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                } else {
                    holder.checkBox.setChecked(true);
                }

            }
        });
        // A new listener is attached on every bind and replaces the one left from the row's
        // previous position. It captures this bind's position and holder.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8041, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // changed guards the count. For example, with 2 selected, checking an unselected
                // item makes changed true and the count 3. A rebind that sets an item to the state
                // it already has leaves changed false and the count unchanged.
                boolean changed = items.get(position).selected != isChecked;
                items.get(position).selected = isChecked;
                if (isChecked){
                    if (changed) selectedCount++;
                    // Checked rows get the type's coloured background and bgColor text. The
                    // unchecked branch below returns the row to gene_def_bg and the default text
                    // colour.
                    if (geneType == 0){
                        holder.layout.setBackgroundResource(R.drawable.gene_male_bg);
                    }else if (geneType == 3){
                        holder.layout.setBackgroundResource(R.drawable.gene_female_bg);
                    }else {
                        holder.layout.setBackgroundResource(R.drawable.gene_publish_bg);
                    }
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.bgColor));
                }else {
                    // The count is clamped at zero, so it never goes negative.
                    if (selectedCount <= 0){
                        selectedCount = 0;
                    }else if (changed) {
                        selectedCount--;
                    }
                    holder.layout.setBackgroundResource(R.drawable.gene_def_bg);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.comm_text_h1_color));
                }
                // Called on every checked change, including those caused by rebinding, with the
                // current total.
                listener.onCountChanged(selectedCount);
            }
        });
        holder.nameView.setText(items.get(position).name);
        holder.checkBox.setChecked(items.get(position).selected);
        // Only type 0 also forces the row width to the gene_width dimension. Other types keep the
        // width given by the layout.
        if (geneType == 0){
            holder.checkBox.setBackgroundResource(R.drawable.gene_male_select);

            ViewGroup.LayoutParams layoutParams = holder.layout.getLayoutParams();
            layoutParams.width = (int) context.getResources().getDimension(R.dimen.gene_width);
            holder.layout.setLayoutParams(layoutParams);
        }else if (geneType == 3) {
            holder.checkBox.setBackgroundResource(R.drawable.gene_female_select);
        }else {
            holder.checkBox.setBackgroundResource(R.drawable.gene_publish_select);
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8039, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Reads the size of the caller's list on each call.
        return items.size();
    }

    /**
     * Caches the name, checkbox and container views of one gene_item row, looked up once when the
     * row is inflated.
     */
    class  GeneViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private TextView nameView;
        private CheckBox checkBox;
        private LinearLayout layout;

        public GeneViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.gene_name);
            checkBox = itemView.findViewById(R.id.gene_checked);
            layout = itemView.findViewById(R.id.gene_layout);
        }
    }
    /**
     * Receives the running selected count after each checked change.
     */
    public interface OnGeneSelectListener{
        void onCountChanged(int count);
    }

    /**
     * Set this before any rows bind, because onCheckedChanged calls the listener directly and
     * binding can trigger it.
     */
    public void setListener(OnGeneSelectListener listener) {
        this.listener = listener;
    }
}
