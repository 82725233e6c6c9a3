package com.brivivel.android.app.persistance;

import com.brivivel.android.app.model.briefcase.bookmarks.ScheduleBriefcase;
import com.brivivel.android.app.providers.retroapi.RpcApi;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/** The user's briefcase: the bookmarks and reminders kept on the server. */
public class BriefcaseHelper {
    private final RpcApi rpcApi;

    public BriefcaseHelper(RpcApi rpcApi) {
        this.rpcApi = rpcApi;
    }

    /** Waits for the briefcase; empty when it can't be had. */
    public List<ScheduleBriefcase> getBriefcases() {
        try {
            return rpcApi.briefcases().toBlocking().value();
        } catch (RuntimeException e) {
            Timber.e(e, "The briefcase was not loaded");
            return Collections.emptyList();
        }
    }
}
