/*
 * Declares one callback that receives the surface size, the visible size and a two-part ratio.
 */
package com.jalmenix.play;

public interface IVideoPlayer {
    void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den);
}
