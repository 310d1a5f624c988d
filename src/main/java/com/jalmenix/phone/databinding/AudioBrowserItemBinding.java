/*
 * Declares the five view handles and five bindable variables of the audio_browser_item layout: a
 * cover image, title and subtitle text, and two more image views, itemMoreView and itemMoveView.
 * Instances come from the inflate or bind factories, which all end in the data binding library
 * with this layout id. Data goes in through abstract setters that a subclass implements. Unlike
 * the card binding it has no background color variable and no main action button, and its holder
 * is a MediaItemViewHolder.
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
import org.videolan.vlc.gui.audio.AudioBrowserAdapter;

public abstract class AudioBrowserItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView itemMoreView;

  @NonNull
  public final ImageView itemMoveView;

  @NonNull
  public final ImageView mediaCover;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView titleView;

  /**
   * The getters below only return these fields, so they give the last value stored, not
   * necessarily what the views display.
   */
  @Bindable
  protected MediaLibraryItem item;

  @Bindable
  protected int imageWidth;

  @Bindable
  protected int alignMode;

  @Bindable
  protected BitmapDrawable cover;

  @Bindable
  protected AudioBrowserAdapter.MediaItemViewHolder holder;

  /**
   * The five views arrive already looked up from the inflated hierarchy and stay final for the
   * life of the binding.
   */
  protected AudioBrowserItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView itemMoreView, ImageView itemMoveView, ImageView mediaCover, TextView subtitleView,
      TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemMoreView = itemMoreView;
    this.itemMoveView = itemMoveView;
    this.mediaCover = mediaCover;
    this.subtitleView = subtitleView;
    this.titleView = titleView;
  }

  public abstract void setItem(@Nullable MediaLibraryItem item);

  @Nullable
  public MediaLibraryItem getItem() {
    return item;
  }

  public abstract void setImageWidth(int imageWidth);

  public int getImageWidth() {
    return imageWidth;
  }

  public abstract void setAlignMode(int alignMode);

  public int getAlignMode() {
    return alignMode;
  }

  public abstract void setCover(@Nullable BitmapDrawable cover);

  @Nullable
  public BitmapDrawable getCover() {
    return cover;
  }

  public abstract void setHolder(@Nullable AudioBrowserAdapter.MediaItemViewHolder holder);

  @Nullable
  public AudioBrowserAdapter.MediaItemViewHolder getHolder() {
    return holder;
  }

  /**
   * Passes no parent view, through the two-argument overload, so the inflated root comes back
   * unattached.
   */
  @NonNull
  public static AudioBrowserItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AudioBrowserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AudioBrowserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both overloads that take a component pass R.layout.audio_browser_item; the others only add
    // the default component and delegate.
    return ViewDataBinding.<AudioBrowserItemBinding>inflateInternal(inflater, R.layout.audio_browser_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static AudioBrowserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AudioBrowserItemBinding>inflateInternal(inflater, R.layout.audio_browser_item, null, false, component);
  }

  public static AudioBrowserItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AudioBrowserItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from audio_browser_item.
    return (AudioBrowserItemBinding)bind(component, view, R.layout.audio_browser_item);
  }
}
