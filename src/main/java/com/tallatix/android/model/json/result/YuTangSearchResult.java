/*
 * Holds one page of book bar search results: whether the community results show and their list,
 * whether this is the last page, and whether the ask link shows and where it goes. Each
 * SearchResult is one found question with its answer text, counts, labels and address.
 */
package com.tallatix.android.model.json.result;

import java.util.List;

/** A page of book bar search results, with where the "more" and "ask" links go. */
public class YuTangSearchResult {
    private boolean communityScreen;
    /**
     * The name communityDocss is kept as it stands. The list is null when the answer omits it, so
     * callers check it before reading.
     */
    private List<SearchResult> communityDocss;
    /**
     * Defaults to false when absent, which reads as more pages still to come.
     */
    private boolean end;
    private boolean questionScreen;
    private String questionUrl;

    public boolean isCommunityScreen() { return communityScreen; }
    public void setCommunityScreen(boolean communityScreen) { this.communityScreen = communityScreen; }
    public List<SearchResult> getCommunityDocss() { return communityDocss; }
    public void setCommunityDocss(List<SearchResult> communityDocss) { this.communityDocss = communityDocss; }
    public boolean isEnd() { return end; }
    public void setEnd(boolean end) { this.end = end; }
    public boolean isQuestionScreen() { return questionScreen; }
    public void setQuestionScreen(boolean questionScreen) { this.questionScreen = questionScreen; }
    public String getQuestionUrl() { return questionUrl; }
    public void setQuestionUrl(String questionUrl) { this.questionUrl = questionUrl; }

    /** One question found, with its answer and labels. */
    public static class SearchResult {
        private String content;
        private String answerContent;
        /**
         * Counts default to 0 when the answer leaves them out, and labels stays null in that case.
         */
        private int answerCount;
        private int followCount;
        private List<String> labels;
        private String url;

        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getAnswerContent() { return answerContent; }
        public void setAnswerContent(String answerContent) { this.answerContent = answerContent; }
        public int getAnswerCount() { return answerCount; }
        public void setAnswerCount(int answerCount) { this.answerCount = answerCount; }
        public int getFollowCount() { return followCount; }
        public void setFollowCount(int followCount) { this.followCount = followCount; }
        public List<String> getLabels() { return labels; }
        public void setLabels(List<String> labels) { this.labels = labels; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }
}
