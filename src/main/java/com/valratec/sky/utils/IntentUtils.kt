package com.valratec.sky.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import kotlin.jvm.JvmStatic

/** The authority of the app's FileProvider (AndroidManifest.xml), which shares the app's files. */
const val FILE_PROVIDER_AUTHORITY = "com.valratec.sky.fileprovider"

private const val SEND_MAIL_REQUEST_CODE = 1001

object IntentUtils {
    @JvmStatic
    fun viewUrlInBrowser(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    @JvmStatic
    fun sendMail(context: Context, addresses: Array<String>) {
        context.startActivity(
            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).putExtra(Intent.EXTRA_EMAIL, addresses)
        )
    }

    /**
     * Lets the user pick a mail app, with the files (content URIs) attached.
     */
    @JvmStatic
    fun sendMailWithFilesForResult(activity: Activity, addresses: Array<String>, subject: String?, files: List<Uri>) {
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            .setType("message/rfc822")
            .putExtra(Intent.EXTRA_EMAIL, addresses)
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(files))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivityForResult(Intent.createChooser(intent, null), SEND_MAIL_REQUEST_CODE)
    }

    /**
     * Lets the user pick an app to send the files to; the files must lie under the app's files or
     * cache folder.
     */
    @JvmStatic
    fun shareFiles(activity: Activity, files: List<File>) {
        val uris = files.map { FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, it) }
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            .setType("*/*")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
