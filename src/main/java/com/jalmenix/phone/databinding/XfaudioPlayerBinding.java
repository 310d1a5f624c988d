package com.jalmenix.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jalmenix.phone.R;

import org.videolan.vlc.gui.audio.AudioPlayer;

/**
 * Base type for the audio player layout: its views and the two bindable variables, the player
 * fragment whose handlers the buttons call and the showCover flag.
 */
public abstract class XfaudioPlayerBinding extends ViewDataBinding {
  /**
   * Every view field is final and set once by the constructor from the inflated layout.
   */
  @NonNull
  public final android.widget.ImageView advFunction;

  @NonNull
  public final org.videolan.vlc.gui.view.HeaderMediaSwitcher audioMediaSwitcher;

  @NonNull
  public final android.widget.ImageView backgroundView;

  @NonNull
  public final androidx.constraintlayout.widget.Barrier barrier;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

  @NonNull
  public final org.videolan.vlc.gui.view.CoverMediaSwitcher coverMediaSwitcher;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout header;

  @NonNull
  public final android.widget.ImageView headerPlayPause;

  @NonNull
  public final android.widget.TextView headerTime;

  @NonNull
  public final android.widget.TextView length;

  @NonNull
  public final android.widget.ImageView next;

  @NonNull
  public final android.widget.ImageView playPause;

  @NonNull
  public final androidx.appcompat.widget.ViewStubCompat playerOptionsStub;

  @NonNull
  public final android.widget.ImageView playlistPlayasaudioOff;

  @NonNull
  public final android.widget.ImageView playlistSearch;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout playlistSearchText;

  @NonNull
  public final android.widget.ImageView playlistSwitch;

  @NonNull
  public final android.widget.ImageView previous;

  @NonNull
  public final android.widget.ProgressBar progressBar;

  @NonNull
  public final android.widget.ImageView repeat;

  @NonNull
  public final android.widget.ImageView shuffle;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView songsList;

  @NonNull
  public final android.widget.TextView time;

  @NonNull
  public final android.widget.SeekBar timeline;

  /**
   * Protected so the layout's binding implementation can store it; getFragment returns this field
   * and is null until a fragment is set.
   */
  @Bindable
  protected AudioPlayer mFragment;

  /**
   * False until setShowCover is called; getShowCover returns this field directly.
   */
  @Bindable
  protected boolean mShowCover;

  /**
   * _localFieldCount goes straight to ViewDataBinding; each view argument fills the field of the
   * same name.
   */
  protected XfaudioPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView advFunction,
      org.videolan.vlc.gui.view.HeaderMediaSwitcher audioMediaSwitcher,
      android.widget.ImageView backgroundView,
      androidx.constraintlayout.widget.Barrier barrier,
      androidx.constraintlayout.widget.ConstraintLayout contentLayout,
      org.videolan.vlc.gui.view.CoverMediaSwitcher coverMediaSwitcher,
      androidx.constraintlayout.widget.ConstraintLayout header,
      android.widget.ImageView headerPlayPause,
      android.widget.TextView headerTime,
      android.widget.TextView length,
      android.widget.ImageView next,
      android.widget.ImageView playPause,
      androidx.appcompat.widget.ViewStubCompat playerOptionsStub,
      android.widget.ImageView playlistPlayasaudioOff,
      android.widget.ImageView playlistSearch,
      com.google.android.material.textfield.TextInputLayout playlistSearchText,
      android.widget.ImageView playlistSwitch,
      android.widget.ImageView previous,
      android.widget.ProgressBar progressBar,
      android.widget.ImageView repeat,
      android.widget.ImageView shuffle,
      androidx.recyclerview.widget.RecyclerView songsList,
      android.widget.TextView time,
      android.widget.SeekBar timeline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.advFunction = advFunction;
    this.audioMediaSwitcher = audioMediaSwitcher;
    this.backgroundView = backgroundView;
    this.barrier = barrier;
    this.contentLayout = contentLayout;
    this.coverMediaSwitcher = coverMediaSwitcher;
    this.header = header;
    this.headerPlayPause = headerPlayPause;
    this.headerTime = headerTime;
    this.length = length;
    this.next = next;
    this.playPause = playPause;
    this.playerOptionsStub = playerOptionsStub;
    this.playlistPlayasaudioOff = playlistPlayasaudioOff;
    this.playlistSearch = playlistSearch;
    this.playlistSearchText = playlistSearchText;
    this.playlistSwitch = playlistSwitch;
    this.previous = previous;
    this.progressBar = progressBar;
    this.repeat = repeat;
    this.shuffle = shuffle;
    this.songsList = songsList;
    this.time = time;
    this.timeline = timeline;
  }

  /**
   * getFragment reads mFragment, so an implementation has to store the value there for the getter
   * to see it.
   */
  public abstract void setFragment(@Nullable AudioPlayer fragment);

  @Nullable
  public AudioPlayer getFragment() {
    return mFragment;
  }

  public abstract void setShowCover(boolean showCover);

  public boolean getShowCover() {
    return mShowCover;
  }

  /**
   * Uses the default binding component; root and attachToRoot behave as in LayoutInflater.inflate.
   */
  @NonNull
  public static XfaudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static XfaudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.xfaudio_player and returns its binding; the type argument
    // only fixes the return type.
    return ViewDataBinding.<XfaudioPlayerBinding>inflateInternal(inflater, R.layout.xfaudio_player, root, attachToRoot, component);
  }

  @NonNull
  public static XfaudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is not attached and gets no layout params from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static XfaudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<XfaudioPlayerBinding>inflateInternal(inflater, R.layout.xfaudio_player, null, false, component);
  }

  /**
   * The view must be the root of an xfaudio_player layout.
   */
  public static XfaudioPlayerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static XfaudioPlayerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because the binding is looked up for R.layout.xfaudio_player.
    return (XfaudioPlayerBinding)bind(component, view, R.layout.xfaudio_player);
  }
}
