package com.valratec.sky.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup

/** A dialog whose content grows in when shown and shrinks away through animateAndDissmess. */
open class AnimatedDialog(context: Context) : Dialog(context) {

    private val content: View? get() = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)

    /** Makes the dialog ratio (0..1) of the screen's width. */
    fun setWidthRatio(ratio: Double) {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout((context.resources.displayMetrics.widthPixels * ratio).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onStart() {
        super.onStart()
        content?.apply {
            scaleX = 0.8f; scaleY = 0.8f; alpha = 0f
            animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(DURATION).start()
        }
    }

    /** Shrinks the content away, then dismisses the dialog. */
    fun animateAndDissmess() {
        val view = content ?: return dismiss()
        view.animate().scaleX(0.8f).scaleY(0.8f).alpha(0f).setDuration(DURATION)
            .withEndAction { if (isShowing) dismiss() }.start()
    }

    private companion object {
        const val DURATION = 200L
    }
}
