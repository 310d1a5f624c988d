package com.jalmenix.phone.databinding;

import android.graphics.drawable.BitmapDrawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.jalmenix.phone.BR;
import com.jalmenix.phone.R;

import org.videolan.medialibrary.media.MediaLibraryItem;
import org.videolan.vlc.gui.audio.AudioBrowserAdapter;
import org.videolan.vlc.gui.helpers.ImageLoaderKt;
import org.videolan.vlc.gui.helpers.UiTools;
import org.videolan.vlc.util.KextensionsKt;

/**
 * Binding for an audio list row: cover, title, subtitle and the more icon, like the card binding
 * but with a drag handle and no background colour.
 */
public class AudioBrowserItemBindingImpl extends AudioBrowserItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // item_move has an id but no binding expression. It is registered here so mapBindings puts
        // it at index 5, the second view handed to the superclass.
        sViewsWithIds.put(R.id.item_move, 5);
    }
    // views
    @NonNull
    private final View mboundView0;
    // listeners
    private OnClickListenerImpl holderOnClickListener;
    private OnLongClickListenerImpl holderOnLongClickListener;
    private OnClickListenerImpl1 holderOnMoreClickListener;
    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces this with 0x20
     * alone, and every test in executeBindings includes that bit.
     */
    private long mDirtyFlags = -1L;

    public AudioBrowserItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six views are mapped, indexes 0 to 5. The casts below rely on those indexes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AudioBrowserItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: no variable here is observable, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (ImageView) bindings[4]
            , (ImageView) bindings[5]
            , (ImageView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.mboundView0 = (View) bindings[0];
        this.mboundView0.setTag(null);
        this.itemMoreView.setTag(null);
        this.mediaCover.setTag(null);
        this.subtitleView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 rebinds everything. The single-variable bits are 0x1 item, 0x2 imageWidth,
                // 0x4 alignMode, 0x8 cover and 0x10 holder.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unknown ids return false. A null passed for imageWidth or alignMode throws
     * NullPointerException when it is unboxed to int.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((MediaLibraryItem) variable);
        }
        else if (BR.imageWidth == variableId) {
            setImageWidth((Integer) variable);
        }
        else if (BR.alignMode == variableId) {
            setAlignMode((Integer) variable);
        }
        else if (BR.cover == variableId) {
            setCover((BitmapDrawable) variable);
        }
        else if (BR.holder == variableId) {
            setHolder((AudioBrowserAdapter.MediaItemViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable MediaLibraryItem Item) {
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setImageWidth(int ImageWidth) {
        this.imageWidth = ImageWidth;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.imageWidth);
        super.requestRebind();
    }
    @Override
    public void setAlignMode(int AlignMode) {
        this.alignMode = AlignMode;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.alignMode);
        super.requestRebind();
    }
    @Override
    public void setCover(@Nullable BitmapDrawable Cover) {
        this.cover = Cover;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.cover);
        super.requestRebind();
    }
    @Override
    public void setHolder(@Nullable AudioBrowserAdapter.MediaItemViewHolder Holder) {
        this.holder = Holder;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.holder);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a setter called during this pass sets a
        // fresh bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MediaLibraryItem item = this.item;
        int imageWidth = this.imageWidth;
        int alignMode = this.alignMode;
        BitmapDrawable cover = this.cover;
        AudioBrowserAdapter.MediaItemViewHolder holder = this.holder;
        String title = null;
        int itemType = 0;
        int mediaCoverVisibility = 0;
        OnClickListenerImpl onClickListener = null;
        OnLongClickListenerImpl onLongClickListener = null;
        OnClickListenerImpl1 onMoreClickListener = null;

        // Runs when item changes or on a full rebind. With a null item, title stays null and
        // itemType stays 0, so the cover is GONE.
        if ((dirtyFlags & 0x21L) != 0) {
                if (item != null) {
                    title = item.getTitle();
                    itemType = item.getItemType();
                }
                // the cover shows for the item types that have art
                mediaCoverVisibility = ((itemType & 54) != 0) ? View.VISIBLE : View.GONE;
        }
        // With a null holder the three listeners stay null, and setting them below removes earlier
        // handlers.
        if ((dirtyFlags & 0x30L) != 0 && holder != null) {
                // Listener objects are created once and reused across rebinds. Only the holder
                // they point to changes.
                onClickListener = (holderOnClickListener == null ? (holderOnClickListener = new OnClickListenerImpl()) : holderOnClickListener).setValue(holder);
                onLongClickListener = (holderOnLongClickListener == null ? (holderOnLongClickListener = new OnLongClickListenerImpl()) : holderOnLongClickListener).setValue(holder);
                onMoreClickListener = (holderOnMoreClickListener == null ? (holderOnMoreClickListener = new OnClickListenerImpl1()) : holderOnMoreClickListener).setValue(holder);
        }

        if ((dirtyFlags & 0x21L) != 0) {
            this.mediaCover.setVisibility(mediaCoverVisibility);
            KextensionsKt.asyncTextItem(this.subtitleView, item);
            ImageLoaderKt.placeHolderView(this.subtitleView, item);
            KextensionsKt.asyncText(this.titleView, title);
            ImageLoaderKt.placeHolderView(this.titleView, item);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            this.mboundView0.setOnClickListener(onClickListener);
            this.mboundView0.setOnLongClickListener(onLongClickListener);
            this.itemMoreView.setOnClickListener(onMoreClickListener);
        }
        // cover only sets the background. The image itself comes from the loader below.
        if ((dirtyFlags & 0x28L) != 0) {
            ViewBindingAdapter.setBackground(this.mediaCover, cover);
        }
        // 0x23 covers item, imageWidth and full rebinds. A width change alone reloads the image
        // for the same item.
        if ((dirtyFlags & 0x23L) != 0) {
            ImageLoaderKt.loadPlaylistImageWithWidth(this.mediaCover, item, imageWidth);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            UiTools.setAlignModeByPref(this.titleView, alignMode);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener{
        private AudioBrowserAdapter.MediaItemViewHolder value;
        public OnClickListenerImpl setValue(AudioBrowserAdapter.MediaItemViewHolder value) {
            this.value = value;
            // Returns null for a null holder, so the caller sets a null listener rather than one
            // that would throw in onClick.
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // value is non-null here, because this object is installed only after setValue
            // received a non-null holder.
            this.value.onClick(arg0);
        }
    }
    public static class OnLongClickListenerImpl implements View.OnLongClickListener{
        private AudioBrowserAdapter.MediaItemViewHolder value;
        public OnLongClickListenerImpl setValue(AudioBrowserAdapter.MediaItemViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(View arg0) {
            return this.value.onLongClick(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements View.OnClickListener{
        private AudioBrowserAdapter.MediaItemViewHolder value;
        public OnClickListenerImpl1 setValue(AudioBrowserAdapter.MediaItemViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Same holder as OnClickListenerImpl, but it goes to onMoreClick, for the more icon.
            this.value.onMoreClick(arg0);
        }
    }
}
