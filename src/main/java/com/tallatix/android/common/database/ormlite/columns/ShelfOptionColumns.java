/*
 * Names for table_bookshelf_option, written in snake_case unlike the camelCase names elsewhere,
 * and without the CommonColumns base.
 */
package com.tallatix.android.common.database.ormlite.columns;

public interface ShelfOptionColumns {

    String tableName = "table_bookshelf_option";

    String uniqueId = "unique_id";

    String bookId = "book_id";

    String userName = "user_name";

    String chapterId = "chapter_id";

    String chapterNum = "chapter_num";

    String optionType = "option_type";

    String optionTime = "option_time";
}
