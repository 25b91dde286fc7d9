/*
 * Carries the task id, the int amounts score and taquan, and a message text; both amounts read 0
 * when unset.
 */
package com.tallatix.android.model.json;

/** Answer of claiming a task's reward: what was given. */
public class TaskGet {
    private String taskId;
    private int score;
    /**
     * taquan is kept apart from score, so a caller showing what was given reads each one.
     */
    private int taquan;
    private String message;

    public String getTaskId() { return taskId; }
    public void setTaskId(String taskId) { this.taskId = taskId; }
    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }
    public int getTaquan() { return taquan; }
    public void setTaquan(int taquan) { this.taquan = taquan; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
