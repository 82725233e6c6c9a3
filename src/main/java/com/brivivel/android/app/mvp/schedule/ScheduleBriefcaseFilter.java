package com.brivivel.android.app.mvp.schedule;

import com.brivivel.android.app.model.briefcase.bookmarks.ScheduleBriefcase;

import rx.functions.Func1;

/** Keeps the bookmarks among a schedule's briefcase entries. */
enum ScheduleBriefcaseFilter implements Func1<ScheduleBriefcase, Boolean> {
    INSTANCE;

    @Override
    public Boolean call(ScheduleBriefcase briefcase) {
        return briefcase.isBookmarked();
    }
}
