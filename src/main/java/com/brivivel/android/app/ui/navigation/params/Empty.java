package com.brivivel.android.app.ui.navigation.params;

/** The params of a screen that takes none. */
public final class Empty {
    private static final Empty INSTANCE = new Empty();

    private Empty() {
    }

    public static Empty create() {
        return INSTANCE;
    }

    @Override
    public String toString() {
        return "Empty{}";
    }
}
