/*
 * Declares the typed binding for the login page layout. It holds final fields for nine views and
 * two bindable variables (the view model and the fragment), plus static factories that either
 * inflate R.layout.login_page_layout or bind a view that already exists. The factories without a
 * component argument take the default component from DataBindingUtil and delegate to the
 * deprecated overloads, which call into ViewDataBinding. Subclasses supply the two setters.
 */
package com.valratec.sky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valratec.sky.R;
import com.valratec.sky.ui.login.LoginFragment;
import com.valratec.sky.ui.login.LoginViewModel;

public abstract class LoginPageLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView createNewAccount;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout inputLayoutPassword;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout inputLayoutUserName;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final ProgressBar loginProgress;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText password;

  @NonNull
  public final CheckBox rememberMe;

  @NonNull
  public final TextView support;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText userNameEditText;

  @Bindable
  protected LoginViewModel mLoginViewModel;

  @Bindable
  protected LoginFragment mLoginFragment;

  /**
   * _localFieldCount is passed on to ViewDataBinding unchanged, and each view is stored exactly as
   * given, with no null checks here.
   */
  protected LoginPageLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView createNewAccount, com.google.android.material.textfield.TextInputLayout inputLayoutPassword,
      com.google.android.material.textfield.TextInputLayout inputLayoutUserName, Button loginButton,
      ProgressBar loginProgress, com.google.android.material.textfield.TextInputEditText password,
      CheckBox rememberMe, TextView support,
      com.google.android.material.textfield.TextInputEditText userNameEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.createNewAccount = createNewAccount;
    this.inputLayoutPassword = inputLayoutPassword;
    this.inputLayoutUserName = inputLayoutUserName;
    this.loginButton = loginButton;
    this.loginProgress = loginProgress;
    this.password = password;
    this.rememberMe = rememberMe;
    this.support = support;
    this.userNameEditText = userNameEditText;
  }

  /**
   * Abstract, so a subclass decides how storing the value affects rebinding; the getter below only
   * returns the field.
   */
  public abstract void setLoginViewModel(@Nullable LoginViewModel loginViewModel);

  @Nullable
  public LoginViewModel getLoginViewModel() {
    return mLoginViewModel;
  }

  public abstract void setLoginFragment(@Nullable LoginFragment loginFragment);

  @Nullable
  public LoginFragment getLoginFragment() {
    return mLoginFragment;
  }

  /**
   * Inflates a fresh view tree; root may be null, and attachToRoot has its usual LayoutInflater
   * meaning.
   */
  @NonNull
  public static LoginPageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoginPageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout id with the given component and returns the binding
    // cast to this type.
    return ViewDataBinding.<LoginPageLayoutBinding>inflateInternal(inflater, R.layout.login_page_layout, root, attachToRoot, component);
  }

  @NonNull
  public static LoginPageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoginPageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the returned root view is not added to any ViewGroup.
    return ViewDataBinding.<LoginPageLayoutBinding>inflateInternal(inflater, R.layout.login_page_layout, null, false, component);
  }

  /**
   * Wraps a view that is already inflated instead of inflating a new one.
   */
  @NonNull
  public static LoginPageLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoginPageLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding which layout the view belongs to, and the result is cast
    // to this type.
    return (LoginPageLayoutBinding) bind(component, view, R.layout.login_page_layout);
  }
}
