package com.valratec.sky.helpers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
    visibility = View.GONE
}

fun View.showIf(condition: Boolean) = if (condition) show() else hide()

fun View.click(action: (View) -> Unit) = setOnClickListener(action)

fun ViewGroup.inflate(@LayoutRes layout: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layout, this, attachToRoot)

/** Runs block on a new fragment transaction and commits it. */
fun FragmentActivity.withTransaction(block: FragmentTransaction.() -> Unit) {
    // commit schedules the transaction; it does not run it at once.
    supportFragmentManager.beginTransaction().apply(block).commit()
}
