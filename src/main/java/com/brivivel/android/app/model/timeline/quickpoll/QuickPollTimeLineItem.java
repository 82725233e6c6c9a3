package com.brivivel.android.app.model.timeline.quickpoll;

import com.brivivel.android.app.model.timeline.TimeLineItem;

/** A quick poll among the activity items. */
public class QuickPollTimeLineItem extends TimeLineItem {
}
