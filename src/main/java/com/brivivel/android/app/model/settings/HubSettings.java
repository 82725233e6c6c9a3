/*
 * Holds the hub's flags and feature labels as public fields; flags start false and featuresLabels
 * null until set.
 */
package com.brivivel.android.app.model.settings;

import java.util.Map;

/** The hub's settings. */
public class HubSettings {
    public boolean showSessionRecommendations;
    public Map<String, String> featuresLabels;
    public boolean leadsEnabled;
    public boolean leaderboardEnabled;
    public boolean sessionChatEnabled;
    public boolean confirmSessionOverlap;
}
