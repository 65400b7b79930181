package com.valratec.sky.ui.flight

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.valratec.sky.databinding.DialogPrepareFlightBinding

/**
 * The countdown before takeoff: the flight view model's text and progress, and a cancel button
 * while the drone is not about to take off yet.
 */
class PrepareFlightDialog : DialogFragment() {

    val flightViewModel: FlightViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogPrepareFlightBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.flightViewModel = flightViewModel
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return binding.root
    }

    companion object {
        @JvmStatic
        fun newInstance() = PrepareFlightDialog()
    }
}
