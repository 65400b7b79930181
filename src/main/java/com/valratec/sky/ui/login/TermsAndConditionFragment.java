/*
 * Shows the terms of use in a WebView loaded from the backend. Tapping the accept button stores
 * the acceptance in LocalCache and tells the host. The host is picked up in onAttach only if it
 * implements TermsAndConditionListener, and it is dropped in onDetach, so a tap with no listener
 * only stores the flag.
 */
package com.valratec.sky.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valratec.sky.Constants;
import com.valratec.sky.R;
import com.valratec.sky.data.LocalCache;
import com.valratec.sky.data.network.ApiServiceKt;

public class TermsAndConditionFragment extends Fragment {
    private TermsAndConditionListener termsAndConditionListener;

    public TermsAndConditionFragment() {
        // Passing the layout here lets Fragment inflate it itself, so no onCreateView override is
        // needed.
        super(R.layout.terms_and_conditions_layout);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if ( context != null && context instanceof TermsAndConditionListener)
            termsAndConditionListener = (TermsAndConditionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        termsAndConditionListener = null;
    }

    public void acceptClicked() {
        // Stored before the host is told, so the host already sees the terms as accepted when
        // notified.
        LocalCache.getInstance().userAcceptedTerms();
        if (this.termsAndConditionListener != null) {
            this.termsAndConditionListener.onUserAcceptTerms();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        Button button = view.findViewById(R.id.accept_button);
        button.setOnClickListener((view1)-> {
            acceptClicked();
        });
        WebView webView = view.findViewById(R.id.terms_web_view);
        webView.loadUrl(ApiServiceKt.backendUrl(Constants.TERMS_OF_USE_URL));
    }
}
