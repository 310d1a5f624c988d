/*
 * Declares the typed view handle for the browser_item layout: six view fields captured once at
 * construction, eight bindable variables whose getters return protected fields, and abstract
 * setters that a concrete subclass implements to store a value and schedule a rebind. Every static
 * inflate and bind overload ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.browser_item. When no component is given, DataBindingUtil's default component is used,
 * so callers get an instance whose views are already mapped.
 */
package com.jalmenix.phone.databinding;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jalmenix.phone.R;

import org.videolan.medialibrary.media.MediaLibraryItem;
import org.videolan.vlc.gui.browser.BaseBrowserAdapter;
import org.videolan.vlc.gui.helpers.ThreeStatesCheckbox;

public abstract class BrowserItemBinding extends ViewDataBinding {
  /**
   * The views are non-null and final: the constructor receives them already resolved from the
   * inflated layout, and they stay the same for the life of the binding.
   */
  @NonNull
  public final ThreeStatesCheckbox browserCheckbox;

  @NonNull
  public final TextView dviIcon;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final ImageView itemMore;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView title;

  /**
   * These are the backing fields for the bindable variables; setters assign them at once, so a
   * getter returns the last value set even before the views have been rebound.
   */
  @Bindable
  protected MediaLibraryItem mItem;

  @Bindable
  protected String mFilename;

  @Bindable
  protected boolean mHasContextMenu;

  @Bindable
  protected String mProtocol;

  @Bindable
  protected int mBgColor;

  @Bindable
  protected BaseBrowserAdapter.ViewHolder mHolder;

  @Bindable
  protected boolean mCheckEnabled;

  @Bindable
  protected BitmapDrawable mCover;

  /**
   * _localFieldCount is the number of observable fields the binding watches;
   * BrowserItemBindingImpl passes 0.
   */
  protected BrowserItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ThreeStatesCheckbox browserCheckbox, TextView dviIcon, ImageView itemIcon, ImageView itemMore,
      TextView text, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.browserCheckbox = browserCheckbox;
    this.dviIcon = dviIcon;
    this.itemIcon = itemIcon;
    this.itemMore = itemMore;
    this.text = text;
    this.title = title;
  }

  /**
   * Implementations store the value and mark it dirty; the views change on the next binding pass,
   * not inside this call.
   */
  public abstract void setItem(@Nullable MediaLibraryItem item);

  @Nullable
  public MediaLibraryItem getItem() {
    return mItem;
  }

  public abstract void setFilename(@Nullable String filename);

  @Nullable
  public String getFilename() {
    return mFilename;
  }

  public abstract void setHasContextMenu(boolean hasContextMenu);

  public boolean getHasContextMenu() {
    return mHasContextMenu;
  }

  public abstract void setProtocol(@Nullable String protocol);

  @Nullable
  public String getProtocol() {
    return mProtocol;
  }

  public abstract void setBgColor(int bgColor);

  public int getBgColor() {
    return mBgColor;
  }

  public abstract void setHolder(@Nullable BaseBrowserAdapter.ViewHolder holder);

  @Nullable
  public BaseBrowserAdapter.ViewHolder getHolder() {
    return mHolder;
  }

  public abstract void setCheckEnabled(boolean checkEnabled);

  public boolean getCheckEnabled() {
    return mCheckEnabled;
  }

  public abstract void setCover(@Nullable BitmapDrawable cover);

  @Nullable
  public BitmapDrawable getCover() {
    return mCover;
  }

  @NonNull
  public static BrowserItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BrowserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * All inflate paths reach this overload. With attachToRoot true the inflated view is added to
   * root; otherwise root only supplies layout parameters.
   */
  @Deprecated
  @NonNull
  public static BrowserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BrowserItemBinding>inflateInternal(inflater, R.layout.browser_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static BrowserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the view is inflated detached, with no parent layout
    // parameters.
    return ViewDataBinding.<BrowserItemBinding>inflateInternal(inflater, R.layout.browser_item, null, false, component);
  }

  public static BrowserItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BrowserItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from browser_item.
    return (BrowserItemBinding)bind(component, view, R.layout.browser_item);
  }
}
