package com.cosmosxy.xshare.platform;

import android.graphics.Bitmap;

/**
 * Stand-in for the share SDK: what is shared.
 */
public class XShareParam {
    private String title;
    private String text;
    private String shareUrl;
    private Bitmap image;
    private String imagePath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
