/*
 * Describes the request for claiming a growth-level reward and the answer that comes back. The
 * request path is set in the constructor, level chooses which level to claim, and data receives
 * the rewards: books, a name, tadou and score.
 */
package com.tallatix.android.model.json;

import com.tallatix.android.model.BookInfo;

import java.util.List;

/** Request and answer of claiming the reward of a new growth level; level picks the level. */
public class RankGrowthTake extends BaseBeen {
    /**
     * Stays 0 until setLevel is called.
     */
    private int level;
    /**
     * Null until the answer fills it.
     */
    private Data data;

    /**
     * Every new instance points at the claim path, so callers only need to set the level.
     */
    public RankGrowthTake() {
        this.setUrl("/ci/user/growth/take/level");
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Has getters only and private fields, so outside this class only reflection-based mapping can
     * fill it.
     */
    public static class Data {
        private List<BookInfo> books;
        private String name;
        /**
         * Reward counts. They stay 0 when the answer leaves them out.
         */
        private int tadou;
        private int score;

        public List<BookInfo> getBooks() {
            return books;
        }

        public String getName() {
            return name;
        }

        public int getTadou() {
            return tadou;
        }

        public int getScore() {
            return score;
        }
    }
}
