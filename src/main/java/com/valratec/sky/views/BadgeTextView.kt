package com.valratec.sky.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A count shown on a red round badge, or plain text once the badge background is off. */
class BadgeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun setShowBadgeBackground(show: Boolean) {
        background = if (show) GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.RED)
        } else null
    }
}
