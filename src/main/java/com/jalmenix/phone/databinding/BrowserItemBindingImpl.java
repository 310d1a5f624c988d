/*
 * Implements the browser_item binding with a dirty-bit scheme. Each setter stores its value, sets
 * one bit in mDirtyFlags under the object lock, fires a property change and requests a rebind;
 * executeBindings later takes and clears all bits at once and updates only the views whose inputs
 * changed. Bit 0x100 is set by invalidateAll and is part of every mask, so a full invalidation
 * refreshes every view. Clicks and long clicks are routed to the current
 * BaseBrowserAdapter.ViewHolder through five cached listener objects that are retargeted rather
 * than recreated.
 */
package com.jalmenix.phone.databinding;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.jalmenix.phone.BR;

import org.videolan.medialibrary.media.MediaLibraryItem;
import org.videolan.vlc.gui.browser.BaseBrowserAdapter;
import org.videolan.vlc.gui.helpers.ImageLoaderKt;
import org.videolan.vlc.gui.helpers.ThreeStatesCheckbox;

public class BrowserItemBindingImpl extends BrowserItemBinding {

    /**
     * With no included layouts and no id-only views, mapBindings finds the views only by their
     * binding tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // cached listener stubs
    private BrowserItemBindingImpl.OnClickListenerImpl mRootClickListener;
    /**
     * Listener stubs are created lazily in executeBindings and kept for the binding's life; each
     * rebind with a non-null holder reuses the same object and only swaps its target.
     */
    private BrowserItemBindingImpl.OnClickListenerImpl1 mMoreClickListener;
    private BrowserItemBindingImpl.OnClickListenerImpl2 mCheckboxClickListener;
    private BrowserItemBindingImpl.OnClickListenerImpl3 mIconClickListener;
    private BrowserItemBindingImpl.OnLongClickListenerImpl mRootLongClickListener;

