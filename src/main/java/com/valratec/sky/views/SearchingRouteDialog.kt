/*
 * Builds its view in code rather than from a layout: a white, centred column with a spinner above
 * a translated message, sized to half the screen width once the content is set.
 */
package com.valratec.sky.views

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.valratec.sky.data.translate

/** Shown while every route angle is tried; the planner closes it when the best angle is found. */
class SearchingRouteDialog(context: Context) : AnimatedDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(48, 48, 48, 48)
            addView(ProgressBar(context))
            addView(TextView(context).apply {
                text = translate("searching_for_the_best_route")
                setTextColor(Color.BLACK)
            })
        })
        // This also makes the window background transparent, so only the white column shows.
        setWidthRatio(0.5)
    }
}
