/*
 * Connects an AudioPlayer's handlers to the audio player screen's buttons, and switches between a
 * cover view and a song list based on a boolean. Each setter stores its value, sets a dirty bit
 * under the instance lock and asks for a rebind. executeBindings later takes and clears those bits
 * and runs only the blocks they select. Nine reusable stubs each forward one view event to one
 * AudioPlayer method. They are created on the first bind with a player and pointed at the current
 * player on later binds. mDirtyFlags is the shared state, and every read or write of it happens
 * inside synchronized(this).
 */
package com.jalmenix.phone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalmenix.phone.BR;

import org.videolan.vlc.gui.audio.AudioPlayer;

/**
 * Binds an AudioPlayer's handlers and a showCover flag to the audio player layout. Dirty bits: 0x1
 * means the player changed, 0x2 means showCover changed, and 0x4 means a full invalidation.
 */
public class XfaudioPlayerBindingImpl extends XfaudioPlayerBinding  {

    /**
     * The layout includes no other layouts, so this stays null when passed to mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view that is found only by id to its slot in the bindings array. Slots 13–23
        // are filled this way.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.jalmenix.phone.R.id.backgroundView, 13);
        sViewsWithIds.put(com.jalmenix.phone.R.id.progressBar, 14);
        sViewsWithIds.put(com.jalmenix.phone.R.id.header, 15);
        sViewsWithIds.put(com.jalmenix.phone.R.id.audio_media_switcher, 16);
        sViewsWithIds.put(com.jalmenix.phone.R.id.playlist_search_text, 17);
        sViewsWithIds.put(com.jalmenix.phone.R.id.barrier, 18);
        sViewsWithIds.put(com.jalmenix.phone.R.id.timeline, 19);
        sViewsWithIds.put(com.jalmenix.phone.R.id.length, 20);
        sViewsWithIds.put(com.jalmenix.phone.R.id.shuffle, 21);
        sViewsWithIds.put(com.jalmenix.phone.R.id.repeat, 22);
        sViewsWithIds.put(com.jalmenix.phone.R.id.player_options_stub, 23);
    }
    // listeners
    private OnLongClickListenerImpl mStopListener;
    /**
     * This field, mStopListener and the fields below are created on the first bind with a non-null
     * player and kept after that. Later binds reuse and retarget the same instance instead of
     * allocating a new one.
     */
    private OnClickListenerImpl mPlaylistSwitchListener;
    private OnClickListenerImpl1 mPreviousListener;
    private OnClickListenerImpl2 mResumeToVideoListener;
    private OnClickListenerImpl3 mNextListener;
    private OnClickListenerImpl4 mAdvancedOptionsListener;
    private OnClickListenerImpl5 mPlaylistSearchListener;
    private OnClickListenerImpl6 mPlayPauseListener;
    private OnClickListenerImpl7 mTimeLabelListener;
    // status bits
    private long mDirtyFlags = -1L;