    public BrowserItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 7 is the number of view slots mapBindings fills: index 0 is the root
        // ConstraintLayout, and 1 to 6 are the checkbox, itemIcon, dviIcon, title, text and
        // itemMore, matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private BrowserItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ThreeStatesCheckbox) bindings[1]
            , (TextView) bindings[3]
            , (ImageView) bindings[2]
            , (ImageView) bindings[6]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            );
        // Tags are cleared after lookup. setRootTag stores this binding on the root so
        // DataBindingUtil can find it from that view, and invalidateAll then schedules the first
        // full pass.
        this.browserCheckbox.setTag(null);
        this.dviIcon.setTag(null);
        this.itemIcon.setTag(null);
        this.itemMore.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.text.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assignment replaces the flags rather than ORing into them, leaving only
                // 0x100. Because every mask in executeBindings includes that bit, the next pass
                // refreshes all views; for example, 0x100 & 0x104 is nonzero, so the background is
                // applied even if setBgColor was never called.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including 0x100 from invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for an unknown id so the caller can try another binding. Casting null to
     * Integer or Boolean and unboxing it throws.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((MediaLibraryItem) variable);
        }
        else if (BR.filename == variableId) {
            setFilename((String) variable);
        }
        else if (BR.bgColor == variableId) {
            setBgColor((Integer) variable);
        }
        else if (BR.cover == variableId) {
            setCover((BitmapDrawable) variable);
        }
        else if (BR.protocol == variableId) {
            setProtocol((String) variable);
        }
        else if (BR.holder == variableId) {
            setHolder((BaseBrowserAdapter.ViewHolder) variable);
        }
        else if (BR.checkEnabled == variableId) {
            setCheckEnabled((Boolean) variable);
        }
        else if (BR.hasContextMenu == variableId) {
            setHasContextMenu((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable MediaLibraryItem Item) {
        // Every setter follows the same order: it assigns the field first and then sets its bit
        // under the lock, so a pass that takes the bit reads the new value. notifyPropertyChanged
        // tells observers of this binding, and requestRebind schedules executeBindings rather than
        // running it.
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 feeds the masks for checkbox and icon visibility, image loading,
            // description, title and long click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setFilename(@Nullable String Filename) {
        this.mFilename = Filename;
        synchronized(this) {
            // Bit 0x2 affects only the title, through mask 0x103.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.filename);
        super.requestRebind();
    }
    @Override
    public void setBgColor(int BgColor) {
        this.mBgColor = BgColor;
        synchronized(this) {
            // Bit 0x4 drives only the background colour, through mask 0x104.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.bgColor);
        super.requestRebind();
    }
    @Override
    public void setCover(@Nullable BitmapDrawable Cover) {
        this.mCover = Cover;
        synchronized(this) {
            // Bit 0x8 drives only the icon drawable, through mask 0x108.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.cover);
        super.requestRebind();
    }
    @Override
    public void setProtocol(@Nullable String Protocol) {
        this.mProtocol = Protocol;
        synchronized(this) {
            // Bit 0x10 drives the dviIcon text and visibility, through mask 0x110.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.protocol);
        super.requestRebind();
    }
    @Override
    public void setHolder(@Nullable BaseBrowserAdapter.ViewHolder Holder) {
        this.mHolder = Holder;
        synchronized(this) {
            // Bit 0x20 rebuilds the root, icon, checkbox, more-button and long-click listeners.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.holder);
        super.requestRebind();
    }
    @Override
    public void setCheckEnabled(boolean CheckEnabled) {
        this.mCheckEnabled = CheckEnabled;
        synchronized(this) {
            // Bit 0x40 only toggles whether the checkbox is enabled, through mask 0x140.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.checkEnabled);
        super.requestRebind();
    }
    @Override
    public void setHasContextMenu(boolean HasContextMenu) {
        this.mHasContextMenu = HasContextMenu;
        synchronized(this) {
            // Bit 0x80 drives the more button's visibility and clickability and the long-click
            // enabled state.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.hasContextMenu);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the local field count is 0, so there is never
        // a field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and cleared together under the lock, so a setter running during this pass
        // sets a fresh bit that the next pass picks up instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, and the whole pass uses those copies.
        MediaLibraryItem item = mItem;
        String filename = mFilename;
        int bgColor = mBgColor;
        BitmapDrawable cover = mCover;
        String protocol = mProtocol;
        BaseBrowserAdapter.ViewHolder holder = mHolder;
        boolean checkEnabled = mCheckEnabled;
        boolean hasContextMenu = mHasContextMenu;
        // Mask 0x101 means the item changed or a full invalidation happened; only then are the
        // item's description and type read.
        long itemDirty = dirtyFlags & 0x101L;
        boolean showCheckbox;
        int descriptionVisibility;
        int checkboxVisibility;
        String itemDescription;
        int iconVisibility;
        int itemItemType;

        if (itemDirty != 0L) {
            // A null item behaves like one with no description and type 0: the description is
            // hidden, the icon shown and the checkbox hidden.
            if (item != null) {
                itemDescription = item.getDescription();
                itemItemType = item.getItemType();
            } else {
                itemDescription = null;
                itemItemType = 0;
            }
            boolean descriptionEmpty = TextUtils.isEmpty(itemDescription);
            // items of type 128 show the checkbox instead of the icon
            if (itemItemType == 128) {
                showCheckbox = true;
            } else {
                showCheckbox = false;
            }
            if (itemDirty != 0L) {
                dirtyFlags |= descriptionEmpty ? 0x100000L : 0x80000L;
            }
            if ((dirtyFlags & 0x101L) != 0L) {
                if (showCheckbox) {
                    dirtyFlags = dirtyFlags | 0x4000L | 0x400000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x2000L | 0x200000L;
                }
            }
            // TextUtils.isEmpty treats null and an empty string alike: an empty description gives
            // GONE for the text view, while "3 items" gives VISIBLE.
            descriptionVisibility = descriptionEmpty ? View.GONE : View.VISIBLE;
            checkboxVisibility = showCheckbox ? View.VISIBLE : View.GONE;
            // The checkbox and the icon are exclusive: exactly one of the two visibilities is
            // VISIBLE.
            iconVisibility = showCheckbox ? View.GONE : View.VISIBLE;
        } else {
            // These are placeholder values for when the item is unchanged; they are never applied,
            // because the view updates that use them are gated by the same 0x101 mask.
            itemDescription = null;
            itemItemType = 0;
            descriptionVisibility = 0;
            showCheckbox = false;
            checkboxVisibility = 0;
            iconVisibility = 0;
        }

        long titleDirty = dirtyFlags & 0x103L;
        boolean filenameIsNull;
        if (titleDirty != 0L) {
            filenameIsNull = filename == null;
            if (titleDirty != 0L) {
                // Bit 0x400 records that the filename is null, which later causes the item's title
                // to be fetched.
                if (filenameIsNull) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
        } else {
            filenameIsNull = false;
        }

        long protocolDirty = dirtyFlags & 0x110L;
        int protocolVisibility;
        if (protocolDirty != 0L) {
            boolean protocolEmpty = TextUtils.isEmpty(protocol);
            if (protocolDirty != 0L) {
                dirtyFlags |= protocolEmpty ? 0x10000L : 0x8000L;
            }
            // The dviIcon view shows the protocol string and is hidden when the protocol is null
            // or empty.
            protocolVisibility = protocolEmpty ? View.GONE : View.VISIBLE;
        } else {
            protocolVisibility = 0;
        }

        boolean holderIsNotNull;
        int moreVisibility;
        OnClickListenerImpl rootClickListener;
        OnClickListenerImpl3 iconClickListener;
        OnClickListenerImpl2 checkboxClickListener;
        OnLongClickListenerImpl rootLongClickListener;
        OnClickListenerImpl1 moreClickListener;
        // Mask 0x1a1 covers item, holder, hasContextMenu and full invalidation, which are the
        // inputs of every listener and of the more button's visibility.
        if ((dirtyFlags & 0x1a1L) != 0L) {
            if ((dirtyFlags & 0x180L) != 0L) {
                dirtyFlags |= hasContextMenu ? 0x1000L : 0x800L;
            }
            if ((dirtyFlags & 0x1a1L) != 0L) {
                // Bit 0x20000, meaning the context menu is off, has the checkbox state recomputed
                // below, because long click then depends on it.
                if (hasContextMenu) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            }
            if ((dirtyFlags & 0x120L) != 0L) {
                // With a null holder all three listeners are null, and holderIsNotNull being false
                // makes the root not clickable.
                if (holder != null) {
                    // The cached stub is reused if present; setValue points it at the current
                    // holder and returns it, or returns null for a null holder.
                    mRootClickListener = (mRootClickListener == null) ? (new OnClickListenerImpl()) : mRootClickListener;
                    rootClickListener = mRootClickListener.setValue(holder);

                    mCheckboxClickListener = (mCheckboxClickListener == null) ? (new OnClickListenerImpl2()) : mCheckboxClickListener;
                    checkboxClickListener = mCheckboxClickListener.setValue(holder);

                    mIconClickListener = (mIconClickListener == null) ? (new OnClickListenerImpl3()) : mIconClickListener;
                    iconClickListener = mIconClickListener.setValue(holder);
                } else {
                    checkboxClickListener = null;
                    iconClickListener = null;
                    rootClickListener = null;
                }
                holderIsNotNull = holder != null;
            } else {
                checkboxClickListener = null;
                iconClickListener = null;
                rootClickListener = null;
                holderIsNotNull = false;
            }
            // The long-click stub is refreshed whenever this branch runs, including on item or
            // context-menu changes, because setOnLongClick below runs under the same 0x1a1 mask
            // and must receive the current listener.
            if (holder != null) {
                mRootLongClickListener = (mRootLongClickListener == null) ? (new OnLongClickListenerImpl()) : mRootLongClickListener;
                rootLongClickListener = mRootLongClickListener.setValue(holder);
            } else {
                rootLongClickListener = null;
            }
            // The more-button listener is built only when holder or hasContextMenu changed and a
            // holder exists; otherwise it is null.
            if ((dirtyFlags & 0x1a0L) != 0L && holder != null) {
                mMoreClickListener = (mMoreClickListener == null) ? (new OnClickListenerImpl1()) : mMoreClickListener;
                moreClickListener = mMoreClickListener.setValue(holder);
            } else {
                moreClickListener = null;
            }
            if ((dirtyFlags & 0x180L) != 0L) {
                moreVisibility = hasContextMenu ? View.VISIBLE : View.GONE;
            } else {
                moreVisibility = 0;
            }
        } else {
            checkboxClickListener = null;
            moreClickListener = null;
            rootClickListener = null;
            iconClickListener = null;
            rootLongClickListener = null;
            holderIsNotNull = false;
            moreVisibility = 0;
        }

        String itemTitle;
        // This runs when the filename is null (0x400) or the context menu is off (0x20000);
        // item.getTitle() is fetched only in the first case and only for a non-null item.
        if ((dirtyFlags & 0x20400L) != 0L) {
            itemTitle = (dirtyFlags & 0x400L) != 0L && item != null ? item.getTitle() : null;
            if ((dirtyFlags & 0x20000L) != 0L) {
                // showCheckbox is recomputed here because, when only holder or hasContextMenu
                // changed, the item branch left it false. For example, with type 128, the context
                // menu off and only the holder reset, this yields true, so long click stays
                // enabled.
                if ((item != null ? item.getItemType() : itemItemType) == 128) {
                    showCheckbox = true;
                } else {
                    showCheckbox = false;
                }
                if ((dirtyFlags & 0x101L) != 0L) {
                    if (showCheckbox) {
                        dirtyFlags = dirtyFlags | 0x4000L | 0x400000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x2000L | 0x200000L;
                    }
                }
            }
        } else {
            itemTitle = null;
        }

        // If the filename is null and the item title is X, the title shows X; a filename of
        // song.mp3 is shown whatever the item; if both are null, the title is empty.
        long displayedTitleDirty = dirtyFlags & 0x103L;
        String displayedTitle;
        if (displayedTitleDirty != 0L) {
            // fall back to the item title when no filename is set
            displayedTitle = filenameIsNull ? itemTitle : filename;
        } else {
            displayedTitle = null;
        }
        long longClickDirty = dirtyFlags & 0x1a1L;
        // Long click is enabled for items with a context menu, and otherwise only for
        // checkbox-type items: with hasContextMenu false, type 128 gives true and type 0 gives
        // false.
        boolean longClickEnabled = longClickDirty != 0L ? (hasContextMenu ? true : showCheckbox) : false;

        if ((dirtyFlags & 0x140L) != 0L) {
            this.browserCheckbox.setEnabled(checkEnabled);
        }
        if ((dirtyFlags & 0x120L) != 0L) {
            this.browserCheckbox.setOnClickListener(checkboxClickListener);
            this.itemIcon.setOnClickListener(iconClickListener);
            // setOnClick also sets the root's clickable flag to holderIsNotNull, so a null holder
            // leaves the row unclickable.
            ViewBindingAdapter.setOnClick(this.mboundView0, rootClickListener, holderIsNotNull);
        }
        if ((dirtyFlags & 0x101L) != 0L) {
            this.browserCheckbox.setVisibility(checkboxVisibility);
            this.itemIcon.setVisibility(iconVisibility);
            // Image loading runs whenever the item is rebound; when both are dirty, as after a
            // full invalidation, the cover drawable below is applied after this call in the same
            // pass.
            ImageLoaderKt.loadImage(this.itemIcon, item);
            TextViewBindingAdapter.setText(this.text, itemDescription);
            this.text.setVisibility(descriptionVisibility);
        }
        if ((dirtyFlags & 0x110L) != 0L) {
            TextViewBindingAdapter.setText(this.dviIcon, protocol);
            this.dviIcon.setVisibility(protocolVisibility);
        }
        if ((dirtyFlags & 0x108L) != 0L) {
            ImageViewBindingAdapter.setImageDrawable(this.itemIcon, cover);
        }
        if ((dirtyFlags & 0x180L) != 0L) {
            this.itemMore.setVisibility(moreVisibility);
        }
        if ((dirtyFlags & 0x1a0L) != 0L) {
            // The more button is clickable only when hasContextMenu is true, even though a
            // listener may be attached.
            ViewBindingAdapter.setOnClick(this.itemMore, moreClickListener, hasContextMenu);
        }
        if ((dirtyFlags & 0x104L) != 0L) {
            // bgColor is an ARGB int turned into a ColorDrawable, so 0 gives a fully transparent
            // background.
            ViewBindingAdapter.setBackground(this.mboundView0, Converters.convertColorToDrawable(bgColor));
        }
        if (longClickDirty != 0L) {
            // The listener stays attached, but long clicks are accepted only while
            // longClickEnabled is true.
            ViewBindingAdapter.setOnLongClick(this.mboundView0, rootLongClickListener, longClickEnabled);
        }
        if (displayedTitleDirty != 0L) {
            TextViewBindingAdapter.setText(this.title, displayedTitle);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener{
        /**
         * This is the current target; setValue replaces it on each rebind, so the view keeps the
         * same listener object. Root clicks go to the holder's onClick.
         */
        private BaseBrowserAdapter.ViewHolder value;
        public OnClickListenerImpl setValue(BaseBrowserAdapter.ViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onClick(arg0); 
        }
    }
    /**
     * This stub forwards more-button clicks to the holder's onMoreClick.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener{
        private BaseBrowserAdapter.ViewHolder value;
        public OnClickListenerImpl1 setValue(BaseBrowserAdapter.ViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onMoreClick(arg0); 
        }
    }
    /**
     * This stub forwards checkbox clicks to the holder's onCheckBoxClick.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener{
        private BaseBrowserAdapter.ViewHolder value;
        public OnClickListenerImpl2 setValue(BaseBrowserAdapter.ViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onCheckBoxClick(arg0); 
        }
    }
    /**
     * This stub forwards icon clicks to the holder's onImageClick.
     */
    public static class OnClickListenerImpl3 implements View.OnClickListener{
        private BaseBrowserAdapter.ViewHolder value;
        public OnClickListenerImpl3 setValue(BaseBrowserAdapter.ViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onImageClick(arg0); 
        }
    }
    public static class OnLongClickListenerImpl implements View.OnLongClickListener{
        private BaseBrowserAdapter.ViewHolder value;
        public OnLongClickListenerImpl setValue(BaseBrowserAdapter.ViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(View arg0) {
            // The holder's return value is passed through, so the holder decides whether the long
            // click is consumed.
            return this.value.onLongClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): filename
        flag 2 (0x4L): bgColor
        flag 3 (0x8L): cover
        flag 4 (0x10L): protocol
        flag 5 (0x20L): holder
        flag 6 (0x40L): checkEnabled
        flag 7 (0x80L): hasContextMenu
        flag 8 (0x100L): null
    flag mapping end*/
}
