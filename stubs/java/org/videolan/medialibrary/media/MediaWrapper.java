// Stand-in for the VLC media player's medialibrary MediaWrapper (not served; the player is not rebuilt):
// one media file with the fields the app's lists read.
package org.videolan.medialibrary.media;

import android.graphics.Bitmap;
import android.net.Uri;

public class MediaWrapper extends MediaLibraryItem {

    public static final int TYPE_MEDIA = 32;

    private final Uri mUri;
    private final long mTime, mLength;
    private final Bitmap mPicture;
    private final String mArtist, mGenre, mAlbum, mArtworkURL;
    private final int mWidth, mHeight, mAudioTrack, mSpuTrack;

    public MediaWrapper(Uri uri, long time, long length, int type, Bitmap picture, String title, String artist,
            String genre, String album, int width, int height, String artworkURL, int audioTrack, int spuTrack) {
        super(title, artist, TYPE_MEDIA);
        mUri = uri;
        mTime = time;
        mLength = length;
        mPicture = picture;
        mArtist = artist;
        mGenre = genre;
        mAlbum = album;
        mWidth = width;
        mHeight = height;
        mArtworkURL = artworkURL;
        mAudioTrack = audioTrack;
        mSpuTrack = spuTrack;
    }

    public Uri getUri() { return mUri; }
    public long getTime() { return mTime; }
    public long getLength() { return mLength; }
    public Bitmap getPicture() { return mPicture; }
    public String getArtist() { return mArtist; }
    public String getGenre() { return mGenre; }
    public String getAlbum() { return mAlbum; }
    public int getWidth() { return mWidth; }
    public int getHeight() { return mHeight; }
    public String getArtworkURL() { return mArtworkURL; }
    public int getAudioTrack() { return mAudioTrack; }
    public int getSpuTrack() { return mSpuTrack; }

    public String getFileName() {
        return mUri.getLastPathSegment();
    }
}
