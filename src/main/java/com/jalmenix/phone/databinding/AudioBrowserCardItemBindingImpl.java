/*
 * Implements the card binding by keeping one bit per variable in mDirtyFlags and applying only the
 * view updates a change needs. Each setter stores its value, sets its bit under the object lock,
 * notifies property observers and asks for a rebind. executeBindings later takes and clears the
 * bits in one locked step and runs each update block whose mask matches. Clicks are routed through
 * four small listener classes that are created once per binding, pointed at the current holder,
 * and installed on the card and its two buttons. The constructor invalidates everything, so the
 * first pass fills every view.
 */
package com.jalmenix.phone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalmenix.phone.BR;

public class AudioBrowserCardItemBindingImpl extends AudioBrowserCardItemBinding  {

    /**
     * Both stay null, so mapBindings gets no included layouts and no extra views to find by id,
     * only the seven tagged views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    // listeners
    private OnClickListenerImpl holderOnClickListener;
    /**
     * The listener objects are created on first use in executeBindings and reused on every later
     * pass; only the holder they point at changes.
     */
    private OnLongClickListenerImpl holderOnLongClickListener;
    private OnClickListenerImpl1 holderOnMainActionClickListener;
    private OnClickListenerImpl2 holderOnMoreClickListener;
    /**
     * Bit layout: 0x1 item, 0x2 bgColor, 0x4 alignMode, 0x8 imageWidth, 0x10 cover, 0x20 holder,
     * 0x40 invalidate all. It starts at -1, and the constructor then resets it to 0x40 through
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public AudioBrowserCardItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven is the number of view slots; bindings holds them by index: 0 card view, 1 content
        // layout, 2 cover, 3 main action button, 4 title, 5 subtitle, 6 more button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AudioBrowserCardItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the tags mapBindings used to find each view; setRootTag then stores this binding
        // on the root view.
        this.cardView.setTag(null);
        this.mainActionButton.setTag(null);
        this.itemMoreView.setTag(null);
        this.contentLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.mediaCover.setTag(null);
        this.subtitleView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings sets every view, including those
        // whose variables are never set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs: the 0x40 bit alone matches every mask tested in
        // executeBindings, so no other bit is needed.
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any change has not yet been applied; executeBindings clears the flags at
            // its start.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Variable ids are compared one by one. For the int variables the Object is unboxed, so null
     * throws NullPointerException and a non-Integer throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An unknown id returns false so the caller can try another binding.
        if (BR.item == variableId) {
            setItem((org.videolan.medialibrary.media.MediaLibraryItem) variable);
        }
        else if (BR.bgColor == variableId) {
            setBgColor((int) variable);
        }
        else if (BR.alignMode == variableId) {
            setAlignMode((int) variable);
        }
        else if (BR.imageWidth == variableId) {
            setImageWidth((int) variable);
        }
        else if (BR.cover == variableId) {
            setCover((android.graphics.drawable.BitmapDrawable) variable);
        }
        else if (BR.holder == variableId) {
            setHolder((org.videolan.vlc.gui.audio.AudioBrowserAdapter.MediaItemCardViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Field first, then flag, then notify and rebind: executeBindings reads the field after seeing
     * the bit, so the value must already be in place. The other five setters keep the same order,
     * each with its own bit.
     */
    @Override
    public void setItem(@Nullable org.videolan.medialibrary.media.MediaLibraryItem Item) {
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        // requestRebind schedules executeBindings rather than running it at once, so several
        // setters in a row are applied in one pass.
        super.requestRebind();
    }
    @Override
    public void setBgColor(int BgColor) {
        this.bgColor = BgColor;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.bgColor);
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
    public void setImageWidth(int ImageWidth) {
        this.imageWidth = ImageWidth;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.imageWidth);
        super.requestRebind();
    }
    @Override
    public void setCover(@Nullable android.graphics.drawable.BitmapDrawable Cover) {
        this.cover = Cover;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.cover);
        super.requestRebind();
    }
    @Override
    public void setHolder(@Nullable org.videolan.vlc.gui.audio.AudioBrowserAdapter.MediaItemCardViewHolder Holder) {
        this.holder = Holder;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.holder);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false because the local field count is 0 and no observable fields are tracked, so
        // only the setters cause rebinds.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear under the lock: a setter that runs during this pass sets fresh bits that
        // schedule the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read once into a local, so the whole pass works from one snapshot.
        org.videolan.medialibrary.media.MediaLibraryItem item = this.item;
        java.lang.String title = null;
        int bgColor = this.bgColor;
        int alignMode = this.alignMode;
        int imageWidth = this.imageWidth;
        int mediaCoverVisibility = 0;
        android.graphics.drawable.BitmapDrawable cover = this.cover;
        org.videolan.vlc.gui.audio.AudioBrowserAdapter.MediaItemCardViewHolder holder = this.holder;
        int itemType = 0;
        OnClickListenerImpl onClickListener = null;
        OnLongClickListenerImpl onLongClickListener = null;
        OnClickListenerImpl1 onMainActionClickListener = null;
        OnClickListenerImpl2 onMoreClickListener = null;

        // Entered for an item change, an imageWidth change or full invalidation; the inner test
        // narrows to item changes, so an imageWidth-only change skips recomputing title and
        // visibility.
        if ((dirtyFlags & 0x49L) != 0) {
            if ((dirtyFlags & 0x41L) != 0) {
                // A null item leaves title null and itemType 0, which hides the cover.
                if (item != null) {
                    // read item.title
                    title = item.getTitle();
                    // read item.itemType
                    itemType = item.getItemType();
                }

                // read (item.itemType & 54) != 0
                boolean showCover = ((itemType) & (54)) != (0);
                // Any bit shared with 54 shows the cover: itemType 2 gives 2 & 54 = 2, so VISIBLE;
                // itemType 8 gives 8 & 54 = 0, so GONE.
                if(showCover) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }

                // read (item.itemType & 54) != 0 ? View.VISIBLE : View.GONE
                mediaCoverVisibility = (showCover) ? (View.VISIBLE) : (View.GONE);
            }
        }

        // Runs on item change or full invalidation. The subtitle is derived from the whole item,
        // while the title uses the string read above, which is null when item is null.
        if ((dirtyFlags & 0x41L) != 0) {
            this.mediaCover.setVisibility(mediaCoverVisibility);
            org.videolan.vlc.util.KextensionsKt.asyncTextItem(this.subtitleView, item);
            org.videolan.vlc.gui.helpers.ImageLoaderKt.placeHolderView(this.subtitleView, item);
            org.videolan.vlc.util.KextensionsKt.asyncText(this.titleView, title);
            org.videolan.vlc.gui.helpers.ImageLoaderKt.placeHolderView(this.titleView, item);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            // convertColorToDrawable wraps the int in a ColorDrawable, so bgColor 0 gives a
            // transparent drawable rather than no background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.contentLayout, androidx.databinding.adapters.Converters.convertColorToDrawable(bgColor));
        }
        if ((dirtyFlags & 0x60L) != 0) {
                // With a null holder the four listeners stay null, and the next block installs
                // null, clearing the previous handlers from the card and both buttons.
                if (holder != null) {
                    // read holder::onClick
                    onClickListener = (holderOnClickListener == null ? (holderOnClickListener = new OnClickListenerImpl()) : holderOnClickListener).setValue(holder);
                    // read holder::onLongClick
                    onLongClickListener = (holderOnLongClickListener == null ? (holderOnLongClickListener = new OnLongClickListenerImpl()) : holderOnLongClickListener).setValue(holder);
                    // read holder::onMainActionClick
                    onMainActionClickListener = (holderOnMainActionClickListener == null ? (holderOnMainActionClickListener = new OnClickListenerImpl1()) : holderOnMainActionClickListener).setValue(holder);
                    // read holder::onMoreClick
                    onMoreClickListener = (holderOnMoreClickListener == null ? (holderOnMoreClickListener = new OnClickListenerImpl2()) : holderOnMoreClickListener).setValue(holder);
                }
        }
        // All four are set together, so the click, the long click, the main action and the more
        // button always refer to the same holder.
        if ((dirtyFlags & 0x60L) != 0) {
                    this.cardView.setOnClickListener(onClickListener);
                    this.cardView.setOnLongClickListener(onLongClickListener);
                    this.mainActionButton.setOnClickListener(onMainActionClickListener);
                    this.itemMoreView.setOnClickListener(onMoreClickListener);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            // The cover drawable becomes the background of mediaCover, separate from the image
            // that loadPlaylistImageWithWidth loads below.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mediaCover, cover);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            // Reloads on item or width change; both values come from the snapshot, so a width-only
            // change still uses the current item.
            org.videolan.vlc.gui.helpers.ImageLoaderKt.loadPlaylistImageWithWidth(this.mediaCover, item, imageWidth);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            // Only the title view receives the alignment; the subtitle keeps its own.
            org.videolan.vlc.gui.helpers.UiTools.setAlignModeByPref(this.titleView, alignMode);
        }
    }
    // Listener Stub Implementations
    // callback impls
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Each listener class holds one holder reference and forwards to one holder method: this
         * one to onClick, the next to onLongClick, then onMainActionClick and onMoreClick.
         */
        private org.videolan.vlc.gui.audio.AudioBrowserAdapter.MediaItemCardViewHolder value;
        public OnClickListenerImpl setValue(org.videolan.vlc.gui.audio.AudioBrowserAdapter.MediaItemCardViewHolder value) {
            this.value = value;
            // Returning null for a null holder lets the caller install no listener instead of one
            // that would throw on click.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
    public static class OnLongClickListenerImpl implements android.view.View.OnLongClickListener{
        private org.videolan.vlc.gui.audio.AudioBrowserAdapter.MediaItemCardViewHolder value;
        public OnLongClickListenerImpl setValue(org.videolan.vlc.gui.audio.AudioBrowserAdapter.MediaItemCardViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            // The holder's return value decides whether the long press is consumed.
            return this.value.onLongClick(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private org.videolan.vlc.gui.audio.AudioBrowserAdapter.MediaItemCardViewHolder value;
        public OnClickListenerImpl1 setValue(org.videolan.vlc.gui.audio.AudioBrowserAdapter.MediaItemCardViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onMainActionClick(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private org.videolan.vlc.gui.audio.AudioBrowserAdapter.MediaItemCardViewHolder value;
        public OnClickListenerImpl2 setValue(org.videolan.vlc.gui.audio.AudioBrowserAdapter.MediaItemCardViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onMoreClick(arg0); 
        }
    }
}
