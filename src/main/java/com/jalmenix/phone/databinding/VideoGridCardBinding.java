package com.jalmenix.phone.databinding;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.jalmenix.phone.R;

import org.videolan.medialibrary.media.MediaWrapper;
import org.videolan.vlc.gui.video.VideoListAdapter;

/**
 * Base type for the grid card layout: holds the views with ids and the bindable variables, while a
 * subclass does the actual view updates.
 */
public abstract class VideoGridCardBinding extends ViewDataBinding {
  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final ImageView mlItemOverlay;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView resolutionText;

  @NonNull
  public final ImageView seenImage;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleText;

  /**
   * These fields are written by the subclass setters. The getters below only read them and never
   * request a rebind.
   */
  @Bindable
  protected String mResolution;

  @Bindable
  protected MediaWrapper mMedia;

  @Bindable
  protected long mSeen;

  @Bindable
  protected String mTime;

  @Bindable
  protected ObservableBoolean mShowFilename;

  @Bindable
  protected int mMax;

  @Bindable
  protected int mProgress;

  @Bindable
  protected int mBgColor;

  @Bindable
  protected BitmapDrawable mCover;

  @Bindable
  protected ImageView.ScaleType mScaleType;

  @Bindable
  protected VideoListAdapter.ViewHolder mHolder;

  /**
   * _localFieldCount is the number of observable variables the subclass tracks, one slot per
   * registration.
   */
  protected VideoGridCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView moreButton, ImageView mlItemOverlay, ProgressBar progressBar, TextView resolutionText,
      ImageView seenImage, ImageView thumbnailImage, TextView timeText, TextView titleText) {
    // Views arrive in the order the subclass takes them from its mapBindings array. Swapping two
    // of the same type binds the wrong view with no cast error.
    super(_bindingComponent, _root, _localFieldCount);
    this.moreButton = moreButton;
    this.mlItemOverlay = mlItemOverlay;
    this.progressBar = progressBar;
    this.resolutionText = resolutionText;
    this.seenImage = seenImage;
    this.thumbnailImage = thumbnailImage;
    this.timeText = timeText;
    this.titleText = titleText;
  }

  public abstract void setResolution(@Nullable String resolution);

  public abstract void setMedia(@Nullable MediaWrapper media);

  public abstract void setSeen(long seen);

  public abstract void setTime(@Nullable String time);

  public abstract void setShowFilename(@Nullable ObservableBoolean showFilename);

  public abstract void setMax(int max);

  public abstract void setProgress(int progress);

  public abstract void setBgColor(int bgColor);

  public abstract void setCover(@Nullable BitmapDrawable cover);

  public abstract void setScaleType(@Nullable ImageView.ScaleType scaleType);

  public abstract void setHolder(@Nullable VideoListAdapter.ViewHolder holder);

  @Nullable
  public String getResolution() {
    return mResolution;
  }

  @Nullable
  public MediaWrapper getMedia() {
    return mMedia;
  }

  public long getSeen() {
    return mSeen;
  }

  @Nullable
  public String getTime() {
    return mTime;
  }

  @Nullable
  public ObservableBoolean getShowFilename() {
    return mShowFilename;
  }

  public int getMax() {
    return mMax;
  }

  public int getProgress() {
    return mProgress;
  }

  public int getBgColor() {
    return mBgColor;
  }

  @Nullable
  public BitmapDrawable getCover() {
    return mCover;
  }

  @Nullable
  public ImageView.ScaleType getScaleType() {
    return mScaleType;
  }

  @Nullable
  public VideoListAdapter.ViewHolder getHolder() {
    return mHolder;
  }

  @NonNull
  public static VideoGridCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component set through DataBindingUtil, which may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static VideoGridCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching, so layout params from a parent are not
    // applied.
    return ViewDataBinding.<VideoGridCardBinding>inflateInternal(inflater, R.layout.video_grid_card, null, false, component);
  }

  /**
   * With a non-null root, its layout params apply to the card even when attachToRoot is false.
   */
  @NonNull
  public static VideoGridCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static VideoGridCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the view is added to root; root must then be non-null.
    return ViewDataBinding.<VideoGridCardBinding>inflateInternal(inflater, R.layout.video_grid_card, root, attachToRoot, component);
  }

  /**
   * Binds with whatever component DataBindingUtil holds as default, which may be null.
   */
  public static VideoGridCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static VideoGridCardBinding bind(@NonNull View view, @Nullable Object component) {
    // Fails with an exception when the view was not inflated from video_grid_card.
    return (VideoGridCardBinding)bind(component, view, R.layout.video_grid_card);
  }
}
