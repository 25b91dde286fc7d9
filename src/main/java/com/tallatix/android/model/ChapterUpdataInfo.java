/*
 * Wraps a chapter-change payload in a single nested object holding a flag to clear all cached
 * chapters, a pullDate and a list of per-chapter update models.
 */
package com.tallatix.android.model;

import java.util.List;

/**
 * 更新章节表实体
 */
public class ChapterUpdataInfo {

    /**
     * chapterChange：
     * pullDate:停服更新
     * chapterChanges：
     * 章节更新
     */
    private ChapterUpata chapterChange;

    public ChapterUpata getChapterChange() {
        return chapterChange;
    }

    public void setChapterChange(ChapterUpata chapterChange) {
        this.chapterChange = chapterChange;
    }

    /**
     * Declared as a non-static inner class, so a ChapterUpata instance can only be created through
     * an enclosing ChapterUpdataInfo.
     */
    public class ChapterUpata {
        //停服更新标记
        private boolean deleteAllChapterCache;
        private long pullDate;
        /**
         * Null until set; the list is stored and returned by reference.
         */
        private List<ChapterUpdataModel> chapterChanges;

        public boolean isDeleteAllChapterCache() {
            return deleteAllChapterCache;
        }

        public void setDeleteAllChapterCache(boolean deleteAllChapterCache) {
            this.deleteAllChapterCache = deleteAllChapterCache;
        }

        public long getPullDate() {
            return pullDate;
        }

        public void setPullDate(long pullDate) {
            this.pullDate = pullDate;
        }

        public List<ChapterUpdataModel> getChapterChanges() {
            return chapterChanges;
        }

        public void setChapterChanges(List<ChapterUpdataModel> chapterChanges) {
            this.chapterChanges = chapterChanges;
        }

    }
}
