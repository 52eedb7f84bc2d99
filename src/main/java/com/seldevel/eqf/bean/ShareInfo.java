/*
 * Data for one share. ShareDialog shows title and url, and sends title plus url as the shared
 * text.
 */
package com.seldevel.eqf.bean;

public class ShareInfo {
    public String id;
    public String title;
    public String content;
    public String url;
    public String image;

    public ShareInfo(String id, String title, String content, String url, String image) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.url = url;
        this.image = image;
    }
}
