package com.brivivel.android.app.model;

/** Whether an item is hidden from the others. */
public class Hidden {
    private boolean status;

    public boolean status() {
        return status;
    }
}
