package com.gardelia.qiaoliantong.entity;

/**
 * Payload of an image message (type 2): local file path and image size.
 */
public class ImageMsgSerializeData {
    private String path;
    private int width;
    private int height;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * True when the image is so wide that its height would fall below 52dp at a width of 200dp.
     */
    public boolean isWideImage() {
        return 200L * height < 52L * width;
    }

    /**
     * True when the image is so tall that its width would fall below 52dp at a height of 200dp.
     */
    public boolean isLongImage() {
        return 200L * width < 52L * height;
    }
}
