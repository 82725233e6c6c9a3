package com.brivivel.android.app.model.timeline.quickpoll;

import rx.functions.Func1;

public final class PollDataUtils {
    /** Keeps the polls that are not hidden. */
    public static final Func1<Poll, Boolean> nonHidden = poll -> !poll.hidden;

    private PollDataUtils() {
    }
}
