package com.brivivel.android.app.model.recommendations;

import java.util.Collections;
import java.util.List;

/** The sessions recommended for a session, and how many of them to show. */
public class SessionRecommendationsResponse {
    public List<SessionRecommendation> items = Collections.emptyList();
    public int visibleCount;
}
