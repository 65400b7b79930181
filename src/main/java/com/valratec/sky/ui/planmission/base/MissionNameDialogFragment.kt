/*
 * Provides a base dialog that asks for a mission name and passes it to a view model supplied by a
 * subclass, which also supplies the icon. onCreateView inflates the shared layout and sets that
 * icon, and onViewCreated wires OK to validation and go-back to the activity's back handling. The
 * lazy view lookups call requireView, so they must not be touched before the view exists.
 */
package com.valratec.sky.ui.planmission.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import com.valratec.sky.R
import com.valratec.sky.utils.KeyboardUtils

abstract class MissionNameDialogFragment : DialogFragment() {
    abstract val missionViewModel: MissionPlanViewModel
    abstract val iconResource: Int

    private val okButton: View by lazy { requireView().findViewById(R.id.okButton) }
    private val goBackButton: View by lazy { requireView().findViewById(R.id.goBackButton) }
    private val missionNameEditText: AppCompatEditText by lazy { requireView().findViewById(R.id.planNameEditText) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.mission_name_dialog, container, false).apply {
        findViewById<ImageView>(R.id.iconImageView).setImageResource(iconResource)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        okButton.setOnClickListener { handleOkPressed() }
        goBackButton.setOnClickListener { requireActivity().onBackPressed() }
    }

    /**
     * Blank or whitespace-only input such as "  " shows an inline error and leaves the dialog
     * open. Otherwise the untrimmed text goes to the view model, and then the keyboard is hidden
     * and the dialog dismissed.
     */
    fun handleOkPressed() {
        with(missionNameEditText.text.toString()) {
            if (isNotBlank()) {
                missionViewModel.setMissionName(this)
                // Inside this with block, view still means the fragment's root view, because
                // String has no member of that name.
                KeyboardUtils.hideKeyboardFrom(requireActivity(), view)
                dismiss()
            } else missionNameEditText.error = "Plan name required"
        }
    }
}
