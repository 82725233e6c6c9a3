package com.brivivel.android.app.persistance;

import java.lang.reflect.Type;

/** A value kept by the Persister: its name in the cache and the type it is read back as. */
public final class StorageKey {
    public final String name;
    public final Type type;

    public StorageKey(String name, Type type) {
        this.name = name;
        this.type = type;
    }
}
