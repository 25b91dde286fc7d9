package com.tallatix.android.ui.view.booklist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/** A row of filter tabs: radio buttons with separators between them. */
public class MyRadioGroup extends RadioGroup {
    public MyRadioGroup(Context context) { super(context); }

    public MyRadioGroup(Context context, AttributeSet attrs) { super(context, attrs); }
}
