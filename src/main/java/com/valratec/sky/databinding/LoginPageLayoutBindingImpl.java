/*
 * Binds the login layout to a LoginViewModel and a LoginFragment. executeBindings copies the
 * userName, password and rememberMe of the LoginUser held in the view model's loggedUser LiveData
 * into two text fields and a check box. Three inverse listeners copy the user's edits back into
 * that same LoginUser object. Setters and LiveData callbacks only set bits in mDirtyFlags and
 * request a rebind, and executeBindings later snapshots those bits and redoes just the updates
 * whose masks match. Clicks on three views go through OnClickListener objects that carry source
 * ids 1 to 3, and _internalCallbackOnClick routes them to the view model or the fragment read at
 * click time.
 */
package com.valratec.sky.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valratec.sky.R;

/**
 * Implements OnClickListener.Listener so that the three per-view click listeners can all call back
 * into one method and be told apart by their source id.
 */
public class LoginPageLayoutBindingImpl extends LoginPageLayoutBinding implements com.valratec.sky.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout has no included sub-layouts, so mapBindings is given null for them.
        sIncludes = null;
        // Views with no binding expression are found by id and put in fixed slots of the bindings
        // array: the two input layouts go to 7 and 8 and the progress bar to 9, after the tagged
        // views in slots 0 to 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.input_layout_user_name, 7);
        sViewsWithIds.put(R.id.input_layout_password, 8);
        sViewsWithIds.put(R.id.login_progress, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    /**
     * Each listener is created once in the constructor, and its second argument is the source id
     * switched on in _internalCallbackOnClick: mCallback6 is 1, mCallback7 is 2 and mCallback8 is
     * 3.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener passwordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs after the password field's text changes, through the watcher installed in
        // executeBindings, and stores the new text in the current LoginUser.
        @Override
        public void onChange() {
            // Inverse of loginViewModel.loggedUser.password
            //         is loginViewModel.loggedUser.setPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(password);
            // localize variables for thread safety
            // loginViewModel
            com.valratec.sky.ui.login.LoginViewModel loginViewModel = mLoginViewModel;
            // loginViewModel.loggedUser.getValue()
            com.valratec.sky.ui.login.LoginUser loginViewModelLoggedUserValue = null;
            // loginViewModel != null
            boolean loginViewModelJavaLangObjectNull = false;
            // loginViewModel.loggedUser
            androidx.lifecycle.MutableLiveData<com.valratec.sky.ui.login.LoginUser> loginViewModelLoggedUser = null;
            // loginViewModel.loggedUser != null
            boolean loginViewModelLoggedUserJavaLangObjectNull = false;
            // loginViewModel.loggedUser.getValue() != null
            boolean loginViewModelLoggedUserValueJavaLangObjectNull = false;



            // Each link of loginViewModel.loggedUser.value is checked for null in turn. If any
            // link is null, the typed text stays in the field but is not stored in any model.
            loginViewModelJavaLangObjectNull = (loginViewModel) != (null);
            if (loginViewModelJavaLangObjectNull) {


                loginViewModelLoggedUser = loginViewModel.getLoggedUser();

                loginViewModelLoggedUserJavaLangObjectNull = (loginViewModelLoggedUser) != (null);
                if (loginViewModelLoggedUserJavaLangObjectNull) {




                    loginViewModelLoggedUserValue = loginViewModelLoggedUser.getValue();

                    loginViewModelLoggedUserValueJavaLangObjectNull = (loginViewModelLoggedUserValue) != (null);
                    if (loginViewModelLoggedUserValueJavaLangObjectNull) {




                        // Writes into the same LoginUser object that executeBindings read the
                        // password from.
                        loginViewModelLoggedUserValue.setPassword(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener rememberMeandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when rememberMe's checked state changes, through
        // CompoundButtonBindingAdapter.setListeners. It reads isChecked() first and then follows
        // the same null chain as the password listener.
        @Override
        public void onChange() {
            // Inverse of loginViewModel.loggedUser.rememberMe
            //         is loginViewModel.loggedUser.setRememberMe((boolean) callbackArg_0)
            boolean callbackArg_0 = rememberMe.isChecked();
            // localize variables for thread safety
            // loginViewModel.loggedUser
            androidx.lifecycle.MutableLiveData<com.valratec.sky.ui.login.LoginUser> loginViewModelLoggedUser = null;
            // loginViewModel.loggedUser.getValue()
            com.valratec.sky.ui.login.LoginUser loginViewModelLoggedUserValue = null;
            // loginViewModel != null
            boolean loginViewModelJavaLangObjectNull = false;
            // loginViewModel.loggedUser != null
            boolean loginViewModelLoggedUserJavaLangObjectNull = false;
            // loginViewModel
            com.valratec.sky.ui.login.LoginViewModel loginViewModel = mLoginViewModel;
            // loginViewModel.loggedUser.getValue() != null
            boolean loginViewModelLoggedUserValueJavaLangObjectNull = false;



            loginViewModelJavaLangObjectNull = (loginViewModel) != (null);
            if (loginViewModelJavaLangObjectNull) {


                loginViewModelLoggedUser = loginViewModel.getLoggedUser();

                loginViewModelLoggedUserJavaLangObjectNull = (loginViewModelLoggedUser) != (null);
                if (loginViewModelLoggedUserJavaLangObjectNull) {




                    loginViewModelLoggedUserValue = loginViewModelLoggedUser.getValue();

                    loginViewModelLoggedUserValueJavaLangObjectNull = (loginViewModelLoggedUserValue) != (null);
                    if (loginViewModelLoggedUserValueJavaLangObjectNull) {




                        // The value is dropped when there is no view model, no loggedUser LiveData
                        // or no current LoginUser.
                        loginViewModelLoggedUserValue.setRememberMe(((boolean) (callbackArg_0)));
                    }
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener userNameEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same pattern for userNameEditText. The text is read first, then stored only when the
        // view model, its loggedUser LiveData and that LiveData's current value are all non-null.
        @Override
        public void onChange() {
            // Inverse of loginViewModel.loggedUser.userName
            //         is loginViewModel.loggedUser.setUserName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(userNameEditText);
            // localize variables for thread safety
            // loginViewModel.loggedUser
            androidx.lifecycle.MutableLiveData<com.valratec.sky.ui.login.LoginUser> loginViewModelLoggedUser = null;
            // loginViewModel.loggedUser.getValue() != null
            boolean loginViewModelLoggedUserValueJavaLangObjectNull = false;
            // loginViewModel
            com.valratec.sky.ui.login.LoginViewModel loginViewModel = mLoginViewModel;
            // loginViewModel != null
            boolean loginViewModelJavaLangObjectNull = false;
            // loginViewModel.loggedUser != null
            boolean loginViewModelLoggedUserJavaLangObjectNull = false;
            // loginViewModel.loggedUser.getValue()
            com.valratec.sky.ui.login.LoginUser loginViewModelLoggedUserValue = null;



            loginViewModelJavaLangObjectNull = (loginViewModel) != (null);
            if (loginViewModelJavaLangObjectNull) {


                loginViewModelLoggedUser = loginViewModel.getLoggedUser();

                loginViewModelLoggedUserJavaLangObjectNull = (loginViewModelLoggedUser) != (null);
                if (loginViewModelLoggedUserJavaLangObjectNull) {




                    loginViewModelLoggedUserValue = loginViewModelLoggedUser.getValue();

                    loginViewModelLoggedUserValueJavaLangObjectNull = (loginViewModelLoggedUserValue) != (null);
                    if (loginViewModelLoggedUserValueJavaLangObjectNull) {




                        loginViewModelLoggedUserValue.setUserName(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };

    /**
     * mapBindings walks the root view and fills a 10-slot array: slots 0 to 6 come from the views'
     * binding tags and slots 7 to 9 from sViewsWithIds.
     */
    public LoginPageLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private LoginPageLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of watched local fields; only loggedUser, local id 0, is observed.
        // The slots are passed in the base constructor's parameter order, not slot order, which is
        // why bindings[5] comes first.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (android.widget.Button) bindings[4]
            , (android.widget.ProgressBar) bindings[9]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            );
        // mapBindings no longer needs the layout tags it used to find these views, so they are
        // cleared.
        this.createNewAccount.setTag(null);
        this.loginButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.password.setTag(null);
        this.rememberMe.setTag(null);
        this.support.setTag(null);
        this.userNameEditText.setTag(null);
        // Stores this binding on the root view, so a later lookup of the binding for that view
        // returns this object.
        setRootTag(root);
        // listeners
        mCallback8 = new com.valratec.sky.generated.callback.OnClickListener(this, 3);
        mCallback6 = new com.valratec.sky.generated.callback.OnClickListener(this, 1);
        mCallback7 = new com.valratec.sky.generated.callback.OnClickListener(this, 2);
        // Forces a first full pass. The field initializer of mDirtyFlags has already run by this
        // point, so its all-ones starting value is replaced with 0x8.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Bit 0x8 alone is enough because both masks in
                // executeBindings, 0xd and 0x8, contain it, so every view is rebound and every
                // listener reinstalled.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any change is still waiting for executeBindings, which zeroes the flags
            // as its first step.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Generic setter keyed by variable id: 8 goes to the fragment and 9 to the view model. Any
        // other id returns false, so the caller can tell that this layout has no such variable.
        if (8 == variableId) {
            setLoginFragment((com.valratec.sky.ui.login.LoginFragment) variable);
        }
        else if (9 == variableId) {
            setLoginViewModel((com.valratec.sky.ui.login.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoginFragment(@Nullable com.valratec.sky.ui.login.LoginFragment LoginFragment) {
        this.mLoginFragment = LoginFragment;
        synchronized(this) {
            // Bit 0x2 is in no mask of executeBindings, so a new fragment changes no view. The
            // click handlers read mLoginFragment at click time, and that is how the new value
            // takes effect.
            mDirtyFlags |= 0x2L;
        }
        // Notifies property observers registered on this binding itself, then schedules a rebind
        // instead of binding at once, so several changes in a row share one pass.
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setLoginViewModel(@Nullable com.valratec.sky.ui.login.LoginViewModel LoginViewModel) {
        this.mLoginViewModel = LoginViewModel;
        synchronized(this) {
            // Bit 0x4 is in mask 0xd, so the next pass re-reads loggedUser from the new view
            // model, moves the LiveData observation to it and refreshes all three fields.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is the loggedUser LiveData registered in executeBindings and is the only
        // watched field. A true result makes the base class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeLoginViewModelLoggedUser((androidx.lifecycle.MutableLiveData<com.valratec.sky.ui.login.LoginUser>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoginViewModelLoggedUser(androidx.lifecycle.MutableLiveData<com.valratec.sky.ui.login.LoginUser> LoginViewModelLoggedUser, int fieldId) {
        // fieldId 0 means the LiveData's value as a whole changed. Any other id is ignored and
        // returns false, so no rebind follows.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under the lock means a change that arrives while views
        // are being written sets fresh bits and gets its own pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // loginViewModel.loggedUser.password
        java.lang.String passwordLoggedUserPassword = null;
        // loginViewModel
        com.valratec.sky.ui.login.LoginViewModel loginViewModel = mLoginViewModel;
        // loginViewModel.loggedUser.userName
        java.lang.String loginViewModelLoggedUserUserName = null;
        // loginViewModel.loggedUser
        androidx.lifecycle.MutableLiveData<com.valratec.sky.ui.login.LoginUser> loginViewModelLoggedUser = null;
        // loginViewModel.loggedUser.getValue()
        com.valratec.sky.ui.login.LoginUser loginViewModelLoggedUserValue = null;
        // loginViewModel.loggedUser.getValue() != null
        boolean loginViewModelLoggedUserValueJavaLangObjectNull = false;
        // loginViewModel.loggedUser.rememberMe
        boolean loginViewModelLoggedUserRememberMe = false;
        // loginViewModel.loggedUser.getRememberMe()
        java.lang.Boolean loginViewModelLoggedUserRememberMeJavaLangBooleanValueOfLoginViewModelLoggedUserRememberMe = null;

        // Mask 0xd is loggedUser (0x1), loginViewModel (0x4) or a full refresh (0x8). Example: a
        // new LoginUser posted to loggedUser sets only 0x1. 0x1 & 0xd is nonzero, so the values
        // are re-read, but 0x1 & 0x8 is 0, so the listeners are left alone.
        if ((dirtyFlags & 0xdL) != 0) {

                if (loginViewModel != null) {
                    // read loginViewModel.loggedUser
                    loginViewModelLoggedUser = loginViewModel.getLoggedUser();
                }
                // Observes the current LiveData under local id 0 in place of any earlier one. With
                // no view model this gets null and the observation is removed.
                updateLiveDataRegistration(0, loginViewModelLoggedUser);

                if (loginViewModelLoggedUser != null) {
                    // read loginViewModel.loggedUser.getValue()
                    loginViewModelLoggedUserValue = loginViewModelLoggedUser.getValue();
                }

                    // null check
                    loginViewModelLoggedUserValueJavaLangObjectNull = (loginViewModelLoggedUserValue) != (null);

                // With no LoginUser, both strings stay null and so does the Boolean. safeUnbox
                // turns that null into false, so the check box is cleared.
                if (loginViewModelLoggedUserValueJavaLangObjectNull) {


                    // read loginViewModel.loggedUser.userName
                    loginViewModelLoggedUserUserName = loginViewModelLoggedUserValue.getUserName();
                    // read loginViewModel.loggedUser.password
                    passwordLoggedUserPassword = loginViewModelLoggedUserValue.getPassword();
                    // read loginViewModel.loggedUser.rememberMe
                    loginViewModelLoggedUserRememberMeJavaLangBooleanValueOfLoginViewModelLoggedUserRememberMe = loginViewModelLoggedUserValue.getRememberMe();
                }



                // unbox loginViewModel.loggedUser.rememberMe
                loginViewModelLoggedUserRememberMe = androidx.databinding.ViewDataBinding.safeUnbox(loginViewModelLoggedUserRememberMeJavaLangBooleanValueOfLoginViewModelLoggedUserRememberMe);
        }
        // Runs only after invalidateAll. These listeners are not replaced when the view model
        // changes, because they read mLoginViewModel or mLoginFragment each time an event fires.
        if ((dirtyFlags & 0x8L) != 0) {

            this.createNewAccount.setOnClickListener(mCallback7);
            this.loginButton.setOnClickListener(mCallback6);
            // The watcher gets no before, on or after callbacks; its only job is to call the
            // inverse listener that copies typed text back.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.password, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordandroidTextAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.rememberMe, (android.widget.CompoundButton.OnCheckedChangeListener)null, rememberMeandroidCheckedAttrChanged);
            this.support.setOnClickListener(mCallback8);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.userNameEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, userNameEditTextandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // These adapters leave a view untouched when its text or checked state already
            // matches, so pushing a value that was just typed does not rewrite the field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.password, passwordLoggedUserPassword);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rememberMe, loginViewModelLoggedUserRememberMe);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userNameEditText, loginViewModelLoggedUserUserName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number given to each OnClickListener in the constructor. Each case reads
        // its target field when the click happens and does nothing if that field is still null.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // loginViewModel != null
                boolean loginViewModelJavaLangObjectNull = false;
                // loginViewModel
                com.valratec.sky.ui.login.LoginViewModel loginViewModel = mLoginViewModel;



                // loginViewModel != null
                loginViewModelJavaLangObjectNull = (loginViewModel) != (null);
                if (loginViewModelJavaLangObjectNull) {


                    // The login button's listener (id 1) hands the click to the view model, which
                    // is not given the clicked View.
                    loginViewModel.onLoginClicked();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // loginFragment != null
                boolean loginFragmentJavaLangObjectNull = false;
                // loginFragment
                com.valratec.sky.ui.login.LoginFragment loginFragment = mLoginFragment;



                // loginFragment != null
                loginFragmentJavaLangObjectNull = (loginFragment) != (null);
                if (loginFragmentJavaLangObjectNull) {


                    // The listener on the createNewAccount view (id 2) passes the clicked view to
                    // the fragment.
                    loginFragment.createNewAccount(callbackArg_0);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // loginFragment != null
                boolean loginFragmentJavaLangObjectNull = false;
                // loginFragment
                com.valratec.sky.ui.login.LoginFragment loginFragment = mLoginFragment;



                // loginFragment != null
                loginFragmentJavaLangObjectNull = (loginFragment) != (null);
                if (loginFragmentJavaLangObjectNull) {


                    // The listener on the support view (id 3) also goes to the fragment and passes
                    // the clicked view.
                    loginFragment.sendSupportEmail(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loginViewModel.loggedUser
        flag 1 (0x2L): loginFragment
        flag 2 (0x4L): loginViewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
