package com.brivivel.android.app.ui.navigation.params;

import android.net.Uri;

/** The params of cropping an image. */
public abstract class ImageCropParams {

    public abstract Uri imageUri();

    public abstract int aspectRatioX();

    public abstract int aspectRatioY();

    public abstract boolean aspectRatioFixed();
}
