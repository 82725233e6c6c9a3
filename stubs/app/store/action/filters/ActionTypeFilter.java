package app.store.action.filters;

import redux.store.actions.epics.ActionFilter;

/** Stand-in for the store library (not served): lets through the actions of one type. */
public final class ActionTypeFilter extends ActionFilter {

    public ActionTypeFilter(String type) {
        super(type);
    }
}
