package com.jalmenix.play;

import com.jalmenix.play.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import org.videolan.medialibrary.media.MediaWrapper;

/**
 * A MediaWrapper standing for several media whose titles share a prefix. While it has no members,
 * getMedia returns the single original media.
 */
public class MediaGroup extends MediaWrapper {

    public static final String TAG = "Jalmenix/MediaGroup";
    public static final int MIN_PREFIX_LENGTH = 5;

    private MediaWrapper firstMedia;
    private ArrayList<MediaWrapper> groupedMedia;

    public MediaGroup(MediaWrapper media) {
        // Copies the first media's metadata, so the group shows as that media until a merge
        // replaces the title.
        super(media.getUri(), media.getTime(), media.getLength(), 2, BitmapUtil.getPicture(media), media.getTitle(),
                media.getArtist(), media.getGenre(), media.getAlbum(), media.getWidth(), media.getHeight(),
                media.getArtworkURL(), media.getAudioTrack(), media.getSpuTrack());
        firstMedia = media;
        groupedMedia = new ArrayList<>();
    }

    /*
     * Group a list of MediaWrapper by common substrings of media titles.
     *
     * @param mediaList mediaList to group
     *
     * @return the media group array
     */
    public static List<MediaGroup> groupByTitle(List<MediaWrapper> mediaList) {
        // Each media joins the first group that accepts it, so the result depends on list order.
        // An empty list yields no groups.
        ArrayList<MediaGroup> groups = new ArrayList<>();
        for (MediaWrapper media : mediaList) {
            addToGroups(groups, media);
        }
        return groups;
    }

    /*
     * Try to add a Media into an existing group
     *
     * @param groups to add media into
     * @param media to add
     */
    private static void addToGroups(ArrayList<MediaGroup> groups, MediaWrapper media) {
        CharSequence sequence;
        int commonEndIndex;
        String groupTitle, mediaTitle;

        for (MediaGroup group : groups) {
            groupTitle = group.getTitle();
            mediaTitle = media.getTitle();
            // Example: the titles "Episode 01" and "Episode 02" share 9 leading chars, "Episode
            // 0". That is more than 5, so they merge under that title.
            int minlen = Math.min(groupTitle.length(), mediaTitle.length());
            commonEndIndex = 0;

            /* Find the common substring */
            while (commonEndIndex < minlen
                    && groupTitle.charAt(commonEndIndex) == mediaTitle.charAt(commonEndIndex))
                commonEndIndex++;

            // The whole group title prefixes the media title and the group already has members, so
            // the media joins without a title change.
            if (commonEndIndex == groupTitle.length() && group.size() > 0) {
                /* No new common part, add to group */
                group.add(media);
            } else {
                /*
                 * Not entirely the same title or group is empty (no prefix or prefix already
                 * existing), but common part length is enough: merge.
                 */
                if (commonEndIndex > 0
                        && (commonEndIndex < groupTitle.length() || group.size() == 0)
                        && commonEndIndex > MIN_PREFIX_LENGTH) {
                    sequence = groupTitle.subSequence(0, commonEndIndex);

                    group.merge(media, sequence.toString());
                } else
                    /* not enough common group, try another one */
                    continue;
            }
            /* Media is merged, exit groups */
            return;
        }
        /* No merge here, create a new group */
        groups.add(new MediaGroup(media));
    }

    /*
     * Add a media to the group
     *
     * @param media to be added
     */
    public void add(MediaWrapper media) {
        groupedMedia.add(media);
    }

    public MediaWrapper getFirstMedia() {
        // Before the first merge, groupedMedia is empty and the original media stands in.
        return size() == 0 ? firstMedia : groupedMedia.get(0);
    }

    /*
     * Get group if it contains multiple items, first item otherwise.
     *
     * @return the actual media depending on group size
     */
    public MediaWrapper getMedia() {
        return size() == 0 ? firstMedia : this;
    }

    /*
     * Merge a media with the current instance and set group title
     *
     * @param media to merge
     *
     * @param title the new group title
     */
    public void merge(MediaWrapper media, String title) {
        // The first merge moves firstMedia into the list so size counts it. After that, firstMedia
        // stays null.
        if (size() == 0) {
            if (firstMedia != null)
                groupedMedia.add(firstMedia);
            firstMedia = null;
        }
        groupedMedia.add(media);
        mTitle = title;
    }

    /*
     * Get the group size
     *
     * @return the number of grouped media
     */
    public int size() {
        return groupedMedia.size();
    }
}
