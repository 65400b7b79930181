package com.valratec.sky.views

import android.view.View
import com.valratec.sky.ui.base.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SkyAlertDialogTest {

    @Test
    fun unsetPartsAreHiddenAndTheActionRunsAndDismisses() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        var actions = 0
        val dialog = SkyAlertDialog.Builder(activity)
            .setTitleText("Drone connected")
            .setActionButtonText("Back to mission")
            .setActionButtonListener { actions++ }
            .build()
        dialog.show()
        assertEquals(View.VISIBLE, dialog.titleTextView.visibility)
        assertEquals(View.GONE, dialog.messageTextView.visibility)
        assertEquals(View.GONE, dialog.iconImageView.visibility)
        assertEquals(View.GONE, dialog.secondaryButton.visibility)
        dialog.actionButton.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(1, actions)
        assertFalse(dialog.isShowing)
    }
}
