/*
 * Builds search statistics keys of the form search_<source>_searchResult_<firstBook or
 * otherBook>_<target> from two integer kinds and a flag; an unknown source kind falls back to
 * keyWord and an unknown action kind to bookdetail.
 */
package com.tallatix.android.component.readstats

object SearchKeyBuilder {

    private const val searchPrefix = "search"

    private const val FIRST_KIND = 1

    private const val SECOND_KIND = 2

    private const val THIRD_KIND = 3

    /**
     * Example: sourceKind 2, isFirstBook true and actionKind 3 give
     * search_hotWord_searchResult_firstBook_reader.
     */
    fun buildKey(sourceKind: Int, isFirstBook: Boolean, actionKind: Int): String? {
        return "${searchPrefix}_${sourceName(sourceKind)}_${"searchResult"}_${if (isFirstBook) "firstBook" else "otherBook"}_${targetName(actionKind)}"
    }

    private fun sourceName(sourceKind: Int): String {
        return when (sourceKind) {
            FIRST_KIND -> "history"
            SECOND_KIND -> "hotWord"
            THIRD_KIND -> "keyWord"
            4 -> "association"
            else -> "keyWord"
        }
    }

    private fun targetName(actionKind: Int): String {
        return when (actionKind) {
            FIRST_KIND -> "addtoBookshelf"
            SECOND_KIND -> "bookdetail"
            THIRD_KIND -> "reader"
            else -> "bookdetail"
        }
    }
}
