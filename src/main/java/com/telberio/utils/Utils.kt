/*
 * Small Android helpers for logging, toasts, one shared non-cancelable progress dialog and
 * background image loading into an ImageView.
 */
package com.telberio.utils

import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import java.net.URL
import kotlin.concurrent.thread

object MyLog {
    fun v(tag: String, msg: String) = Log.v(tag, msg)
}

fun Any.getClassName(): String = javaClass.simpleName

fun Context.showToast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

/** A modal loading dialog, one at a time. */
object CustomDialog {
    private var dialog: Dialog? = null

    // Does nothing while a dialog is already held, so several show calls need only one hide.
    fun show(context: Context) {
        if (dialog == null) dialog = Dialog(context).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
            show()
        }
    }

    fun hide() {
        dialog?.dismiss()
        dialog = null
    }
}

fun ImageView.loadImage(url: String) {
    // The tag records the latest requested URL, so if the view is given another URL before this
    // download ends, the stale bitmap is dropped. A failed download sets a null bitmap, which
    // clears the image.
    tag = url
    thread {
        val bitmap = runCatching { URL(url).openStream().use(BitmapFactory::decodeStream) }.getOrNull()
        Handler(Looper.getMainLooper()).post { if (tag == url) setImageBitmap(bitmap) }
    }
}
