package com.valratec.sky.helpers

import android.view.View
import androidx.databinding.BindingAdapter

/** Binding adapter for app:show: true shows the view; false, or no value yet, hides it. */
@BindingAdapter("show")
fun showView(view: View, show: Boolean?) = view.showIf(show == true)
