package com.brivivel.android.app.ui.navigation.params;

import com.brivivel.android.app.model.features.items.PhotoGalleryFeature;

/** The params of a photo gallery. */
public abstract class PhotoGalleryParams {

    public abstract PhotoGalleryFeature photoGalleryFeature();
}
