/*
 * Stateless Func1, shared as INSTANCE, that maps a String to a Uri by running Uri.parse inside
 * Utils.nullSafe and returning whatever that call yields.
 */
package app.settings.rx;

import android.net.Uri;

import com.brivivel.android.app.utils.Utils;

import rx.functions.Func1;

public final class StringToUriFunc implements Func1 {
    public static final StringToUriFunc INSTANCE = new StringToUriFunc();

    @Override
    public Object call(Object obj) {
        String str = (String) obj;
        return Utils.nullSafe(() -> Uri.parse(str));
    }
}
