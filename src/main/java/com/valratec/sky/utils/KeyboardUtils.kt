package com.valratec.sky.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Hides the soft keyboard. */
object KeyboardUtils {

    /** From the activity's focused view, or its window when nothing has focus. */
    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        hideKeyboardFrom(activity, activity.currentFocus ?: activity.window.decorView)
    }

    @JvmStatic
    fun hideKeyboardFrom(context: Context, view: View?) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
    }
}
