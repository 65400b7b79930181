/*
 * Builds the prompt from its layout at half the screen width, and both of its buttons animate the
 * dialog away.
 */
package com.valratec.sky.views

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.valratec.sky.R

/** Asks before deleting; the delete listener runs only on the delete button. */
class DeleteMissionDialog(context: Context) : AnimatedDialog(context) {

    private var onDeleteClickListener: (() -> Unit)? = null

    fun setOnDeleteClickListener(listener: () -> Unit) {
        onDeleteClickListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete_mission)
        setWidthRatio(0.5)
        findViewById<TextView>(R.id.deleteButton).setOnClickListener {
            animateAndDissmess()
            // Runs at once, while the close animation is still playing; with no listener set,
            // delete only closes the dialog.
            onDeleteClickListener?.invoke()
        }
        findViewById<TextView>(R.id.cancelButton).setOnClickListener { animateAndDissmess() }
    }
}
