// Stand-in for the VLC media player's medialibrary MediaLibraryItem (not served; the player is not rebuilt):
// an item of a media list with a title, a type and a description.
package org.videolan.medialibrary.media;

public class MediaLibraryItem {

    protected String mTitle;
    protected String mDescription;
    protected int mItemType;

    public MediaLibraryItem(String title, String description, int itemType) {
        mTitle = title;
        mDescription = description;
        mItemType = itemType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getItemType() {
        return mItemType;
    }
}
