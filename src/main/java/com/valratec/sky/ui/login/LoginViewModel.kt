/*
 * Holds the login form state and runs the login request, posting every result the repository emits
 * to loginResultLiveData for the fragment to observe.
 */
package com.valratec.sky.ui.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.LocalCache
import com.valratec.sky.data.model.Credentials
import com.valratec.sky.data.model.UserDetails
import com.valratec.sky.data.result.Result
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import timber.log.Timber

class LoginViewModel : ViewModel() {

    var loggedUser: MutableLiveData<LoginUser> = MutableLiveData(LoginUser("", ""))
    var loginResultLiveData = MutableLiveData<Result<UserDetails>>()

    fun onLoginClicked() {
        // Throws if the form value was set to null; it starts as a LoginUser with two empty
        // strings.
        val credentials = Credentials(loggedUser.value!!.userName, loggedUser.value!!.password)
        val userName = loggedUser.value!!.userName
        val rememberMe = loggedUser.value!!.rememberMe

        Timber.d("onLoginClicked() userName=$userName")

        viewModelScope.launch {
            // Every emitted Result is forwarded, and the collection is cancelled when the view
            // model is cleared.
            DefaultDataRepository.instance.login(credentials, rememberMe).collect {
                loginResultLiveData.postValue(it)
            }
        }
    }

    fun isUserLoggedIn(): Boolean {

        return LocalCache.getInstance().userDetails != null
                && LocalCache.getInstance().userDetails.email.isNotEmpty()
    }


}
