/*
 * Mutable holder for a title and a content URL, with getters and setters; both fields are null
 * until set.
 */
package com.neusoft.saca.emm.platform.core;

/**
 * 调试中心列表中的一个应用：标题和页面地址
 */
public class AppData {
    private String title;
    private String contentUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
