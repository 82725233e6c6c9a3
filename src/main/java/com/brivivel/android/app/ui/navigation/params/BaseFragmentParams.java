package com.brivivel.android.app.ui.navigation.params;

import android.os.Bundle;

/** The params of any screen, by its fragment's class name and arguments. */
public abstract class BaseFragmentParams {

    public abstract String fragmentClassName();

    public abstract Bundle fragmentArgs();
}
