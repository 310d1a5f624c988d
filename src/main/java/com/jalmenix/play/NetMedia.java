package com.jalmenix.play;

/**
 * What the download engine reports about one task: sizes in KB, speeds in bytes/s, progress in
 * percent, the engine's state code and the number of peers.
 */
public class NetMedia {

    private String title;
    private String hash;
    private int fileSize;
    private int speed;
    private int uploadSpeed;
    /**
     * In percent, not as a 0 to 1 fraction; a float, so values like 42.5 are kept.
     */
    private float progress;
    private int state;
    private int peerCount;

    public NetMedia(String title, String hash, int fileSize, int speed, int uploadSpeed, float progress, int state, int peerCount) {
        this.title = title;
        this.hash = hash;
        this.fileSize = fileSize;
        this.speed = speed;
        this.uploadSpeed = uploadSpeed;
        this.progress = progress;
        this.state = state;
        this.peerCount = peerCount;
    }

    public String getTitle() { return title; }
    public String getHash() { return hash; }
    public int getFileSize() { return fileSize; }
    public int getSpeed() { return speed; }
    public int getUploadSpeed() { return uploadSpeed; }
    public float getProgress() { return progress; }
    public int getState() { return state; }
    public int getPeerCount() { return peerCount; }

    /** Drops what the snapshot holds once the list has copied it. */
    public void release() {
        // After this, getTitle and getHash return null, while the numeric fields keep their
        // values.
        title = null;
        hash = null;
    }
}
