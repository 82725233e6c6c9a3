package com.brivivel.android.app.model;

/** Something that shows a picture: the address of the picture. */
public interface ContainsImage {

    String getImageUrl();
}
