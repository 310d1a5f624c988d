/*
 * Declares the handle for the browser_item_separator layout: one title view, one bindable title
 * string read through getTitle, and an abstract setTitle for the subclass to implement. All
 * inflate and bind overloads resolve to browser_item_separator, filling in DataBindingUtil's
 * default component when none is passed.
 */
package com.jalmenix.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jalmenix.phone.R;

public abstract class BrowserItemSeparatorBinding extends ViewDataBinding {
  @NonNull
  public final TextView separatorTitle;

  /**
   * Holds the last value given to setTitle; the view shows it only after the next binding pass.
   */
  @Bindable
  protected String mTitle;

  protected BrowserItemSeparatorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView separatorTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.separatorTitle = separatorTitle;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static BrowserItemSeparatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BrowserItemSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BrowserItemSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BrowserItemSeparatorBinding>inflateInternal(inflater, R.layout.browser_item_separator, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static BrowserItemSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the separator is inflated without being attached.
    return ViewDataBinding.<BrowserItemSeparatorBinding>inflateInternal(inflater, R.layout.browser_item_separator, null, false, component);
  }

  public static BrowserItemSeparatorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BrowserItemSeparatorBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from browser_item_separator.
    return (BrowserItemSeparatorBinding)bind(component, view, R.layout.browser_item_separator);
  }
}
