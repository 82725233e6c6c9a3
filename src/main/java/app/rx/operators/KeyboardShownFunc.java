/*
 * Maps each trigger event to the current keyboard visibility for the view.
 */
package app.rx.operators;

import android.view.View;

import com.brivivel.android.app.utils.Utils;

import kotlin.Unit;

import rx.functions.Func1;

/**
 * Returns true if the keyboard is visible.
 */

public final class KeyboardShownFunc implements Func1<Unit, Boolean> {
  
  public final View view;
  
  public KeyboardShownFunc(View view) {
    this.view = view;
  }
  
  @Override
  public Boolean call(Unit ignored) {
    // Visibility is read fresh on each call, so every event yields the state at that moment.
    return Utils.isKeyboardShown(view);
  }
}
