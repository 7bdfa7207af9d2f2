/*
 * Pairs a photo's position index with an int source ID; both default to 0 and are accessed
 * directly.
 */
package com.zendatec.cucomic.entity;

public class PhotoItem {

    public int getPhotoIndex() {

        return photoIndex;
    }

    public void setPhotoIndex(int photoIndex) {

        this.photoIndex = photoIndex;
    }

    public int getSourceId() {

        return sourceId;
    }

    public void setSourceId(int sourceId) {

        this.sourceId = sourceId;
    }

    private int photoIndex;
    private int sourceId;
}
