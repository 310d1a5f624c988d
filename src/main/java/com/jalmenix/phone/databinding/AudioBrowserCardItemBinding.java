/*
 * Declares the view handles and bindable variables for the audio_browser_card_item layout: a card
 * view, a cover image, title and subtitle text, a main action button and a more button. Callers
 * get an instance through inflate or bind, and every overload ends in the data binding library's
 * inflateInternal or bind with this layout id. Data then goes in through the abstract setters,
 * which a concrete subclass implements to turn stored values into view updates. The getters only
 * return the protected fields, so they show the last value set, not what the views currently
 * display.
 */
package com.jalmenix.phone.databinding;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jalmenix.phone.R;

import org.videolan.medialibrary.media.MediaLibraryItem;
import org.videolan.vlc.gui.audio.AudioBrowserAdapter;

public abstract class AudioBrowserCardItemBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageButton mainActionButton;

  @NonNull
  public final ImageView itemMoreView;

  @NonNull
  public final ImageView mediaCover;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView titleView;

  /**
   * These fields are written by the subclass setters, which also mark the value dirty; assigning a
   * field directly skips that marking, so the views would not update.
   */
  @Bindable
  protected MediaLibraryItem item;

  @Bindable
  protected int bgColor;

  @Bindable
  protected int alignMode;

  @Bindable
  protected int imageWidth;

  @Bindable
  protected BitmapDrawable cover;

  @Bindable
  protected AudioBrowserAdapter.MediaItemCardViewHolder holder;

  /**
   * _localFieldCount goes straight to ViewDataBinding; the six views arrive already looked up from
   * the inflated hierarchy and stay final for the life of the binding.
   */
  protected AudioBrowserCardItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardView, ImageButton mainActionButton, ImageView itemMoreView,
      ImageView mediaCover, TextView subtitleView, TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.mainActionButton = mainActionButton;
    this.itemMoreView = itemMoreView;
    this.mediaCover = mediaCover;
    this.subtitleView = subtitleView;
    this.titleView = titleView;
  }

  public abstract void setItem(@Nullable MediaLibraryItem item);

  @Nullable
  public MediaLibraryItem getItem() {
    return item;
  }

  public abstract void setBgColor(int bgColor);

  public int getBgColor() {
    return bgColor;
  }

  public abstract void setAlignMode(int alignMode);

  public int getAlignMode() {
    return alignMode;
  }

  public abstract void setImageWidth(int imageWidth);

  public int getImageWidth() {
    return imageWidth;
  }

  public abstract void setCover(@Nullable BitmapDrawable cover);

  @Nullable
  public BitmapDrawable getCover() {
    return cover;
  }

  public abstract void setHolder(@Nullable AudioBrowserAdapter.MediaItemCardViewHolder holder);

  @Nullable
  public AudioBrowserAdapter.MediaItemCardViewHolder getHolder() {
    return holder;
  }

  /**
   * Passes no parent view, through the two-argument overload, so the inflated root comes back
   * unattached.
   */
  @NonNull
  public static AudioBrowserCardItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AudioBrowserCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AudioBrowserCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both overloads that take a component pass the same layout id; the other overloads only add
    // the default component and delegate here.
    return ViewDataBinding.<AudioBrowserCardItemBinding>inflateInternal(inflater, R.layout.audio_browser_card_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static AudioBrowserCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AudioBrowserCardItemBinding>inflateInternal(inflater, R.layout.audio_browser_card_item, null, false, component);
  }

  public static AudioBrowserCardItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AudioBrowserCardItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from audio_browser_card_item.
    return (AudioBrowserCardItemBinding)bind(component, view, R.layout.audio_browser_card_item);
  }
}
