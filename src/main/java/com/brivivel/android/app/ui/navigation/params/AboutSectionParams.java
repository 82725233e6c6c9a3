package com.brivivel.android.app.ui.navigation.params;

import com.brivivel.android.app.model.features.items.AboutSection;

/** The params of the about page of a section. */
public abstract class AboutSectionParams {

    public abstract AboutSection aboutSection();

    public abstract boolean openingAsFeature();
}
