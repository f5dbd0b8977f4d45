/*
 * Groups album photos under a folder name. coverPath is its own field and is not taken from the
 * photos list.
 */
package com.gardelia.qiaoliantong.entity;

import java.util.List;

/**
 * An album folder with its photos.
 */
public class PhotoDirectory {
    private String name;
    private String coverPath;
    /**
     * The setter keeps the caller's list itself, not a copy, so changes made through getPhotos
     * reach this directory.
     */
    private List<Photo> photos;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }
}
