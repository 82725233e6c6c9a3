/*
 * Holds a gallery's photos; each photo offers its url as the image URL of ContainsImage, and
 * photos() returns the list as stored, null when unset.
 */
package com.brivivel.android.app.model.features.items;

import com.brivivel.android.app.model.ContainsImage;

import java.util.List;

/** A photo gallery of the event's guide: its photos. */
public class PhotoGalleryFeature {
    private List<Photo> photos;

    public List<Photo> photos() {
        return photos;
    }

    public static class Photo implements ContainsImage {
        private String url;

        @Override
        public String getImageUrl() {
            return url;
        }
    }
}
