/*
 * Shows the preferences screen, where the user picks an area unit and an app language. The area
 * unit moves both ways through PreferencesViewModel: its LiveData checks the matching toggle
 * button, and a button the user checks sends its unit back to the view model. Languages come from
 * the translation repository. Picking one calls setLanguage, updates the label and stores the
 * locale in the repository. The language list sits in a tooltip that opens and closes with a 150
 * ms fade and arrow rotation, and a touch outside it closes it.
 */
package com.valratec.sky.ui.preferences

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.valratec.sky.R
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.model.Locale
import com.valratec.sky.data.prefs.AreaUnit
import com.valratec.sky.data.translate
import com.valratec.sky.databinding.ActivityPreferencesBinding
import com.valratec.sky.helpers.hide
import com.valratec.sky.helpers.show
import com.valratec.sky.ui.base.BaseActivity
import com.nineoldandroids.animation.ValueAnimator
import timber.log.Timber

class PreferencesActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // The intent has no extras, so the screen's state comes only from the repository and
            // the view model.
            val intent = Intent(context, PreferencesActivity::class.java)

            context.startActivity(intent)
        }
    }

    val preferencesViewModel: PreferencesViewModel by viewModels()
    lateinit var binding: ActivityPreferencesBinding
    /**
     * The adapter is built with the activity, so it already exists when initLanguages attaches it;
     * each row click is routed to onLanguageSelected.
     */
    val languagesAdapter =
        LanguagesAdapter { locale -> onLanguageSelected(locale) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("open PreferencesActivity")
        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_preferences)
        // Gives the layout's binding variable this activity. Setting lifecycleOwner lets bound
        // LiveData update the views while the activity is active.
        binding.preferencesActivity = this
        binding.lifecycleOwner = this

        // Both init steps touch binding views, so they must run after setContentView has assigned
        // binding.
        initAreaUnit()
        initLanguages()
    }

    private fun initAreaUnit() {
        // Checking a button here also fires the checked listener below, so the same unit is passed
        // back to onAreaUnitSelected.
        preferencesViewModel.areaUnitLiveData.observe(this) {
            when (it) {
                AreaUnit.DUNAM -> binding.areaUnitToggleButton.check(R.id.dunam)
                AreaUnit.HECTARE -> binding.areaUnitToggleButton.check(R.id.hectare)
                AreaUnit.ACRE -> binding.areaUnitToggleButton.check(R.id.acre)
                AreaUnit.MOU -> binding.areaUnitToggleButton.check(R.id.mou)
            }
        }

        binding.areaUnitToggleButton.addOnButtonCheckedListener { group, checkedId, isChecked ->
            if (isChecked) {
                when (checkedId) {
                    R.id.dunam -> preferencesViewModel.onAreaUnitSelected(AreaUnit.DUNAM)
                    R.id.hectare -> preferencesViewModel.onAreaUnitSelected(AreaUnit.HECTARE)
                    R.id.acre -> preferencesViewModel.onAreaUnitSelected(AreaUnit.ACRE)
                    R.id.mou -> preferencesViewModel.onAreaUnitSelected(AreaUnit.MOU)
                }
            }
        }
    }

    private fun initLanguages() {
        val locales = DefaultDataRepository.instance.translationRepository.locales()
        languagesAdapter.setLocales(locales)
        binding.languagesRecyclerView.adapter = languagesAdapter
        // Sets the label from the current language before the user has chosen anything.
        setSelectedLanguageText(currentLanguage.language)
        binding.languageSelectionButton.setOnClickListener {
            toggleLanguagesTooltip()
        }
        // Close the tooltip when touching outside of it
        binding.layout.setOnTouchListener { _, ev ->
            if (binding.languagesTooltip.visibility == View.VISIBLE) {
                // Screen bounds, as rawX and rawY are screen coordinates.
                val location = IntArray(2)
                binding.languagesTooltip.getLocationOnScreen(location)
                // The tooltip's screen position plus its size gives its bounds. For example, a
                // tooltip at (40, 300) sized 200x400 spans x 40–240 and y 300–700, so a touch at
                // rawX 250 falls outside and closes it.
                val rect = Rect(location[0], location[1], location[0] + binding.languagesTooltip.width, location[1] + binding.languagesTooltip.height)
                if (!rect.contains(
                        ev.rawX.toInt(),
                        ev.rawY.toInt()
                    )
                ) {
                    toggleLanguagesTooltip()
                }
            }
            // Returning false leaves the event unconsumed, so the layout's own touch handling
            // still runs.
            false
        }
    }

    /**
     * Called by the adapter. The language is applied first, then the label is updated and the
     * chosen locale is stored in the repository.
     */
    fun onLanguageSelected(locale: Locale) {
        setLanguage(locale.key.let {
            if (it == "he") {
                "iw" // Hebrew locale key "he" is applied as language "iw"
            } else {
                it
            }
        })
        binding.selectedLanguageTextView.text = locale.name
        DefaultDataRepository.instance.translationRepository.updateUserLocale(locale)
    }

    private fun setSelectedLanguageText(key: String) {
        // The current language key is matched against the repository's locales. When nothing
        // matches, the label falls back to the translated "english" text.
        val locale =
            DefaultDataRepository.instance.translationRepository.locales()
            .find { it.key == if (key == "iw") "he" else key } // language "iw" maps to Hebrew locale key "he"

        binding.selectedLanguageTextView.text = locale?.name ?: translate("english")
    }

    fun toggleLanguagesTooltip() {
        // The direction depends on the current visibility: a hidden tooltip animates 0→100 to
        // open, and a visible one animates 100→0 to close.
        val animator = if (binding.languagesTooltip.visibility != View.VISIBLE)
            ValueAnimator.ofInt(0, 100)
        else
            ValueAnimator.ofInt(100, 0)
        animator.apply {
            interpolator = AccelerateInterpolator()
            addUpdateListener {
                val value = animatedValue as Int
                // Values from 0 to 100 map to 0–180° of rotation and 0–1 alpha; for example, 50
                // gives 90° and 0.5.
                binding.arrowDownLanguages.rotation = value.toFloat() / 100 * 180f
                // The tooltip is hidden only at exactly 0, so it stays shown through the closing
                // fade until the last frame.
                if (value == 0) {
                    binding.languagesTooltip.hide()
                } else {
                    binding.languagesTooltip.show()
                }
                binding.languagesTooltip.alpha = (value.toFloat() / 100)
                binding.languagesTooltip.invalidate()
            }
            duration = 150
            start()
        }
    }
}
