package com.jalmenix.phone;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalmenix.phone.databinding.AudioBrowserCardItemBindingImpl;
import com.jalmenix.phone.databinding.AudioBrowserItemBindingImpl;
import com.jalmenix.phone.databinding.BrowserItemBindingImpl;
import com.jalmenix.phone.databinding.BrowserItemSeparatorBindingImpl;
import com.jalmenix.phone.databinding.VideoGridCardBindingImpl;
import com.jalmenix.phone.databinding.VideoListCardBindingImpl;
import com.jalmenix.phone.databinding.XfaudioPlayerBindingImpl;

/**
 * Makes the binding of each data-binding layout of the app from its inflated root, whose tag must be
 * "layout/<name>_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Returns null for a layout id not listed here. A listed id whose root carries a different tag
   * throws instead.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The tag is checked before the switch, so even an unknown layout id fails if its view has no
    // tag.
    Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    switch (layoutId) {
      case R.layout.audio_browser_card_item:
        if ("layout/audio_browser_card_item_0".equals(tag)) return new AudioBrowserCardItemBindingImpl(component, view);
        break;
      case R.layout.audio_browser_item:
        if ("layout/audio_browser_item_0".equals(tag)) return new AudioBrowserItemBindingImpl(component, view);
        break;
      case R.layout.browser_item:
        if ("layout/browser_item_0".equals(tag)) return new BrowserItemBindingImpl(component, view);
        break;
      case R.layout.browser_item_separator:
        if ("layout/browser_item_separator_0".equals(tag)) return new BrowserItemSeparatorBindingImpl(component, view);
        break;
      case R.layout.video_grid_card:
        if ("layout/video_grid_card_0".equals(tag)) return new VideoGridCardBindingImpl(component, view);
        break;
      case R.layout.video_list_card:
        if ("layout/video_list_card_0".equals(tag)) return new VideoListCardBindingImpl(component, view);
        break;
      case R.layout.xfaudio_player:
        if ("layout/xfaudio_player_0".equals(tag)) return new XfaudioPlayerBindingImpl(component, view);
        break;
      default:
        return null;
    }
    // Reached only through a break, that is, a known layout id whose root tag names another
    // layout.
    throw new IllegalArgumentException("The tag for this layout is invalid. Received: " + tag);
  }
}
