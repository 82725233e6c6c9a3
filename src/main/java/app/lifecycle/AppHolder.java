/*
 * Wraps the application object in one final field that the constructor sets.
 */
package app.lifecycle;

import com.brivivel.android.app.BaseBrivivelApplication;

public final class AppHolder {
    public final BaseBrivivelApplication application;

    public AppHolder(BaseBrivivelApplication application) {
        this.application = application;
    }
}
