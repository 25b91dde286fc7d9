/*
 * Builds a vertical list of rows. The create methods only make and configure row views. A
 * GroupBuilder then collects rows with their click or switch listeners; in addTo it adds an
 * optional title, then each row through addRow, then runs the listener bindings. addRow sets each
 * row's size and gives spacers a fixed height.
 */
package com.tallatix.android.ui.widget.groupview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tallatix.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list of {@link TDGroupItemView} rows (settings style). Rows are made with the create*
 * methods and put in sections with a {@link GroupBuilder} that wires their click listeners.
 */
public class TDGroupView extends LinearLayout {

    public TDGroupView(Context context) {
        this(context, null);
    }

    public TDGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * newSection, with and builder all return a fresh builder; none of them touches a group view.
     */
    public static GroupBuilder newSection(Context context) {
        return new GroupBuilder(context);
    }

    public static GroupBuilder with(Context context) {
        return new GroupBuilder(context);
    }

    public static GroupBuilder builder(Context context) {
        return new GroupBuilder(context);
    }

    /**
     * Only builds the row; it is not added until addRow, addItem or a builder places it.
     */
    public TDGroupItemView createItemView(CharSequence title, int accessoryType) {
        TDGroupItemView item = new TDGroupItemView(getContext());
        item.setTitle(title);
        item.setAccessoryType(accessoryType);
        return item;
    }

    /** A row showing a title (and a detail set later), with no accessory. */
    public TDGroupItemView createItemView(CharSequence title) {
        return createItemView(title, TDGroupItemView.TYPE_NONE);
    }

    public TDGroupItemView createSimpleItemView(CharSequence title) {
        return createItemView(title, TDGroupItemView.TYPE_NONE);
    }

    /** A row that opens something: title and an arrow. */
    public TDGroupItemView createItem(CharSequence title) {
        return createItemView(title, TDGroupItemView.TYPE_ARROW);
    }

    public TDGroupItemView createItem(CharSequence title, int accessoryType) {
        return createItemView(title, accessoryType);
    }

    public TDGroupItemView createTypedItem(CharSequence title, int accessoryType) {
        return createItemView(title, accessoryType);
    }

    /** An empty gap between sections. */
    public TDGroupItemView createSpaceItem() {
        TDGroupItemView space = new TDGroupItemView(getContext());
        space.setAccessoryType(TDGroupItemView.TYPE_NONE);
        // The tag marks the row as a spacer, which addRow sizes at 10 dp instead of wrapping its
        // content.
        space.setTag(R.id.ui_group_spacer, Boolean.TRUE);
        space.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.tag_background_color));
        return space;
    }

    public TDGroupItemView createSpacer() {
        return createSpaceItem();
    }

    /** Makes a row and adds it to this view at once. */
    public TDGroupItemView addItem(CharSequence title, int accessoryType) {
        TDGroupItemView item = createItemView(title, accessoryType);
        addRow(item);
        return item;
    }

    /**
     * Adding a row that is already in this group does nothing, and a row held by another parent is
     * moved here, since Android lets a view have only one parent. Rows fill the width; spacers are
     * 10 dp tall and other rows wrap their content.
     */
    void addRow(View row) {
        if (row.getParent() == this) return;
        if (row.getParent() != null) ((ViewGroup) row.getParent()).removeView(row);
        boolean spacer = Boolean.TRUE.equals(row.getTag(R.id.ui_group_spacer));
        int height = spacer ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics())
                : LayoutParams.WRAP_CONTENT;
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    /** Collects the rows of a section with their listeners, then adds them to a group view. */
    public static class GroupBuilder {
        private final Context context;
        private final List<View> rows = new ArrayList<>();
        /**
         * Listener setups are deferred until addTo and run after every row is in the group, in the
         * order they were added.
         */
        private final List<Runnable> bindings = new ArrayList<>();
        private CharSequence title;

        GroupBuilder(Context context) {
            this.context = context;
        }

        public GroupBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public GroupBuilder addItemView(TDGroupItemView item, OnClickListener listener) {
            // A null item is skipped. A null listener adds no binding, so the row keeps any
            // listener it already has.
            if (item == null) return this;
            rows.add(item);
            if (listener != null) bindings.add(() -> item.setOnClickListener(listener));
            return this;
        }

        public GroupBuilder addItemView(TDGroupItemView item) {
            return addItemView(item, null);
        }

        public GroupBuilder addPlainItemView(TDGroupItemView item) {
            return addItemView(item, null);
        }

        public GroupBuilder addItem(TDGroupItemView item, OnClickListener listener) {
            return addItemView(item, listener);
        }

        public GroupBuilder addItem(TDGroupItemView item) {
            return addItemView(item, null);
        }

        public GroupBuilder addSpacer(TDGroupItemView spacer) {
            return addItemView(spacer, null);
        }

        /** A row with a switch: tapping the row flips the switch, which tells the listener. */
        public GroupBuilder addSwitchItem(TDGroupItemView item, CompoundButton.OnCheckedChangeListener listener) {
            if (item == null) return this;
            rows.add(item);
            bindings.add(() -> {
                // The checkbox is looked up when addTo runs; if the row has none, neither listener
                // is set.
                CheckBox box = item.getCheckBox();
                if (box == null) return;
                box.setOnCheckedChangeListener(listener);
                // Tapping anywhere on the row flips the box, which fires the checked listener set
                // above.
                item.setOnClickListener(v -> box.setChecked(!box.isChecked()));
            });
            return this;
        }

        public GroupBuilder addSwitchItemView(TDGroupItemView item, CompoundButton.OnCheckedChangeListener listener) {
            return addSwitchItem(item, listener);
        }

        /** Sets the click listener of a row that is already in the group view. */
        public GroupBuilder setItemClickListener(TDGroupItemView item, OnClickListener listener) {
            // The item is not added to the rows; the listener, null included, is set on it when
            // addTo runs.
            if (item != null) bindings.add(() -> item.setOnClickListener(listener));
            return this;
        }

        public TDGroupView addTo(TDGroupView group) {
            if (title != null) {
                // The header text view gets 12 dp padding, with half that at the bottom, and is
                // added straight to the group with addView rather than through addRow.
                TextView header = new TextView(context);
                header.setText(title);
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
                header.setPadding(pad, pad, pad, pad / 2);
                header.setTextColor(ContextCompat.getColor(context, R.color.comm_text_tip_color));
                group.addView(header);
            }
            // Rows go in before the bindings run. A second addTo on the same group adds another
            // title but no duplicate rows, because addRow skips rows the group already holds.
            for (View row : rows) group.addRow(row);
            for (Runnable binding : bindings) binding.run();
            return group;
        }

        public TDGroupView into(TDGroupView group) {
            return addTo(group);
        }

        public TDGroupView attach(TDGroupView group) {
            return addTo(group);
        }
    }
}
