/*
 * Gallery list row for one media item, delegating to a wrapped MediaFileModel set through
 * setFileModel.
 */
package com.valratec.sky.ui.gallery;

import dji.sdk.media.MediaFile;

public class MediaFileObject extends ListObject {

    private MediaFileModel fileModel;
    public MediaFileModel getFileModel() {
        return fileModel;
    }

    public void setFileModel(MediaFileModel fileModel) {
        this.fileModel = fileModel;
    }

    @Override
    public MediaFile.MediaType getMediaType() {
            // A model without a file reports UNKNOWN here, while getFile then returns null; both
            // methods need fileModel to be set first.
            if (fileModel.file != null) {
                return fileModel.file.getMediaType();
            } else {
                return MediaFile.MediaType.UNKNOWN;
            }
    }

    @Override
    public MediaFile getFile() {
        return fileModel.file;
    }

    @Override
    public int getType() {
        return TYPE_IMAGE;
    }
}
