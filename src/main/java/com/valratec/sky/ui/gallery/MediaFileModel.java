package com.valratec.sky.ui.gallery;

import dji.sdk.media.MediaFile;

/**
 * A photo on the drone's camera, as the gallery lists it.
 */
public class MediaFileModel {
    public MediaFile file;

    public MediaFileModel(MediaFile file) {
        this.file = file;
    }
}
