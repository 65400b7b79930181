package com.valratec.sky.ui.base

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import com.akexorcist.localizationactivity.ui.LocalizationActivity
import io.github.inflationx.viewpump.ViewPumpContextWrapper

/** The app's base activity: every screen shows in the language chosen in the preferences. */
open class BaseActivity : LocalizationActivity() {

    /** ViewPump (the translated texts) wraps the context that the chosen language configures. */
    override fun attachBaseContext(newBase: Context) = super.attachBaseContext(object : ContextWrapper(newBase) {
        override fun createConfigurationContext(configuration: Configuration): Context =
            ViewPumpContextWrapper.wrap(super.createConfigurationContext(configuration))
    })
}
