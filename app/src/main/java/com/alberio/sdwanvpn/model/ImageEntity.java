/*
 * Wraps an image URI and name with its selection state; two entries count as equal when their URI
 * paths match ignoring case.
 */
package com.alberio.sdwanvpn.model;

import android.net.Uri;

import com.alberio.sdwanvpn.utils.StringUtils;

import java.io.Serializable;

public class ImageEntity implements Serializable {
    public Uri uri;
    public boolean selected;
    public int selectIndex;
    public String name;

    /**
     * New entries start unselected with selectIndex 0.
     */
    public ImageEntity(Uri uri, String name) {
        this.uri = uri;
        this.selected = false;
        this.selectIndex = 0;
        this.name = name;
    }

    /**
     * Copies only the selection state, leaving uri and name untouched.
     */
    public void copySelectionFrom(ImageEntity other) {
        this.selected = other.selected;
        this.selectIndex = other.selectIndex;
    }

    @Override
    public boolean equals(Object o) {
        try {
            ImageEntity that = (ImageEntity) o;
            // Both URIs and their paths must be non-null or this throws; a non-ImageEntity
            // argument falls back to identity in the catch.
            return that != null && this.uri.getPath().equalsIgnoreCase(that.uri.getPath());
        } catch (ClassCastException e) {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        return StringUtils.hashCodeIgnoreCase(uri.getPath());
    }

    @Override
    public String toString() {
        return "ImageEntity{" +
                ", isSelect=" + selected +
                ", selectIndex=" + selectIndex +
                ", imgUri=" + uri.getPath() +
                ", name=" + name +
                '}';
    }
}
