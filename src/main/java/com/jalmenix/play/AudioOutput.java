/*
 * Wraps a streaming 16-bit stereo AudioTrack on the music stream. createTrack must run first.
 * writeAudio pushes PCM bytes and starts playback, pausePlayback pauses it, and release frees the
 * track.
 */
package com.jalmenix.play;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioOutput {

    private static final String TAG = "LibJalmenix/aout";

    private AudioTrack audioTrack = null;

    public void createTrack(int sampleRateInHz, int channels, int samples) {
        int format = AudioFormat.CHANNEL_OUT_STEREO;
        int size = AudioTrack.getMinBufferSize(sampleRateInHz, format,
                AudioFormat.ENCODING_PCM_16BIT);
        // The buffer holds at least one block of 16-bit samples at two bytes each. For example, 2
        // channels × 1024 samples × 2 = 4096 bytes, used if the platform minimum is smaller.
        int minSize = channels * samples * 2;
        if (size < minSize)
            size = minSize;
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, format,
                AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
    }


    public void pausePlayback() {
        audioTrack.pause();
    }

    public void writeAudio(final byte[] audioData, final int bufferSize) {
        if (audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED)
            return ;

        audioTrack.write(audioData, 0, bufferSize);
        audioTrack.play();
    }



    public void release() {
        if (audioTrack != null)
            audioTrack.release();
        audioTrack = null;
    }
}
