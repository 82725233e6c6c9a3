package com.brivivel.android.app.providers.timeline;

import com.brivivel.android.app.model.timeline.TimeLineItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Puts activity items together for showing. */
public final class TimeLineAgregator {

    private TimeLineAgregator() {
    }

    /** The items that are not hidden, neither by their own status nor by the map of ids hidden here. */
    public static <T extends TimeLineItem> List<T> filterHidden(List<T> items, Map<String, Boolean> hiddenById) {
        List<T> shown = new ArrayList<>();
        for (T item : items) {
            boolean hidden = item.hidden != null && item.hidden.status();
            if (!hidden && !Boolean.TRUE.equals(hiddenById.get(item.id))) {
                shown.add(item);
            }
        }
        return shown;
    }
}
