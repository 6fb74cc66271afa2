// Stand-in for the Baidu Social Share SDK's ShareContent: a plain holder of what is shared.
package com.baidu.sharesdk;

public class ShareContent {
    private String content;
    private String title;
    private String url;
    private byte[] imageContent;

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void addImageByContent(byte[] imageContent) {
        this.imageContent = imageContent;
    }

    public byte[] getImageContent() {
        return imageContent;
    }
}
