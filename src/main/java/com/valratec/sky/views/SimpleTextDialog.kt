package com.valratec.sky.views

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.valratec.sky.R

/** A title, a text and a close button; with no close listener the close button dismisses it. */
class SimpleTextDialog(context: Context) : AnimatedDialog(context) {

    var title: String? = null
    var message: String? = null
    var onCloseClickListener: ((SimpleTextDialog) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_simple_text)
        setWidthRatio(0.6)
        findViewById<TextView>(R.id.titleTextView).text = title
        findViewById<TextView>(R.id.messageTextView).text = message
        findViewById<TextView>(R.id.closeButton).setOnClickListener {
            onCloseClickListener?.invoke(this) ?: animateAndDissmess()
        }
    }
}
