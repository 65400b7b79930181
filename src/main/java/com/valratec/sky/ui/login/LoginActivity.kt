/*
 * Login entry screen that routes by cached state: the login fragment when no user email is stored,
 * the terms fragment when logged in but not yet accepted, otherwise straight to MainActivity. The
 * fragments report back through the two listener interfaces, and the login callback re-checks the
 * cache, so the cache must already hold the user when it fires.
 */
package com.valratec.sky.ui.login

import android.content.Intent
import android.os.Bundle
import com.valratec.sky.R
import com.valratec.sky.data.LocalCache
import com.valratec.sky.ui.base.BaseActivity
import com.valratec.sky.ui.main.MainActivity
import timber.log.Timber

class LoginActivity : BaseActivity(), TermsAndConditionListener, LoginFragmentListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        Timber.d("open LoginActivity")
        // Login is checked first, so a logged-out user who never accepted sees the login screen
        // before the terms.
        when {
            !isUserLoggedIn() -> showLoginFragment()
            !isUserAccepted() -> showTermsAndConditionFragment()
            else -> moveToMainActivity()
        }
    }

    private fun showTermsAndConditionFragment() {
        Timber.d("showTermsAndConditionFragment()")
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, TermsAndConditionFragment(), TermsAndConditionFragment::class.simpleName)
            .commit()
    }

    private fun showLoginFragment() {
        Timber.d("showLoginFragment()")
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, LoginFragment(), LoginFragment::class.simpleName)
            .commit()
    }

    private fun moveToMainActivity() {
        Timber.d("moveToMainActivity()")
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes this screen, so Back from MainActivity does not return here.
        finish()
    }

    private fun isUserLoggedIn(): Boolean {

        //case user did not log in EVER
        return (LocalCache.getInstance().userDetails != null && LocalCache.getInstance().userDetails.email.isNotEmpty())
    }

    private fun isUserAccepted(): Boolean {
        return LocalCache.getInstance().didUserAccepted()
    }

    override fun onUserAcceptTerms() {
        moveToMainActivity()
    }

    override fun onLoggedInSuccessfully() {
        // If the cache still holds no email, nothing happens and the login screen stays.
        if (isUserLoggedIn()) {
            when {

                !isUserAccepted() -> showTermsAndConditionFragment()

                else -> {
                    moveToMainActivity()
                }
            }
        }
    }
}
