/*
 * Holds a schedule day: its ISO date text, parsed to a LocalDate on each call, and its sessions,
 * empty when absent.
 */
package com.brivivel.android.app.model.features.items;

import org.threeten.bp.LocalDate;

import java.util.Collections;
import java.util.List;

/** A day of a schedule and its sessions. */
public class Day {
    private String date;
    private List<Session> sessions;

    public LocalDate date() {
        return LocalDate.parse(date);
    }

    public List<Session> sessions() {
        return sessions == null ? Collections.<Session>emptyList() : sessions;
    }
}
