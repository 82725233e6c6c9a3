/*
 * Abstract accessors for the exhibitor to show and a flag for sending a leave report.
 */
package com.brivivel.android.app.ui.navigation.params;

import com.brivivel.android.app.model.features.items.Exhibitor;

/** The params of an exhibitor. */
public abstract class ExhibitorParams {

    public abstract Exhibitor exhibitor();

    public abstract Boolean isNeedSendLeaveReport();
}
