/*
 * Base for gallery list rows, whose getType code tells date rows from media rows.
 */
package com.valratec.sky.ui.gallery;

import dji.sdk.media.MediaFile;

public abstract class ListObject {
    public static final int TYPE_DATE = 0;
    public static final int TYPE_IMAGE = 1;


    public abstract MediaFile.MediaType getMediaType();
    public abstract MediaFile getFile();
    public abstract int getType();
}
