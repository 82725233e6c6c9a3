package com.brivivel.android.app.utils.actions;

/** An action that takes nothing. */
public interface Action0 {
    void call();
}
