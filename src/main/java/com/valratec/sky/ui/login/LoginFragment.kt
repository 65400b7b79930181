/*
 * Login screen fragment that binds LoginViewModel to the inflated layout and turns each login
 * result into UI feedback. The binding gets the view model and this fragment as variables so the
 * layout can reference them. Results arrive through loginResultLiveData: Loading shows the
 * progress bar, Success hides it and notifies the host, and Error hides it and shows a translated
 * toast. The host is notified only if it implements LoginFragmentListener.
 */
package com.valratec.sky.ui.login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.valratec.sky.R
import com.valratec.sky.data.translate
import com.valratec.sky.data.model.UserDetails
import com.valratec.sky.data.network.NoInternetConnection
import com.valratec.sky.data.result.Result
import com.valratec.sky.databinding.LoginPageLayoutBinding
import com.valratec.sky.helpers.hide
import com.valratec.sky.helpers.show
import com.valratec.sky.utils.IntentUtils
import java.net.UnknownHostException
import timber.log.Timber

class LoginFragment : Fragment() {
    private var listener: LoginFragmentListener? = null

    private lateinit var loginFragmentBinding: LoginPageLayoutBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without the listener leaves it null, and a successful login then only hides the
        // progress bar.
        if (context is LoginFragmentListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment keeps no reference to a detached activity.
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        loginFragmentBinding = DataBindingUtil.inflate(inflater, R.layout.login_page_layout, container, false)

        return loginFragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loginFragmentBinding.loginViewModel = loginViewModel
        // The binding needs a lifecycle owner to follow LiveData in the layout, and this ties it
        // to the view rather than the fragment.
        loginFragmentBinding.lifecycleOwner = viewLifecycleOwner
        loginFragmentBinding.loginFragment = this

        val loginObserver: Observer<Result<UserDetails>> = Observer {
            if (it is Result.Success) {
                listener?.onLoggedInSuccessfully()
                loginFragmentBinding.loginProgress.hide()
            } else if (it is Result.Loading) {
                loginFragmentBinding.loginProgress.show()
            } else if (it is Result.Error) {
                loginFragmentBinding.loginProgress.hide()
                // A missing connection and an unknown host both give the no-internet message, and
                // any other exception is shown as a wrong user or password.
                when (it.exception) {
                    is NoInternetConnection -> {
                        Toast.makeText(activity, translate("no_internet_connection"),
                            Toast.LENGTH_LONG)
                            .show()
                    }
                    is UnknownHostException -> {
                        Toast.makeText(activity, translate("no_internet_connection"),
                            Toast.LENGTH_LONG)
                            .show()
                    }
                    else -> {
                        Toast.makeText(activity, translate("user_or_password_incorrect"),
                            Toast.LENGTH_LONG)
                            .show()
                    }
                }
            }
        }
        // Tied to the view lifecycle, so the observer is removed with the view and a recreated
        // view registers only its own.
        loginViewModel.loginResultLiveData.observe(viewLifecycleOwner, loginObserver)

    }


    /**
     * Created lazily by the viewModels delegate, scoped to this fragment and kept across
     * configuration changes.
     */
    val loginViewModel: LoginViewModel by viewModels()

    fun createNewAccount(view: View) {
        Timber.d("CREATE NEW ACCOUNT")
        IntentUtils.viewUrlInBrowser(requireContext(), getString(R.string.create_new_account_web_page))
    }

    fun sendSupportEmail(view: View) {
        Timber.d("send support email")
        val context = requireContext()
        IntentUtils.sendMail(context, arrayOf(getString(R.string.support_mail_address)))
    }

}
