package com.brivivel.android.app.model.events;

import com.brivivel.android.app.model.features.items.SearchableItem;

import java.util.Collections;
import java.util.List;

/** An event of the app; a search finds it by its name. */
public class Event implements SearchableItem {
    private String id;
    private String name;
    private Card card;

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }

    public Card card() {
        return card;
    }

    @Override
    public List<String> searchBy() {
        return Collections.singletonList(name);
    }

    /** What the event shows of itself in lists. */
    public static class Card {
        private Icon icon;

        public Icon icon() {
            return icon;
        }
    }

    public static class Icon {
        private String url;

        public String getURL() {
            return url;
        }
    }
}
