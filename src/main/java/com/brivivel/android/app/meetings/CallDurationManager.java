package com.brivivel.android.app.meetings;

import android.content.Intent;

/** The broadcast that the meeting's end alarm sends when the call's time is up. */
public final class CallDurationManager {
    public static final String ACTION_MEETING_END = "com.brivivel.android.app.MEETING_END";
    public static final String EXTRA_END = "end";

    private CallDurationManager() {
    }

    public static Intent createEndIntent(boolean end) {
        return new Intent(ACTION_MEETING_END).putExtra(EXTRA_END, end);
    }
}
