/*
 * Holds one news entry in the form NewsManager returns and caches. NewsManager.toNewsItem fills
 * these public fields from each usable NewsItemData, and saveNews stores lists of them in memory
 * and as Gson JSON on disk, which readCachedNews parses back.
 */
package com.telmelix.commercialcommon.suggestion.news;

import com.telmelix.commercialcommon.network.response.NewsItemData;

import java.util.List;

/**
 * news Item data
 */
public class NewsItem {

    public String clickUrl;                 // 新闻点击后的详情url
    public String picUrl;                   // 封面链接
    public int coverMode;                   // 封面模式
    public List<NewsItemData.ImageInfo> coverImageList; // 封面图片列表
    public String groupId;                  // 内容id
    public String itemId;                   // 内容id
    public String source;                   // 新闻源
    public String title;                    // 新闻title
    /**
     * This is not the raw server count, since toNewsItem adds a random 50 to 1049, so a server
     * count of 10 is stored as 60 to 1059.
     */
    public int commentCount;                // 评论数，
    public int publishTime;                 // 新闻生成时间
    public String tag;                      // 标签
    public int importantLevel;              // 重要等级
    /**
     * Every item converted from one response gets the same value.
     */
    public String requestId;                // requestid

    @Override
    public String toString() {
        return "News{" +
                "clickUrl='" + clickUrl + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", covermode=" + coverMode +
                ", coverImageListBean=" + coverImageList +
                ", groupId='" + groupId + '\'' +
                ", itemId='" + itemId + '\'' +
                ", source='" + source + '\'' +
                ", title='" + title + '\'' +
                ", commentCount=" + commentCount +
                ", publishTime=" + publishTime +
                ", tag='" + tag + '\'' +
                ", importantLevel=" + importantLevel +
                ", requestid='" + requestId + '\'' +
                '}';
    }
}
