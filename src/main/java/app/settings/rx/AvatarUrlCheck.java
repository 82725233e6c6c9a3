/*
 * Predicate over avatar URLs, shared as one stateless instance.
 */
package app.settings.rx;

import android.text.TextUtils;

import com.brivivel.android.app.utils.images.ImageUploader;

import rx.functions.Func1;

public final class AvatarUrlCheck implements Func1<String, Boolean> {

    @Override
    public final Boolean call(String url) {
        // A null or empty URL passes, as does any URL that ImageUploader.isUploadedImageUrl
        // accepts; every other URL yields false.
        return TextUtils.isEmpty(url) || ImageUploader.isUploadedImageUrl(url);
    }

    public static final AvatarUrlCheck INSTANCE = new AvatarUrlCheck();
}
