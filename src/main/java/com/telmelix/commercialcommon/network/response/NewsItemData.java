/*
 * One deserialized news item, reached through getters only: there are no setters or constructors,
 * so its fields, including the nested comment count and cover image URLs, get their values from
 * whatever converter reads the server's JSON into them. TCNewsService.fetchNews delivers these
 * items as a list inside a BaseResponse.
 */
package com.telmelix.commercialcommon.network.response;

import java.util.List;

/**
 * One news item as the news server sends it.
 */
public class NewsItemData {
    private String clickUrl;
    private String groupId;
    private String itemId;
    private CommentInfo commentInfo;
    private List<ImageInfo> coverImageList;
    private int coverMode;
    private String title;
    private String source;
    private int publishTime;
    private String tag;
    private int importantLevel;
    private boolean restricted;
    private boolean unavailable;

    public String getClickUrl() {
        return clickUrl;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getItemId() {
        return itemId;
    }

    public CommentInfo getCommentInfo() {
        return commentInfo;
    }

    /**
     * Returns the held list itself, not a copy, so a caller that changes it changes this item.
     */
    public List<ImageInfo> getCoverImageList() {
        return coverImageList;
    }

    public int getCoverMode() {
        return coverMode;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public int getPublishTime() {
        return publishTime;
    }

    public String getTag() {
        return tag;
    }

    public int getImportantLevel() {
        return importantLevel;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public boolean isUnavailable() {
        return unavailable;
    }

    /**
     * Comment data nests as its own object, holding just the count.
     */
    public static class CommentInfo {
        private int count;

        public int getCount() {
            return count;
        }
    }

    public static class ImageInfo {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
