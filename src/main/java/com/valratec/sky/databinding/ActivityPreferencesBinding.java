package com.valratec.sky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.valratec.sky.R;
import com.valratec.sky.ui.preferences.PreferencesActivity;

/**
 * Holds the views of activity_preferences (the area unit toggle with its four unit buttons, the
 * language selector and its tooltip list) and the PreferencesActivity variable.
 */
public abstract class ActivityPreferencesBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton acre;

  @NonNull
  public final MaterialButtonToggleGroup areaUnitToggleButton;

  @NonNull
  public final ImageView arrowDownLanguages;

  @NonNull
  public final MaterialButton dunam;

  @NonNull
  public final MaterialButton hectare;

  @NonNull
  public final LinearLayout languageSelectionButton;

  @NonNull
  public final RecyclerView languagesRecyclerView;

  @NonNull
  public final FrameLayout languagesTooltip;

  @NonNull
  public final FrameLayout layout;

  @NonNull
  public final MaterialButton mou;

  @NonNull
  public final TextView selectedLanguageTextView;

  /**
   * Stays null until setPreferencesActivity stores a value.
   */
  @Bindable
  protected PreferencesActivity mPreferencesActivity;

  /**
   * layout is the root FrameLayout, in slot 0 of the bindings array.
   */
  protected ActivityPreferencesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton acre, MaterialButtonToggleGroup areaUnitToggleButton,
      ImageView arrowDownLanguages, MaterialButton dunam, MaterialButton hectare,
      LinearLayout languageSelectionButton, RecyclerView languagesRecyclerView,
      FrameLayout languagesTooltip, FrameLayout layout, MaterialButton mou,
      TextView selectedLanguageTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acre = acre;
    this.areaUnitToggleButton = areaUnitToggleButton;
    this.arrowDownLanguages = arrowDownLanguages;
    this.dunam = dunam;
    this.hectare = hectare;
    this.languageSelectionButton = languageSelectionButton;
    this.languagesRecyclerView = languagesRecyclerView;
    this.languagesTooltip = languagesTooltip;
    this.layout = layout;
    this.mou = mou;
    this.selectedLanguageTextView = selectedLanguageTextView;
  }

  public abstract void setPreferencesActivity(@Nullable PreferencesActivity preferencesActivity);

  @Nullable
  public PreferencesActivity getPreferencesActivity() {
    return mPreferencesActivity;
  }

  @NonNull
  public static ActivityPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_preferences, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPreferencesBinding>inflateInternal(inflater, R.layout.activity_preferences, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_preferences, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPreferencesBinding>inflateInternal(inflater, R.layout.activity_preferences, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_preferences layout.
   */
  public static ActivityPreferencesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityPreferencesBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityPreferencesBinding)bind(component, view, R.layout.activity_preferences);
  }
}
