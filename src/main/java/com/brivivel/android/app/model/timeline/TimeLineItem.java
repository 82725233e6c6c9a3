package com.brivivel.android.app.model.timeline;

import com.brivivel.android.app.model.Hidden;

/** An item of an attendee's activity. */
public class TimeLineItem {
    public String id;
    public String text;
    public Hidden hidden;
}
