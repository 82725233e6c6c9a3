package com.brivivel.android.app.utils.images

import android.content.ContentResolver
import android.net.Uri
import android.util.Base64
import com.brivivel.android.app.providers.retroapi.RpcApi
import rx.Observable
import rx.schedulers.Schedulers

/**
 * Uploads a local image (a content or file Uri) to the event platform, which answers with the URL
 * that the image has there.
 */
class ImageUploader(private val contentResolver: ContentResolver, private val rpcApi: RpcApi) {

    fun upload(uri: Uri): Observable<ImageUploadResult> = Observable.defer {
        val data = contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        rpcApi.uploadImage(contentResolver.getType(uri) ?: "image/jpeg", Base64.encodeToString(data, Base64.NO_WRAP))
            .toObservable()
    }.subscribeOn(Schedulers.io())

    companion object {
        /** An image that is already on a server, rather than on this device. */
        @JvmStatic
        fun isUploadedImageUrl(url: String?): Boolean =
            url != null && (url.startsWith("http://") || url.startsWith("https://"))
    }
}

data class ImageUploadResult(val uploadedImageUrl: String)
