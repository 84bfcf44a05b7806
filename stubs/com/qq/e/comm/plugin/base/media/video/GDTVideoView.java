// Stand-in for the ad SDK's video player view: there is no video player here, so it holds the path and settings it is given and never plays (no ads).
package com.qq.e.comm.plugin.base.media.video;

import android.content.Context;
import android.widget.FrameLayout;

public class GDTVideoView extends FrameLayout {
    /** Playback events of the player. */
    public interface a_2 {
        void onVideoReady();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoStop();

        void onVideoComplete();

        void onVideoError();
    }

    private String videoPath;
    private boolean loop;
    private boolean muted;
    private float volume = 1f;
    private int position;
    private a_2 listener;

    public GDTVideoView(Context context) {
        super(context);
    }

    /** Sets the video to play. */
    public void a(String path) {
        videoPath = path;
    }

    /** Sets the playback listener. */
    public void a(a_2 l) {
        listener = l;
    }

    /** Starts playing: with no player the video fails at once. */
    public void a() {
        if (listener != null) {
            listener.onVideoError();
        }
    }

    /** Seeks to a position in milliseconds. */
    public void a(int ms) {
        position = ms;
    }

    /** Sets the volume. */
    public void a(float v) {
        volume = v;
    }

    /** Pauses. */
    public void b() {
    }

    /** Sets looping. */
    public void b(boolean l) {
        loop = l;
    }

    /** Whether it is playing. */
    public boolean c() {
        return false;
    }

    /** The duration in milliseconds. */
    public int e() {
        return 0;
    }

    /** The current position in milliseconds. */
    public int f() {
        return position;
    }

    /** Mutes. */
    public void h() {
        muted = true;
    }

    /** Unmutes. */
    public void i() {
        muted = false;
    }

    /** Stops. */
    public void m() {
        position = 0;
    }

    /** Releases the player. */
    public void q() {
        listener = null;
    }

    /** The video width. */
    public int x() {
        return 0;
    }

    /** The video height. */
    public int y() {
        return 0;
    }
}
