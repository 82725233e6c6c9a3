package com.brivivel.android.app.model.features.items;

import java.util.List;

/**
 * An item that a search can find by its texts.
 */
public interface SearchableItem {

    List<String> searchBy();
}
