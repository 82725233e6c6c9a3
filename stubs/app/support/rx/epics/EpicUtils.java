package app.support.rx.epics;

import com.yheriatovych.tornezo.Action;

import rx.Observable;

/** Stand-in for the store library (not served): helpers for epics. */
public final class EpicUtils {

    private EpicUtils() {
    }

    /**
     * The actions whose type is the prefix, or the prefix followed by a part that does not go on
     * with the same word: LOCAL_EVENTS_LOAD takes LOCAL_EVENTS_LOAD and LOCAL_EVENTS_LOAD/x, not
     * LOCAL_EVENTS_LOADED nor LOCAL_EVENTS_LOAD_FAILED.
     */
    public static Observable grabActionByPrefix(String prefix, Observable<Action> actions) {
        return actions.filter(action -> action.type.startsWith(prefix)
                && (action.type.length() == prefix.length()
                || !(Character.isLetterOrDigit(action.type.charAt(prefix.length())) || action.type.charAt(prefix.length()) == '_')));
    }
}
