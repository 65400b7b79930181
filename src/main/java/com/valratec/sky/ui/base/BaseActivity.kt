package com.valratec.sky.ui.base

import com.akexorcist.localizationactivity.ui.LocalizationActivity

/** The app's base activity: every screen shows in the language chosen in the preferences. */
open class BaseActivity : LocalizationActivity()
