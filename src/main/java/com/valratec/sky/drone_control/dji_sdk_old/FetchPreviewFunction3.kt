/*
 * Wraps a MediaFile's fetchPreview as a one-argument function, so the call can be passed around as
 * a value.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.media.MediaFile

/* Bound reference to MediaFile.fetchPreview. */
internal class FetchPreviewFunction3(
    private val receiver: MediaFile,
) : (CommonCallbacks.CompletionCallback<DJIError>) -> Unit {
    override fun invoke(completionCallback: CommonCallbacks.CompletionCallback<DJIError>) {
        // The callback is forwarded unchanged, so its caller alone sees the result or error.
        receiver.fetchPreview(completionCallback)
    }
}
