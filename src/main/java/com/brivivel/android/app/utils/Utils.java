package com.brivivel.android.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.brivivel.android.app.model.features.items.SearchableItem;

import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Pattern;

import rx.functions.Func0;
import rx.functions.Func1;

public final class Utils {

    /** The least height, in dp, that the keyboard takes from the window. */
    private static final int KEYBOARD_MIN_HEIGHT_DP = 100;

    /** A placeholder in a feature's URL that the profile's value of that name fills. */
    public static final Pattern FEATURE_PLACEHOLDER = Pattern.compile("\\{(id|email|first_name|last_name)\\}");

    /** The key of the opened event's id in the global preferences. */
    public static final String OPENED_EVENT_ID = "opened_event_id";

    private Utils() {
    }

    public static <T, K extends Comparable<? super K>> Comparator<T> compareBy(Func1<T, K> keyFunc) {
        return (first, second) -> keyFunc.call(first).compareTo(keyFunc.call(second));
    }

    /**
     * True when the window of the view is cut at the bottom by the keyboard.
     */
    public static boolean isKeyboardShown(View view) {
        View root = view.getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int covered = root.getHeight() - visible.bottom;
        return covered > KEYBOARD_MIN_HEIGHT_DP * root.getResources().getDisplayMetrics().density;
    }

    /**
     * True when one of the item's texts contains the query, case aside.
     */
    public static boolean match(String query, SearchableItem item) {
        String needle = query.toLowerCase(Locale.getDefault());
        for (String text : item.searchBy()) {
            if (text != null && text.toLowerCase(Locale.getDefault()).contains(needle)) {
                return true;
            }
        }
        return false;
    }

    /** The function's value, or null where it meets a null on the way. */
    public static <T> T nullSafe(Func0<T> func) {
        try {
            return func.call();
        } catch (NullPointerException e) {
            return null;
        }
    }

    /** The function's value, or the fallback where it meets a null on the way or gives none. */
    public static <T> T nullSafe(Func0<T> func, T fallback) {
        T value = nullSafe(func);
        return value == null ? fallback : value;
    }

    public static boolean areFeaturePlaceholdersPresent(Uri uri) {
        return FEATURE_PLACEHOLDER.matcher(uri.toString()).find();
    }

    /** Remembers the event that the user opened; null for none. */
    public static void eventOpened(String eventId, SharedPreferences globalPreferences) {
        globalPreferences.edit().putString(OPENED_EVENT_ID, eventId).apply();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static Drawable tintedDrawable(Context context, int drawableRes, int color) {
        return tintedDrawable(ContextCompat.getDrawable(context, drawableRes), color);
    }

    public static Drawable tintedDrawable(Drawable drawable, int color) {
        Drawable tinted = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }

    /** Shows the value, or hides the view where there is none. */
    public static void setValueOrHide(CharSequence value, TextView view) {
        view.setText(value);
        view.setVisibility(value == null || value.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null) return;
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void requestFocusAndKeyboard(View view) {
        view.requestFocus();
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
