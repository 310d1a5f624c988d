package com.jalmenix.phone.databinding;

import android.graphics.drawable.BitmapDrawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.jalmenix.phone.BR;
import com.jalmenix.phone.R;

import org.videolan.medialibrary.media.MediaWrapper;
import org.videolan.vlc.gui.helpers.ImageLoaderKt;
import org.videolan.vlc.gui.video.VideoListAdapter;

/**
 * Binding for the list card: each setter records a dirty bit and asks for a rebind, and
 * executeBindings later pushes only the changed values to the views.
 */
public class VideoListCardBindingImpl extends VideoListCardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The overlay view has an id but no binding expression, so it is registered here to still
        // be found by mapBindings at index 7.
        sViewsWithIds.put(R.id.ml_item_overlay, 7);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // listeners
    private OnClickListenerImpl clickListener;
    private OnLongClickListenerImpl longClickListener;
    private OnClickListenerImpl1 moreClickListener;

    /**
     * Starts with every bit set so a binding is pending even before invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public VideoListCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight views are mapped; the index of each in the array is the one used for the casts
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private VideoListCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the showFilename observable, registered in slot 0 by setShowFilename.
        super(bindingComponent, root, 1
            , (ImageView) bindings[5]
            , (ImageView) bindings[7]
            , (ProgressBar) bindings[6]
            , (ImageView) bindings[2]
            , (ImageView) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            );
        // Tags are cleared so the binding bookkeeping on the views does not remain as their tag.
        this.itemMore.setTag(null);
        // rootLayout is not one of the views held by the superclass, so it is assigned here after
        // the super call.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.mlItemProgress.setTag(null);
        this.mlItemSeen.setTag(null);
        this.mlItemThumbnail.setTag(null);
        this.mlItemTime.setTag(null);
        this.mlItemTitle.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with 0x800 before the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x800 is the "rebind everything" bit; each test in executeBindings includes it,
                // so all views refresh on the next pass.
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the bits for a single setter, means views are out of date.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids not listed return false, which tells the caller this layout has no such variable.
        if (BR.max == variableId) {
            // A null passed for max, progress, bgColor or seen throws NullPointerException when it
            // is unboxed.
            setMax((Integer) variable);
        }
        else if (BR.progress == variableId) {
            setProgress((Integer) variable);
        }
        else if (BR.bgColor == variableId) {
            setBgColor((Integer) variable);
        }
        else if (BR.cover == variableId) {
            setCover((BitmapDrawable) variable);
        }
        else if (BR.holder == variableId) {
            setHolder((VideoListAdapter.ViewHolder) variable);
        }
        else if (BR.showFilename == variableId) {
            setShowFilename((ObservableBoolean) variable);
        }
        else if (BR.media == variableId) {
            setMedia((MediaWrapper) variable);
        }
        else if (BR.seen == variableId) {
            setSeen((Long) variable);
        }
        else if (BR.scaleType == variableId) {
            setScaleType((ImageView.ScaleType) variable);
        }
        else if (BR.time == variableId) {
            setTime((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bits: 0x1 showFilename, 0x4 max, 0x8 progress, 0x10 bgColor, 0x20 cover, 0x40 holder, 0x80
     * media, 0x100 seen, 0x400 time, 0x800 full rebind.
     */
    @Override
    public void setMax(int Max) {
        this.mMax = Max;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.max);
        super.requestRebind();
    }
    @Override
    public void setProgress(int Progress) {
        this.mProgress = Progress;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.progress);
        super.requestRebind();
    }
    @Override
    public void setBgColor(int BgColor) {
        this.mBgColor = BgColor;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.bgColor);
        super.requestRebind();
    }
    @Override
    public void setCover(@Nullable BitmapDrawable Cover) {
        this.mCover = Cover;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.cover);
        super.requestRebind();
    }
    @Override
    public void setHolder(@Nullable VideoListAdapter.ViewHolder Holder) {
        this.mHolder = Holder;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.holder);
        super.requestRebind();
    }
    @Override
    public void setShowFilename(@Nullable ObservableBoolean ShowFilename) {
        // The ObservableBoolean is registered as local field 0 so that toggling it later reaches
        // onFieldChange without calling this setter again.
        updateRegistration(0, ShowFilename);
        this.mShowFilename = ShowFilename;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.showFilename);
        super.requestRebind();
    }
    @Override
    public void setMedia(@Nullable MediaWrapper Media) {
        this.mMedia = Media;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.media);
        super.requestRebind();
    }
    @Override
    public void setSeen(long Seen) {
        this.mSeen = Seen;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.seen);
        super.requestRebind();
    }
    /**
     * Only stores the value: no dirty bit is set and no rebind is requested, and executeBindings
     * never reads it, so changing the scale type has no effect on the views.
     */
    @Override
    public void setScaleType(@Nullable ImageView.ScaleType ScaleType) {
        this.mScaleType = ScaleType;
    }
    @Override
    public void setTime(@Nullable String Time) {
        this.mTime = Time;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BR.time);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only registration, so every other slot returns false and triggers
                // no rebind.
                return onChangeShowFilename((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeShowFilename(ObservableBoolean ShowFilename, int fieldId) {
        // BR._all means the whole observable changed; other ids are ignored and return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock so that a setter called during the pass
        // marks a new rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int max = mMax;
        int progress = mProgress;
        int bgColor = mBgColor;
        BitmapDrawable cover = mCover;
        VideoListAdapter.ViewHolder holder = mHolder;
        ObservableBoolean showFilename = mShowFilename;
        MediaWrapper media = mMedia;
        long seen = mSeen;
        String time = mTime;

        int progressVisibility = 0;
        int seenVisibility = 0;
        boolean showFilenameValue = false;
        String mediaFileName = null;
        String mediaTitle = null;
        String titleString = null;
        View.OnClickListener holderOnClickListenerImpl = null;
        View.OnLongClickListener holderOnLongClickListenerImpl = null;
        View.OnClickListener holderOnMoreClickListenerImpl = null;

        // 0x808 means progress changed or a full rebind. Progress 0 gives INVISIBLE; any other
        // value, for example 37, gives VISIBLE.
        if ((dirtyFlags & 0x808L) != 0) {
                boolean progressZero = progress == 0;
                if((dirtyFlags & 0x808L) != 0) {
                    if(progressZero) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                // invisible while there is no progress
                progressVisibility = ((progressZero) ? (View.INVISIBLE) : (View.VISIBLE));
            }
        // With a null holder the three listeners stay null, and setting them below removes any
        // earlier click handlers.
        if ((dirtyFlags & 0x840L) != 0 && holder != null) {
                    holderOnClickListenerImpl = (((clickListener == null) ? (clickListener = new OnClickListenerImpl()) : clickListener).setValue(holder));
                    holderOnLongClickListenerImpl = (((longClickListener == null) ? (longClickListener = new OnLongClickListenerImpl()) : longClickListener).setValue(holder));
                    holderOnMoreClickListenerImpl = (((moreClickListener == null) ? (moreClickListener = new OnClickListenerImpl1()) : moreClickListener).setValue(holder));
        }
        // 0x881 covers showFilename, media and full rebinds, since the displayed name depends on
        // both of the first two.
        if ((dirtyFlags & 0x881L) != 0) {
                    if(showFilename != null) {
                        // A null observable counts as false, so the title is shown.
                        showFilenameValue = showFilename.get();
                    }
                if ((dirtyFlags & 0x881L) != 0) {
                    if(showFilenameValue) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
            }
        // A seen of 0 hides the mark; any other value, for example 1, shows it.
        if ((dirtyFlags & 0x900L) != 0) {
                boolean notSeen = seen == 0;
                if((dirtyFlags & 0x900L) != 0) {
                    if(notSeen) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
                // the seen mark is gone until the media was played
                seenVisibility = ((notSeen) ? (View.GONE) : (View.VISIBLE));
            }
        // 0x8000 and 0x4000 were set just above from showFilename, so only the name that will
        // actually be displayed is read from media.
        if ((dirtyFlags & 0xc000L) != 0) {
                if ((dirtyFlags & 0x8000L) != 0 && media != null) {
                    mediaFileName = media.getFileName();
                }
                if ((dirtyFlags & 0x4000L) != 0 && media != null) {
                    mediaTitle = media.getTitle();
                }
            }
        if ((dirtyFlags & 0x881L) != 0) {
                // file name or title, depending on showFilename
                titleString = showFilenameValue ? mediaFileName : mediaTitle;
            }

        if ((dirtyFlags & 0x840L) != 0) {
            this.itemMore.setOnClickListener(holderOnMoreClickListenerImpl);
            this.rootLayout.setOnClickListener(holderOnClickListenerImpl);
            this.rootLayout.setOnLongClickListener(holderOnLongClickListenerImpl);
        }
        if ((dirtyFlags & 0x810L) != 0) {
            // Always applied after a full invalidation, so an unset bgColor of 0 becomes a
            // transparent background.
            ViewBindingAdapter.setBackground(this.rootLayout, Converters.convertColorToDrawable(bgColor));
        }
        // On a pass where both changed, max is applied before progress, so ProgressBar does not
        // clamp the new progress to the old max.
        if ((dirtyFlags & 0x804L) != 0) {
            this.mlItemProgress.setMax(max);
        }
        if ((dirtyFlags & 0x808L) != 0) {
            this.mlItemProgress.setProgress(progress);
            this.mlItemProgress.setVisibility(progressVisibility);
        }
        if ((dirtyFlags & 0x900L) != 0) {
            this.mlItemSeen.setVisibility(seenVisibility);
        }
        if ((dirtyFlags & 0x820L) != 0) {
            // The cover is set first and loadImage runs after it, so when media also changed the
            // loader works on top of the cover.
            ImageViewBindingAdapter.setImageDrawable(this.mlItemThumbnail, cover);
        }
        // A media change alone reloads the thumbnail without resetting the cover drawable.
        if ((dirtyFlags & 0x880L) != 0) {
            ImageLoaderKt.loadImage(this.mlItemThumbnail, media);
        }
        // 0xc00 covers time (0x400) and a full rebind.
        if ((dirtyFlags & 0xc00L) != 0) {
            TextViewBindingAdapter.setText(this.mlItemTime, time);
        }
        // With a null media the chosen name is null, and the title text is cleared.
        if ((dirtyFlags & 0x881L) != 0) {
            TextViewBindingAdapter.setText(this.mlItemTitle, titleString);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener{
        private VideoListAdapter.ViewHolder value;
        public OnClickListenerImpl setValue(VideoListAdapter.ViewHolder value) {
            this.value = value;
            // Returning null for a null holder lets the caller set a null listener instead of one
            // that would throw in onClick.
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // value is never null here, because this object is only installed after setValue
            // received a non-null holder.
            this.value.onClick(arg0); 
        }
    }
    public static class OnLongClickListenerImpl implements View.OnLongClickListener{
        private VideoListAdapter.ViewHolder value;
        public OnLongClickListenerImpl setValue(VideoListAdapter.ViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(View arg0) {
            // Returns the holder's result, so the holder decides whether the long click is
            // consumed.
            return this.value.onLongClick(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements View.OnClickListener{
        private VideoListAdapter.ViewHolder value;
        public OnClickListenerImpl1 setValue(VideoListAdapter.ViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Separate class from OnClickListenerImpl because this one goes to onMoreClick for the
            // more button.
            this.value.onMoreClick(arg0); 
        }
    }
}
