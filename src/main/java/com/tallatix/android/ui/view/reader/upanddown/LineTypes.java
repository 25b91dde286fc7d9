package com.tallatix.android.ui.view.reader.upanddown;

/** Line types of the up-and-down reader (Line.setType): 0 text, 1 page foot, 2 chapter title, 3 spacing, 4 cover, 5 gap, 6 chapter end, 7 book header, 8 book end. */
final class LineTypes {
    static final int[] types = {0, 1, 2, 3, 4, 5, 6, 7, 8};

    private LineTypes() {}
}
