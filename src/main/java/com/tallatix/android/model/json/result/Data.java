/*
 * Wraps a list of daily task entries. Each entry describes one task by id, name, URL, completion
 * status, finish condition, subtitle and its rewards in growth, tadou and score. The outer class
 * only holds the list. Every entry is a plain bean with a getter and setter for each field and no
 * logic.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public class Data {
    public static  ChangeQuickRedirect changeQuickRedirect;
    private List<UserDateTasksList> userDateTasksList;

    public List<UserDateTasksList> getUserDateTasksList() {
        return userDateTasksList;
    }

    public void setUserDateTasksList(List<UserDateTasksList> userDateTasksList) {
        this.userDateTasksList = userDateTasksList;
    }

    /**
     * A non-static inner class, so building one in Java needs an enclosing Data instance, as in
     * data.new UserDateTasksList().
     */
    public class UserDateTasksList {
        public  static ChangeQuickRedirect changeQuickRedirect;
        // 任务id
        private long             id;
        // 成长值
        private long             growth;
        // 任务完成状态
        private long             taskStatus;

        // 塔豆
        private long             tadou;

        // 任务名
        private String           taskName;

        // 任务url
        private String           url;

        /**
         * Score is kept apart from tadou and growth; nothing here adds them together.
         */
        private long             score;

        /**
         * Task type and finish condition are raw strings; no method here reads or checks their
         * values.
         */
        private String           taskType;

        private String           finishCondition;

        private String           viceTitle;

        public long getScore() {
            return score;
        }

        public void setScore(long score) {
            this.score = score;
        }

        public String getTaskType() {
            return taskType;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
        }

        public String getFinishCondition() {
            return finishCondition;
        }

        public void setFinishCondition(String finishCondition) {
            this.finishCondition = finishCondition;
        }

        public String getViceTitle() {
            return viceTitle;
        }

        public void setViceTitle(String viceTitle) {
            this.viceTitle = viceTitle;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getGrowth() {
            return growth;
        }

        public void setGrowth(long growth) {
            this.growth = growth;
        }

        /**
         * Status is a long code, not a boolean, and its values are not interpreted here.
         */
        public long getTaskStatus() {
            return taskStatus;
        }

        public void setTaskStatus(long taskStatus) {
            this.taskStatus = taskStatus;
        }

        public long getTadou() {
            return tadou;
        }

        public void setTadou(long tadou) {
            this.tadou = tadou;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
