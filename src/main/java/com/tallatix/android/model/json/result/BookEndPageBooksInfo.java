package com.tallatix.android.model.json.result;

/** Data of the backend's answer. */
public class BookEndPageBooksInfo extends com.tallatix.android.model.json.CategoryBookBean {

}
