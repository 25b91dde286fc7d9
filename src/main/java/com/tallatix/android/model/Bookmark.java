package com.tallatix.android.model;

public class Bookmark {
}
