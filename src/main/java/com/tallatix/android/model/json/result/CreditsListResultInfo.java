/*
 * Holds one credit record: its source, its income date and its score, all as Strings.
 */
package com.tallatix.android.model.json.result;

/** Data of the backend's answer. */
public class CreditsListResultInfo {
    private String source;
    private String incomeDate;
    /**
     * score is text, so a running total needs each entry parsed first.
     */
    private String score;

    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getIncomeDate() { return incomeDate; }
    public void setIncomeDate(String incomeDate) { this.incomeDate = incomeDate; }
    public String getScore() { return score; }
    public void setScore(String score) { this.score = score; }
}
