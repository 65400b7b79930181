/*
 * Builds and shows an alert dialog from a Builder: chained setters fill the builder's fields,
 * build() hands the builder to the dialog, and onCreate reads each field after inflating the
 * layout. Each optional view is filled when its field is set and hidden when it is null. Both
 * buttons and the close view dismiss the dialog through animateAndDissmess, and the two buttons
 * then call their optional listener.
 */
package com.valratec.sky.views

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valratec.sky.R
import com.valratec.sky.helpers.hide
import com.google.android.material.button.MaterialButton

/**
 * The dialog keeps the builder itself and reads it only in onCreate, so builder changes made
 * before the dialog is created still take effect.
 */
class SkyAlertDialog(
    context: Context,
    val builder: Builder
) : AnimatedDialog(context) {

    class Builder(val context: Context) {
        var icon: Int? = null
        var titleText: String? = null
        /**
         * Typed as CharSequence so styled text can be assigned directly, although setMessageText
         * accepts only a String.
         */
        var messageText: CharSequence? = null
        /**
         * Gravity and text size have no setters and are applied only when messageText is non-null;
         * the size is read as sp in onCreate.
         */
        var messageTextGravity = Gravity.CENTER
        var messageTextSize = 14f
        var actionButtonText: String? = null
        var actionButtonListener: (() -> Unit)? = null
        var actionButtonIcon: Int? = null

        var secondaryButtonText: String? = null
        var secondaryButtonListener: (() -> Unit)? = null

        fun setIcon(icon: Int): Builder {
            this.icon = icon
            return this
        }

        fun setTitleText(titleText: String): Builder {
            this.titleText = titleText
            return this
        }

        fun setMessageText(messageText: String): Builder {
            this.messageText = messageText
            return this
        }

        fun setActionButtonText(actionButtonText: String): Builder {
            this.actionButtonText = actionButtonText
            return this
        }

        fun setActionButtonIcon(actionButtonIcon: Int): Builder {
            this.actionButtonIcon = actionButtonIcon
            return this
        }

        fun setActionButtonListener(actionButtonListener: () -> Unit): Builder {
            this.actionButtonListener = actionButtonListener
            return this
        }

        fun setSecondaryButtonText(secondaryButtonText: String): Builder {
            this.secondaryButtonText = secondaryButtonText
            return this
        }

        fun setSecondaryButtonListener(secondaryButtonListener: () -> Unit): Builder {
            this.secondaryButtonListener = secondaryButtonListener
            return this
        }

        fun build(): SkyAlertDialog {
            return SkyAlertDialog(context, this)
        }
    }

    /**
     * Each view is looked up on first access, which must come after setContentView in onCreate or
     * findViewById finds nothing.
     */
    val closeButton: FrameLayout by lazy { findViewById(R.id.closeButton) }
    val actionButton: MaterialButton by lazy { findViewById(R.id.actionButton) }
    val iconImageView: ImageView by lazy { findViewById(R.id.iconImageView) }
    val titleTextView: TextView by lazy { findViewById(R.id.titleTextView) }
    val messageTextView: TextView by lazy { findViewById(R.id.messageTextView) }
    val secondaryButton: TextView by lazy { findViewById(R.id.secondaryButton) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_sky_alert)
        setWidthRatio(0.5)

        // A null icon hides the image view instead of leaving it empty.
        builder.icon?.let { icon ->
            iconImageView.setImageResource(icon)
        } ?: run {
            iconImageView.hide()
        }

        builder.titleText?.let { titleText ->
            titleTextView.text = titleText
        } ?: run {
            titleTextView.hide()
        }

        builder.messageText?.let { messageText ->
            messageTextView.gravity = builder.messageTextGravity
            messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.messageTextSize)
            messageTextView.text = messageText
        } ?: run { messageTextView.hide() }

        // The action button is never hidden; with no text set it shows empty text.
        actionButton.text = builder.actionButtonText
        builder.actionButtonIcon?.let { icon -> actionButton.setIconResource(icon) }
        actionButton.setOnClickListener {
            // Dismissal starts before the listener runs, so the listener runs while the dialog is
            // closing.
            animateAndDissmess()
            builder.actionButtonListener?.invoke()
        }

        builder.secondaryButtonText?.let { secondaryButtonText ->
            secondaryButton.text = secondaryButtonText
        } ?: run { secondaryButton.hide() }
        // The listener is attached even when the secondary button is hidden, but a hidden button
        // cannot be clicked.
        secondaryButton.setOnClickListener {
            animateAndDissmess()
            builder.secondaryButtonListener?.invoke()
        }

        closeButton.setOnClickListener { animateAndDissmess() }
    }
}
