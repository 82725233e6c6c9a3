package com.brivivel.android.app.utils.images

import android.content.Context
import android.net.Uri
import android.util.Base64
import com.brivivel.android.app.providers.retroapi.RpcApi
import rx.Observable

/** Uploads a local image to the server, which answers with the image's address there. */
class ImageUploader(private val context: Context, private val rpcApi: RpcApi) {

    fun upload(uri: Uri): Observable<ImageUploadResult> = Observable
            .fromCallable { context.contentResolver.openInputStream(uri)!!.use { it.readBytes() } }
            .flatMap { rpcApi.uploadImage(Base64.encodeToString(it, Base64.NO_WRAP)).toObservable() }

    companion object {
        /** An address on a server, not a local file or content. */
        @JvmStatic
        fun isUploadedImageUrl(url: String?) = url != null && (url.startsWith("http://") || url.startsWith("https://"))
    }
}

data class ImageUploadResult(val uploadedImageUrl: String = "")
