/*
 * Holds the book bar's native setup: its domain, the button list, a message indicator, and four
 * pairs of a flag with an address for the answer, message, my and question screens. It is a plain
 * bean, so nothing here links a flag to its address or checks an address for null.
 */
package com.tallatix.android.model.json.result;

import com.tallatix.android.common.database.ormlite.table.YuTangNativeButtonModel;
import java.util.List;

/** Data of the backend's answer. */
public class YuTangNativeBarResult {
    private String bookbarDomain;
    /**
     * Typed with YuTangNativeButtonModel from the ORMLite table package, so the parsed buttons
     * have the same type that table uses.
     */
    private List<YuTangNativeButtonModel> buttons;
    /**
     * An int rather than a boolean, so a caller tests its value; it stays 0 when absent.
     */
    private int isHadMessage;
    /**
     * Each flag below sits with the address after it and defaults to false when absent.
     */
    private boolean answerScreen;
    private String answerUrl;
    private boolean messageScreen;
    private String messageUrl;
    private boolean myScreen;
    private String myUrl;
    private boolean questionScreen;
    private String questionUrl;

    public String getBookbarDomain() { return bookbarDomain; }
    public void setBookbarDomain(String bookbarDomain) { this.bookbarDomain = bookbarDomain; }
    public List<YuTangNativeButtonModel> getButtons() { return buttons; }
    public void setButtons(List<YuTangNativeButtonModel> buttons) { this.buttons = buttons; }
    public int getIsHadMessage() { return isHadMessage; }
    public void setIsHadMessage(int isHadMessage) { this.isHadMessage = isHadMessage; }
    public boolean isAnswerScreen() { return answerScreen; }
    public void setAnswerScreen(boolean answerScreen) { this.answerScreen = answerScreen; }
    public String getAnswerUrl() { return answerUrl; }
    public void setAnswerUrl(String answerUrl) { this.answerUrl = answerUrl; }
    public boolean isMessageScreen() { return messageScreen; }
    public void setMessageScreen(boolean messageScreen) { this.messageScreen = messageScreen; }
    public String getMessageUrl() { return messageUrl; }
    public void setMessageUrl(String messageUrl) { this.messageUrl = messageUrl; }
    public boolean isMyScreen() { return myScreen; }
    public void setMyScreen(boolean myScreen) { this.myScreen = myScreen; }
    public String getMyUrl() { return myUrl; }
    public void setMyUrl(String myUrl) { this.myUrl = myUrl; }
    public boolean isQuestionScreen() { return questionScreen; }
    public void setQuestionScreen(boolean questionScreen) { this.questionScreen = questionScreen; }
    public String getQuestionUrl() { return questionUrl; }
    public void setQuestionUrl(String questionUrl) { this.questionUrl = questionUrl; }
}
