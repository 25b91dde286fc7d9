/*
 * Displays three sections of selectable hobby labels (boy, genre and girl) in one RecyclerView,
 * each led by a title row, and counts how many labels are checked. getItemViewType maps each flat
 * position to a section by arithmetic on the three list sizes. bindHobbyViewHolder and the click
 * handlers repeat the same offsets to pick the right list entry. A click flips the model's type
 * between "0" and "1" and rebinds the row; bindLabel then adds or removes the model's id in the
 * shared selectedIds map, and its size goes to the SelectionChangedListener.
 */
package com.tallatix.android.ui.view.yutang;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.database.ormlite.table.YuTangNativeButtonModel;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.log.core.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiceHobbyAdapter extends RecyclerView.Adapter {
    /**
     * Hook read by every PatchProxy.proxy call in this class; the holder and the span lookup each
     * declare their own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    static final int TYPE_TITLE = 1;        // 类型标题
    static final int TYPE_GIRL_LABEL = 2;   // 标签
    static final int TYPE_BOY_LABEL = 3;    // 标签
    static final int TYPE_GENRE_LABEL = 4;  // 标签
    /**
     * The constructor replaces these empty defaults with the caller's lists. Their sizes drive
     * every position calculation, so none may be null.
     */
    List<YuTangNativeButtonModel> boyLabels = new ArrayList<>();
    List<YuTangNativeButtonModel> girlLabels = new ArrayList<>();
    List<YuTangNativeButtonModel> genreLabels = new ArrayList<>();
    private SelectionChangedListener selectionListener;
    public BoyLabelClickListener boyLabelListener;
    public GenreLabelClickListener genreLabelListener;
    public GirlLabelClickListener girlLabelListener;
    /**
     * Ids of labels last drawn as checked, each mapped to true. toggleLabel reads only its size;
     * bindLabel adds and removes entries, so the count covers labels bound so far.
     */
    private Map<String, Boolean> selectedIds = new HashMap<>();

    Context context;

    /**
     * Same values as View.VISIBLE and View.GONE, passed straight to setVisibility.
     */
    private static final int VISIBLE = 0;
    private static final int GONE = 8;

    /**
     * Receives the size of selectedIds after each label toggle.
     */
    public interface SelectionChangedListener {
        void notify(int selections);
    }

    public interface BoyLabelClickListener {
        void onBoyLabelClick(int pos);
    }

    public interface GenreLabelClickListener {
        void onGenreLabelClick(int pos);
    }

    public interface GirlLabelClickListener {
        void onGirlLabelClick(int pos);
    }

    public ChoiceHobbyAdapter(Context context, List<YuTangNativeButtonModel> boys, List<YuTangNativeButtonModel> girls, List<YuTangNativeButtonModel> genreLabels) {
        this.context = context;
        this.boyLabels = boys;
        this.girlLabels = girls;
        this.genreLabels = genreLabels;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // In this and the other patched methods, when PatchProxy reports the call as supported,
        // the patch has handled it and the method body is skipped.
        if (PatchProxy.proxy(new Object[]{recyclerView}, this, changeQuickRedirect, false, 8330,  new Class[]{RecyclerView.class},  Void.TYPE).isSupported) {
            return;
        }
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager is adjusted; any other manager lays rows out unchanged.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // The existing lookup is kept so label rows still get whatever span size it returned.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public int getSpanSize(int position) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 8331,  new Class[]{int.class},  int.class);
                    if (result.isSupported) {
                        return (Integer) result.result;
                    }
                    // Title rows take the whole span count, so each section starts on a new row.
                    return getItemViewType(position) == TYPE_TITLE ? gridLayoutManager.getSpanCount() : spanSizeLookup.getSpanSize(position);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 8329,  new Class[]{int.class},  int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // With 3 boy, 2 genre and 4 girl labels, position 0 is the boy title, 1–3 are boy labels,
        // 4 is the genre title, 5–6 are genre labels, 7 is the girl title and 8–11 are girl
        // labels. The title test comes first because the range tests below would also match 4 and
        // 7.
        if (position == 0 || position == boyLabels.size() + 1 || position == boyLabels.size() + genreLabels.size() + 2) {
            return TYPE_TITLE;
        } else if(position <= boyLabels.size()){
            return TYPE_BOY_LABEL;
        } else if(position <= boyLabels.size() + genreLabels.size() + 1) {
            return TYPE_GENRE_LABEL;
        } else {
            return TYPE_GIRL_LABEL;
        }
    }

    /**
     * Set this before any label can be clicked, because toggleLabel calls the listener without a
     * null check.
     */
    public void setSelectionListener(SelectionChangedListener listener) {
        selectionListener = listener;
    }

    public void setBoyLabelListener(BoyLabelClickListener listener) {
        boyLabelListener = listener;
    }

    public void setGenreLabelListener(GenreLabelClickListener listener) {
        genreLabelListener = listener;
    }

    public void setGirlLabelListener(GirlLabelClickListener listener) {
        girlLabelListener = listener;
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8328,  new Class[0],  int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // For the 3, 2 and 4 example this gives 12.
        return boyLabels.size() + girlLabels.size() + genreLabels.size() + 3; // 加上三个标题
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHobbyViewHolder(parent,viewType);
    }

    public ChoiceHobbyViewHolder createHobbyViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 8326,  new Class[]{ViewGroup.class, int.class},  ChoiceHobbyViewHolder.class);
        if (result.isSupported) {
            return (ChoiceHobbyViewHolder) result.result;
        }
        View view;
        switch (viewType) {
            case TYPE_TITLE:
                // Inflated with a null root, so the layout's root attributes are not turned into
                // layout params at this point.
                view = View.inflate(context, R.layout.adapter_choice_hobby_title, null);
                break;
            case TYPE_BOY_LABEL:
            case TYPE_GIRL_LABEL:
            case TYPE_GENRE_LABEL:
                // All label types share one layout holding one CheckedTextView per section;
                // binding shows only the view for the row's section.
                view = View.inflate(context, R.layout.adapter_choice_hobby_label, null);
                break;
            default:
                // getItemViewType returns only the four known types, so this branch is reached
                // only with some other view type.
                throw new NullPointerException("Can not has this type: "+viewType);
        }
        return new ChoiceHobbyViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChoiceHobbyViewHolder viewHolder = (ChoiceHobbyViewHolder) holder;
        bindHobbyViewHolder(viewHolder,position);
    }

    public void bindHobbyViewHolder(ChoiceHobbyViewHolder viewHolder, int position) {
        if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(position)}, this, changeQuickRedirect, false, 8327,  new Class[]{ChoiceHobbyViewHolder.class, int.class},  Void.TYPE).isSupported) {
            return;
        }
        switch (viewHolder.viewType) {
            case TYPE_TITLE:
                int icon, color;
                String title;
                // Position 0 gets the boy styling. boyLabels.size()+1 is the genre title and is
                // hidden. The remaining title position, boyLabels.size()+genreLabels.size()+2,
                // gets the girl styling.
                if (position == 0) {
                    icon = R.drawable.choice_hobby_male;
                    color = R.color.label_male_selected;
                    title = "男生";
                } else if (position == boyLabels.size() + 1) {
                    // The genre title is collapsed rather than left out, so it still holds a
                    // position and every offset stays valid.
                    viewHolder.titleContainer.setVisibility(GONE);
                    return;
                } else {
                    icon = R.drawable.choice_hobby_female;
                    color = R.color.label_female_selected;
                    title = "女生";
                }
                // Visibility is reset because a recycled title holder may have been the hidden
                // genre title.
                viewHolder.titleContainer.setVisibility(VISIBLE);
                viewHolder.bindTitle(icon, color, title);
                break;
            case TYPE_BOY_LABEL:
                // Offset 1 skips the boy title, so position 1 maps to index 0.
                YuTangNativeButtonModel model = boyLabels.get(position - 1);
                viewHolder.setLabelVisibilities(VISIBLE, GONE, GONE);
                viewHolder.bindLabel(viewHolder.boyLabel, model);
                break;
            case TYPE_GENRE_LABEL:
                // Skips the boy title, the boy labels and the genre title; with 3 boy labels,
                // position 5 maps to genre index 0.
                model = genreLabels.get(position - boyLabels.size() - 2);
                viewHolder.setLabelVisibilities(GONE, GONE, VISIBLE);
                viewHolder.bindLabel(viewHolder.genreLabel, model);
                break;
            case TYPE_GIRL_LABEL:
                // Skips all three titles plus the boy and genre labels; with 3 boy and 2 genre
                // labels, position 8 maps to girl index 0.
                model = girlLabels.get(position - boyLabels.size() - genreLabels.size() - 3);
                viewHolder.setLabelVisibilities(GONE, VISIBLE, GONE);
                viewHolder.bindLabel(viewHolder.girlLabel, model);
                break;
            default:
                Logger.d("tadu-wenxue","Can not has this type in onBindViewHolder: " + viewHolder.viewType, new Object[0]);
        }
    }

    /**
     * Title holders fill only the title views, and label holders fill only the three
     * CheckedTextViews. The other group stays null, so a holder must only be used for its own view
     * type.
     */
    public class ChoiceHobbyViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        CheckedTextView boyLabel, girlLabel,genreLabel;
        int viewType;
        // for title
        TextView titleText;
        ImageView titleIcon;
        View titleContainer;

        public ChoiceHobbyViewHolder(View itemView,int viewType) {
            super(itemView);
            this.viewType = viewType;
            if (TYPE_TITLE != viewType) {
                boyLabel = itemView.findViewById(R.id.choice_hobby_boy_label_text);
                girlLabel = itemView.findViewById(R.id.choice_hobby_gril_label_text);
                genreLabel = itemView.findViewById(R.id.choice_hobby_genre_label_text);
            } else { // title
                titleContainer = itemView.findViewById(R.id.choice_type);
                titleIcon = itemView.findViewById(R.id.choice_hobby_title_icon);
                titleText = itemView.findViewById(R.id.choice_hobby_title_text);
            }
            // Listeners are attached once per holder, not on each bind. The handlers look up the
            // model from the adapter position at click time, so they stay correct after recycling.
            setupClickListeners();
        }

        private void setupClickListeners() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8332,  new Class[0],  Void.TYPE).isSupported) {
                return;
            }
            switch (viewType) {
                case TYPE_BOY_LABEL:
                    boyLabel.setOnClickListener(this::onBoyLabelClick);
                    break;
                case TYPE_GENRE_LABEL:
                    genreLabel.setOnClickListener(this::onGenreLabelClick);
                    break;
                case TYPE_GIRL_LABEL:
                    girlLabel.setOnClickListener(this::onGirlLabelClick);
                    break;
                default:
                    // Title rows reach here and get no click listener.
                    Logger.d("tadu-wenxue","Can not has this type in handleListener: " + viewType, new Object[0]);
                    break;
            }
        }

        private void onBoyLabelClick(View view) {
            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8339,  new Class[]{View.class},  Void.TYPE).isSupported) {
                return;
            }
            if (boyLabelListener != null) {
                // Position 0 is the boy title. A position below 1, which includes the -1 returned
                // while the holder is being detached, is skipped.
                if (getAdapterPosition() < 1) {
                    return;
                }
            }
            if (getAdapterPosition() < 1) {
                return;
            }
            // Uses the same index rule as binding: adapter position minus one.
            YuTangNativeButtonModel model = boyLabels.get(getAdapterPosition() - 1);
            toggleLabel(boyLabel, model);
        }

        private void onGenreLabelClick(View view) {
            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8338,  new Class[]{View.class},  Void.TYPE).isSupported) {
                return;
            }
            // The genre click toggles only when a genre listener has been registered; otherwise
            // the tap does nothing.
            if (genreLabelListener != null) {
                // Positions below boyLabels.size()+2 are not genre rows. This also rejects the -1
                // reported while a holder has no position.
                if (getAdapterPosition() < boyLabels.size() + 2) {
                    return;
                }
                YuTangNativeButtonModel model = genreLabels.get(getAdapterPosition() - boyLabels.size() - 2);
                toggleLabel(genreLabel, model);
            }
        }

        private void onGirlLabelClick(View view) {
            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8337,  new Class[]{View.class},  Void.TYPE).isSupported) {
                return;
            }
            // As with genre clicks, a girl label toggles only when a girl listener is registered.
            if (girlLabelListener != null) {
                // Positions below boyLabels.size()+genreLabels.size()+3 are not girl rows, and
                // this includes -1.
                if (getAdapterPosition() < boyLabels.size() + genreLabels.size() + 3) {
                    return;
                }
                YuTangNativeButtonModel model = girlLabels.get(getAdapterPosition() - boyLabels.size() - genreLabels.size() - 3);
                toggleLabel(girlLabel, model);
            }
        }

        private void toggleLabel(CheckedTextView label, YuTangNativeButtonModel model) {
            if (PatchProxy.proxy(new Object[]{label, model}, this, changeQuickRedirect, false, 8333,  new Class[]{CheckedTextView.class, YuTangNativeButtonModel.class},  Void.TYPE).isSupported) {
                return;
            }
            // Sets the type to "0" when isChecked() is true and to "1" otherwise. bindLabel draws
            // type "0" as unchecked and anything else as checked.
            model.setType(model.isChecked() ? "0" : "1");
            bindLabel(label, model);
            // Runs after bindLabel has added or removed this model's id, so the reported count
            // includes the change.
            selectionListener.notify(selectedIds.size());
        }

        public void bindTitle(int icon, int color, String text) {
            if (PatchProxy.proxy(new Object[]{new Integer(icon), new Integer(color), text}, this, changeQuickRedirect, false, 8334,  new Class[]{int.class, int.class, String.class},  Void.TYPE).isSupported) {
                return;
            }
            titleIcon.setImageResource(icon);
            // Color resources are resolved through the adapter's context at each bind.
            titleText.setTextColor(context.getResources().getColor(color));
            titleText.setText(text);
        }

        public void bindLabel(CheckedTextView holder, YuTangNativeButtonModel model) {
            if (PatchProxy.proxy(new Object[]{holder, model}, this, changeQuickRedirect, false, 8335,  new Class[]{CheckedTextView.class, YuTangNativeButtonModel.class},  Void.TYPE).isSupported) {
                return;
            }
            // 屏幕较宽时固定标签宽度
            if (ScreenUtils.getScreenWidth() > 500) {
                // Writes into the label's existing layout params; at or below the threshold the
                // layout's own width is kept.
                holder.getLayoutParams().width = AppUtils.dpToPx(75.0F);
            }

            holder.setText(model.getName());
            int resId;
            boolean checked = false;
            // getType must not be null. "0" gives the regular text color and unchecked state,
            // while any other value gives white text and the checked state.
            if (model.getType().equals("0")) {
                resId = R.color.comm_text_h1_color;
            } else {
                checked = true;
                resId = R.color.white;
            }
            holder.setTextColor(context.getResources().getColor(resId));
            holder.setChecked(checked);
            // Keeps selectedIds in step with the state just drawn, whether the call comes from a
            // scroll bind or a toggle.
            if (checked) {
                selectedIds.put(model.getId(), checked);
            } else if (selectedIds.containsKey(model.getId())) {
                // The id is removed only if present, so unbinding an unchecked label leaves the
                // map unchanged.
                selectedIds.remove(model.getId());
            }
        }

        public void setLabelVisibilities(int boy, int girl, int genre) {
            if (PatchProxy.proxy(new Object[]{new Integer(boy), new Integer(girl), new Integer(genre)}, this, changeQuickRedirect, false, 8336,  new Class[]{int.class, int.class, int.class},  Void.TYPE).isSupported) {
                return;
            }
            // Only valid on label holders; on a title holder these three views are null.
            boyLabel.setVisibility(boy);
            girlLabel.setVisibility(girl);
            genreLabel.setVisibility(genre);
        }
    }

}