    public XfaudioPlayerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 24-element array with the layout's views, indexed by the slots the
        // private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private XfaudioPlayerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable fields this binding watches, which is why onFieldChange
        // has nothing to handle.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (org.videolan.vlc.gui.view.HeaderMediaSwitcher) bindings[16]
            , (android.widget.ImageView) bindings[13]
            , (androidx.constraintlayout.widget.Barrier) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (org.videolan.vlc.gui.view.CoverMediaSwitcher) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[20]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (androidx.appcompat.widget.ViewStubCompat) bindings[23]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[17]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ProgressBar) bindings[14]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[21]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.SeekBar) bindings[19]
            );
        // Clears the tag on each of the thirteen views that this binding drives, so none keeps a
        // marker left over from layout mapping. The views found by id in slots 13–23 are not
        // touched.
        this.advFunction.setTag(null);
        this.contentLayout.setTag(null);
        this.coverMediaSwitcher.setTag(null);
        this.headerPlayPause.setTag(null);
        this.headerTime.setTag(null);
        this.next.setTag(null);
        this.playPause.setTag(null);
        this.playlistPlayasaudioOff.setTag(null);
        this.playlistSearch.setTag(null);
        this.playlistSwitch.setTag(null);
        this.previous.setTag(null);
        this.songsList.setTag(null);
        this.time.setTag(null);
        // Tags the root with this binding so the binding can be looked up again from the view.
        setRootTag(root);
        // Schedules the first full bind, so state is applied even if no setter is ever called.
        // With no player and showCover false, every handler is null, coverMediaSwitcher is GONE
        // and songsList is VISIBLE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x4 alone selects both blocks in executeBindings (0x4 &
                // 0x5 and 0x4 & 0x6 are both non-zero), so any earlier 0x1 or 0x2 bits add
                // nothing.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero value, whether from a setter or from invalidateAll, means
            // executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids other than fragment and showCover return false, which tells the caller this layout
        // did not take the variable.
        if (BR.fragment == variableId) {
            setFragment((org.videolan.vlc.gui.audio.AudioPlayer) variable);
        }
        else if (BR.showCover == variableId) {
            setShowCover((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable org.videolan.vlc.gui.audio.AudioPlayer Fragment) {
        // The field is written before the bit is set under the lock. A bind that later takes 0x1
        // under the same lock therefore reads this player.
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.fragment);
        // Bits from several setter calls build up with |= until the next executeBindings takes
        // them all in one pass.
        super.requestRebind();
    }
    @Override
    public void setShowCover(boolean ShowCover) {
        // Drives cover and list visibility.
        this.mShowCover = ShowCover;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.showCover);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every change because this binding watches no observable fields.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the bits under the lock. A setter that runs during this bind
            // therefore sets fresh bits for the next pass instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each value is read once into a local, so the whole pass uses one player and one flag
        // even if a setter runs in the meantime.
        org.videolan.vlc.gui.audio.AudioPlayer audioPlayer = mFragment;
        boolean showCover = mShowCover;
        OnLongClickListenerImpl audioPlayerOnStopClick = null;
        OnClickListenerImpl audioPlayerOnPlaylistSwitchClick = null;
        OnClickListenerImpl1 audioPlayerOnPreviousClick = null;
        OnClickListenerImpl2 audioPlayerOnResumeToVideoClick = null;
        OnClickListenerImpl3 audioPlayerOnNextClick = null;
        OnClickListenerImpl4 audioPlayerShowAdvancedOptions = null;
        OnClickListenerImpl5 audioPlayerOnSearchClick = null;
        OnClickListenerImpl6 audioPlayerOnPlayPauseClick = null;
        OnClickListenerImpl7 audioPlayerOnTimeLabelClick = null;
        int showCoverViewGONEViewVISIBLE = 0;
        int showCoverViewVISIBLEViewGONE = 0;

        // The mask covers "player changed" and "full invalidation". With a null player every
        // listener stays null, so the block below removes all click handlers.
        if ((dirtyFlags & 0x5L) != 0) {

                // For each handler, the cached stub is created on first use. setValue then points
                // it at this non-null player and returns the same instance.
                if (audioPlayer != null) {
                    // read audioPlayer::onStopClick
                    audioPlayerOnStopClick = (mStopListener == null) ? (mStopListener = new OnLongClickListenerImpl()) : mStopListener;
                    audioPlayerOnStopClick = audioPlayerOnStopClick.setValue(audioPlayer);
                    // read audioPlayer::onPlaylistSwitchClick
                    audioPlayerOnPlaylistSwitchClick = (mPlaylistSwitchListener == null) ? (mPlaylistSwitchListener = new OnClickListenerImpl()) : mPlaylistSwitchListener;
                    audioPlayerOnPlaylistSwitchClick = audioPlayerOnPlaylistSwitchClick.setValue(audioPlayer);
                    // read audioPlayer::onPreviousClick
                    audioPlayerOnPreviousClick = (mPreviousListener == null) ? (mPreviousListener = new OnClickListenerImpl1()) : mPreviousListener;
                    audioPlayerOnPreviousClick = audioPlayerOnPreviousClick.setValue(audioPlayer);
                    // read audioPlayer::onResumeToVideoClick
                    audioPlayerOnResumeToVideoClick = (mResumeToVideoListener == null) ? (mResumeToVideoListener = new OnClickListenerImpl2()) : mResumeToVideoListener;
                    audioPlayerOnResumeToVideoClick = audioPlayerOnResumeToVideoClick.setValue(audioPlayer);
                    // read audioPlayer::onNextClick
                    audioPlayerOnNextClick = (mNextListener == null) ? (mNextListener = new OnClickListenerImpl3()) : mNextListener;
                    audioPlayerOnNextClick = audioPlayerOnNextClick.setValue(audioPlayer);
                    // read audioPlayer::showAdvancedOptions
                    audioPlayerShowAdvancedOptions = (mAdvancedOptionsListener == null) ? (mAdvancedOptionsListener = new OnClickListenerImpl4()) : mAdvancedOptionsListener;
                    audioPlayerShowAdvancedOptions = audioPlayerShowAdvancedOptions.setValue(audioPlayer);
                    // read audioPlayer::onSearchClick
                    audioPlayerOnSearchClick = (mPlaylistSearchListener == null) ? (mPlaylistSearchListener = new OnClickListenerImpl5()) : mPlaylistSearchListener;
                    audioPlayerOnSearchClick = audioPlayerOnSearchClick.setValue(audioPlayer);
                    // read audioPlayer::onPlayPauseClick
                    audioPlayerOnPlayPauseClick = (mPlayPauseListener == null) ? (mPlayPauseListener = new OnClickListenerImpl6()) : mPlayPauseListener;
                    audioPlayerOnPlayPauseClick = audioPlayerOnPlayPauseClick.setValue(audioPlayer);
                    // read audioPlayer::onTimeLabelClick
                    audioPlayerOnTimeLabelClick = (mTimeLabelListener == null) ? (mTimeLabelListener = new OnClickListenerImpl7()) : mTimeLabelListener;
                    audioPlayerOnTimeLabelClick = audioPlayerOnTimeLabelClick.setValue(audioPlayer);
                }
        }
        // The mask covers "showCover changed" and "full invalidation".
        if ((dirtyFlags & 0x6L) != 0) {

                if((dirtyFlags & 0x6L) != 0) {
                    if(showCover) {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                            dirtyFlags |= 0x20L;
                    }
                }

                    // read showCover ? View.GONE : View.VISIBLE
                    showCoverViewGONEViewVISIBLE = ((showCover) ? (android.view.View.GONE) : (android.view.View.VISIBLE));

                    // read showCover ? View.VISIBLE : View.GONE
                    showCoverViewVISIBLEViewGONE = ((showCover) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.advFunction.setOnClickListener(audioPlayerShowAdvancedOptions);
            // The header and main play/pause buttons share the same click stub and the same
            // long-click stub, so both call onPlayPauseClick on a tap and onStopClick on a long
            // press.
            this.headerPlayPause.setOnClickListener(audioPlayerOnPlayPauseClick);
            this.headerPlayPause.setOnLongClickListener(audioPlayerOnStopClick);
            // The header time label and the main time label share one stub, so both call
            // onTimeLabelClick.
            this.headerTime.setOnClickListener(audioPlayerOnTimeLabelClick);
            this.next.setOnClickListener(audioPlayerOnNextClick);
            this.playPause.setOnClickListener(audioPlayerOnPlayPauseClick);
            this.playPause.setOnLongClickListener(audioPlayerOnStopClick);
            this.playlistPlayasaudioOff.setOnClickListener(audioPlayerOnResumeToVideoClick);
            this.playlistSearch.setOnClickListener(audioPlayerOnSearchClick);
            this.playlistSwitch.setOnClickListener(audioPlayerOnPlaylistSwitchClick);
            this.previous.setOnClickListener(audioPlayerOnPreviousClick);
            this.time.setOnClickListener(audioPlayerOnTimeLabelClick);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Only this block changes visibility. A change to the player alone (0x1) leaves the
            // cover and the list as they are.
            this.coverMediaSwitcher.setVisibility(showCoverViewVISIBLEViewGONE);
            this.songsList.setVisibility(showCoverViewGONEViewVISIBLE);
        }
    }
    // Listener Stub Implementations
    public static class OnLongClickListenerImpl implements android.view.View.OnLongClickListener{
        /**
         * Holds the player that events go to. It is replaced each time setValue is called.
         */
        private AudioPlayer value;
        public OnLongClickListenerImpl setValue(AudioPlayer value) {
            this.value = value;
            // Returning null for a null player lets a caller pass the result straight to a view,
            // which clears that view's listener.
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            // Returns the player's result, which Android uses to decide whether the long press was
            // consumed.
            return this.value.onStopClick(arg0);
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private AudioPlayer value;
        public OnClickListenerImpl setValue(AudioPlayer value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Calls the player without a null check. In this binding, setValue is only called with
            // a non-null player before a stub is attached to a view.
            this.value.onPlaylistSwitchClick(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private AudioPlayer value;
        public OnClickListenerImpl1 setValue(AudioPlayer value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPreviousClick(arg0);
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private AudioPlayer value;
        public OnClickListenerImpl2 setValue(AudioPlayer value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onResumeToVideoClick(arg0);
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private AudioPlayer value;
        public OnClickListenerImpl3 setValue(AudioPlayer value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onNextClick(arg0);
        }
    }
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private AudioPlayer value;
        public OnClickListenerImpl4 setValue(AudioPlayer value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Bound only to advFunction.
            this.value.showAdvancedOptions(arg0);
        }
    }
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private AudioPlayer value;
        public OnClickListenerImpl5 setValue(AudioPlayer value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSearchClick(arg0);
        }
    }
    public static class OnClickListenerImpl6 implements android.view.View.OnClickListener{
        private AudioPlayer value;
        public OnClickListenerImpl6 setValue(AudioPlayer value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Also reached from headerPlayPause, because both play/pause views hold this same
            // instance.
            this.value.onPlayPauseClick(arg0);
        }
    }
    public static class OnClickListenerImpl7 implements android.view.View.OnClickListener{
        private AudioPlayer value;
        public OnClickListenerImpl7 setValue(AudioPlayer value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Reached from both time and headerTime.
            this.value.onTimeLabelClick(arg0);
        }
    }
}
