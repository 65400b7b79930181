/*
 * Wraps a MediaFile's fetchPreview as a plain function value that takes a completion callback.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.media.MediaFile

/* Bound reference to MediaFile.fetchPreview. */
internal class FetchPreviewFunction2(
    private val receiver: MediaFile,
) : (CommonCallbacks.CompletionCallback<DJIError>) -> Unit {
    override fun invoke(completionCallback: CommonCallbacks.CompletionCallback<DJIError>) {
        // The file is fixed at construction, so every call asks for the preview of that same file.
        receiver.fetchPreview(completionCallback)
    }
}
