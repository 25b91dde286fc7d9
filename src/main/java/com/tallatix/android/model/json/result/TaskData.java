/*
 * Models the task centre answer as nested beans: lists of Task for the daily, weekly and growth
 * groups, a date string and member tip, and one IncentiveVedioTasks block whose Reward list holds
 * the video rewards. Every type implements Serializable, so the whole tree can be written through
 * Java serialization. The only setters are taskStatus and the local progress flag on Task, the two
 * flags on Reward, and a few header texts. Those are the states a screen can change after the
 * answer arrives.
 */
package com.tallatix.android.model.json.result;

import java.io.Serializable;
import java.util.ArrayList;

/** The task centre's answer: daily, weekly and growth tasks and the reward videos. */
public class TaskData implements Serializable {
    /**
     * Each of the three lists is null, not empty, when the answer leaves it out.
     */
    private ArrayList<Task> userDateTasksList;
    private ArrayList<Task> weekList;
    private ArrayList<Task> growthList;
    private String datestr;
    private String memberTip;
    /**
     * Because the field is named isMember, its getter is also isMember(). IncentiveVedioTasks
     * carries its own memeber flag beside this one.
     */
    private boolean isMember;
    private IncentiveVedioTasks incentiveVedioTasks;

    public ArrayList<Task> getUserDateTasksList() { return userDateTasksList; }

    public ArrayList<Task> getWeekList() { return weekList; }

    public ArrayList<Task> getGrowthList() { return growthList; }

    public String getDatestr() { return datestr; }

    public String getMemberTip() { return memberTip; }

    public boolean isMember() { return isMember; }

    public IncentiveVedioTasks getIncentiveVedioTasks() { return incentiveVedioTasks; }

    /**
     * One task row. Its int amounts stay 0 when absent, and taskStatus is the only answer field
     * with a setter.
     */
    public static class Task implements Serializable {
        private int id;
        private String taskName, viceTitle, finishCondition, finishProgress, url, taskType;
        /** 0 not done, 1 done and reward waiting, 2 reward taken. */
        private int taskStatus;
        private int tadou, taquan, score, growth, viewType, responseDataType;
        private boolean monthCardTask;
        /** A claim of this task is under way (local state, not part of the answer). */
        private transient boolean progress;

        public int getId() { return id; }

        public String getTaskName() { return taskName; }

        public String getViceTitle() { return viceTitle; }

        public String getFinishCondition() { return finishCondition; }

        public String getFinishProgress() { return finishProgress; }

        public String getUrl() { return url; }

        public String getTaskType() { return taskType; }

        public int getTaskStatus() { return taskStatus; }

        public void setTaskStatus(int taskStatus) { this.taskStatus = taskStatus; }

        public int getTadou() { return tadou; }

        public int getTaquan() { return taquan; }

        public int getScore() { return score; }

        public int getGrowth() { return growth; }

        public int getViewType() { return viewType; }

        public int getResponseDataType() { return responseDataType; }

        public boolean isMonthCardTask() { return monthCardTask; }

        public boolean getProgress() { return progress; }

        public void setProgress(boolean progress) { this.progress = progress; }
    }

    /** One reward video: viewState once watched, receiveState once its reward is taken. */
    public static class Reward implements Serializable {
        private int id;
        /**
         * number and rewardNum stay strings as the answer sends them, so a caller that needs
         * counts must parse them.
         */
        private String number, rewardNum;
        private boolean viewState, receiveState;

        public int getId() { return id; }

        public String getNumber() { return number; }

        public String getRewardNum() { return rewardNum; }

        public boolean isViewState() { return viewState; }

        public void setViewState(boolean viewState) { this.viewState = viewState; }

        public boolean isReceiveState() { return receiveState; }

        public void setReceiveState(boolean receiveState) { this.receiveState = receiveState; }
    }

    /**
     * Groups the video task's header texts with its list of Reward entries. datestr and memberTip
     * share names with TaskData's fields but are separate values.
     */
    public static class IncentiveVedioTasks implements Serializable {
        private String taskName, viceTitle, datestr, memberTip;
        private boolean memeber;
        private ArrayList<Reward> incentiveVedioList;

        public String getTaskName() { return taskName; }

        public String getViceTitle() { return viceTitle; }

        public String getDatestr() { return datestr; }

        public void setDatestr(String datestr) { this.datestr = datestr; }

        public String getMemberTip() { return memberTip; }

        public void setMemberTip(String memberTip) { this.memberTip = memberTip; }

        public boolean isMemeber() { return memeber; }

        public void setMemeber(boolean memeber) { this.memeber = memeber; }

        public ArrayList<Reward> getIncentiveVedioList() { return incentiveVedioList; }
    }

    /** The video tasks of one answer, as the reward screen keeps them. */
    public class RewardTask extends Task implements Serializable {
        /**
         * Filled only through setIncentiveVedioTasks, and separate from TaskData's field of the
         * same name.
         */
        private IncentiveVedioTasks incentiveVedioTasks;

        /**
         * Always reports 1, whatever viewType the answer held. As a non-static inner class, a
         * RewardTask needs an enclosing TaskData to be created, and serializing it also writes
         * that TaskData.
         */
        @Override
        public int getViewType() { return 1; }

        public IncentiveVedioTasks getIncentiveVedioTasks() { return incentiveVedioTasks; }

        public void setIncentiveVedioTasks(IncentiveVedioTasks incentiveVedioTasks) { this.incentiveVedioTasks = incentiveVedioTasks; }
    }
}
