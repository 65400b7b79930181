/*
 * Data-binding adapter for "show": the ProgressBar is visible only when the LiveData holds true.
 */
package com.valratec.sky.ui.login

import android.view.View
import android.widget.ProgressBar
import androidx.databinding.BindingAdapter
import androidx.lifecycle.LiveData

@BindingAdapter("show")
fun showView(progressBar: ProgressBar, show: LiveData<Boolean>) {
    // A null value, before any post, falls to else and hides it.
    when (show.value) {
        true -> progressBar.visibility = View.VISIBLE
        else -> progressBar.visibility = View.GONE
    }
}
