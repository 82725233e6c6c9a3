package com.brivivel.android.app.ui.navigation.params;

import com.brivivel.android.app.model.features.items.PhotoGalleryFeature;

/** The params of a photo gallery in full screen. */
public abstract class FullscreenPhotoGalleryParams {

    public abstract int openPosition();

    public abstract PhotoGalleryFeature photoGalleryFeature();
}
