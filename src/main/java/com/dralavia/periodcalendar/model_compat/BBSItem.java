package com.dralavia.periodcalendar.model_compat;

/**
 * One forum reply of the intimacy screens: the forum's name and link, plus one hot topic and one
 * news topic, each with its poster's avatar and name, title, text, view and reply counts and link.
 */
public class BBSItem {
    private String forumName;
    private String forumUrl;
    private String hotAvatar;
    private String hotUsername;
    private String hotTitle;
    private String hotText;
    private String hotViews;
    private String hotReplies;
    private String hotUrl;
    private String newsAvatar;
    private String newsUsername;
    private String newsTitle;
    private String newsText;
    private String newsViews;
    private String newsReplies;
    private String newsUrl;

    // The forum reply's field names as the older intimacy report page reads the JSON.
    public String getHotUserAvatar() { return hotAvatar; }
    public void setHotUserAvatar(String hotAvatar) { this.hotAvatar = hotAvatar; }
    public void setHotTopicTitle(String hotTitle) { this.hotTitle = hotTitle; }
    public void setHotPostText(String hotText) { this.hotText = hotText; }
    public void setHotTopicViews(String hotViews) { this.hotViews = hotViews; }
    public void setHotTopicReplies(String hotReplies) { this.hotReplies = hotReplies; }
    public String getNewsUserAvatar() { return newsAvatar; }
    public void setNewsUserAvatar(String newsAvatar) { this.newsAvatar = newsAvatar; }
    public void setNewsTopicTitle(String newsTitle) { this.newsTitle = newsTitle; }
    public void setNewsPostText(String newsText) { this.newsText = newsText; }
    public void setNewsTopicViews(String newsViews) { this.newsViews = newsViews; }
    public void setNewsTopicReplies(String newsReplies) { this.newsReplies = newsReplies; }

    public String getForumName() { return forumName; }
    public void setForumName(String forumName) { this.forumName = forumName; }
    public String getForumUrl() { return forumUrl; }
    public void setForumUrl(String forumUrl) { this.forumUrl = forumUrl; }
    public String getHotAvatar() { return hotAvatar; }
    public void setHotAvatar(String hotAvatar) { this.hotAvatar = hotAvatar; }
    public String getHotUsername() { return hotUsername; }
    public void setHotUsername(String hotUsername) { this.hotUsername = hotUsername; }
    public String getHotTitle() { return hotTitle; }
    public void setHotTitle(String hotTitle) { this.hotTitle = hotTitle; }
    public String getHotText() { return hotText; }
    public void setHotText(String hotText) { this.hotText = hotText; }
    public String getHotViews() { return hotViews; }
    public void setHotViews(String hotViews) { this.hotViews = hotViews; }
    public String getHotReplies() { return hotReplies; }
    public void setHotReplies(String hotReplies) { this.hotReplies = hotReplies; }
    public String getHotUrl() { return hotUrl; }
    public void setHotUrl(String hotUrl) { this.hotUrl = hotUrl; }
    public String getNewsAvatar() { return newsAvatar; }
    public void setNewsAvatar(String newsAvatar) { this.newsAvatar = newsAvatar; }
    public String getNewsUsername() { return newsUsername; }
    public void setNewsUsername(String newsUsername) { this.newsUsername = newsUsername; }
    public String getNewsTitle() { return newsTitle; }
    public void setNewsTitle(String newsTitle) { this.newsTitle = newsTitle; }
    public String getNewsText() { return newsText; }
    public void setNewsText(String newsText) { this.newsText = newsText; }
    public String getNewsViews() { return newsViews; }
    public void setNewsViews(String newsViews) { this.newsViews = newsViews; }
    public String getNewsReplies() { return newsReplies; }
    public void setNewsReplies(String newsReplies) { this.newsReplies = newsReplies; }
    public String getNewsUrl() { return newsUrl; }
    public void setNewsUrl(String newsUrl) { this.newsUrl = newsUrl; }
}
