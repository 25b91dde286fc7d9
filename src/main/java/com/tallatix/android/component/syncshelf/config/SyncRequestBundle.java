/*
 * Groups one ShelfReqest with a text form of the book list, the book ids and ShelfOptionModel
 * rows, all as public mutable fields.
 */
package com.tallatix.android.component.syncshelf.config;

import com.tallatix.android.common.database.ormlite.table.ShelfOptionModel;

import java.util.List;

public class SyncRequestBundle {

    public ShelfReqest request;

    public String bookListText;

    public List<String> bookIds;

    public List<ShelfOptionModel> optionModels;



    /**
     * Stores the references as given, so later changes to the passed lists show through these
     * fields; no argument is checked for null.
     */
    public SyncRequestBundle(ShelfReqest request, String bookListText, List<String> bookIds, List<ShelfOptionModel> optionModels) {
        this.request = request;
        this.bookListText = bookListText;
        this.bookIds = bookIds;
        this.optionModels = optionModels;
    }
}
