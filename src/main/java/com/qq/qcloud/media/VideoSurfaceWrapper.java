/*
 * Puts a TextureView behind the VideoSurface interface. The outer wrapper forwards every call to
 * an inner TextureVideoSurface, which owns the view and turns the texture lifecycle callbacks into
 * SurfaceStateListener events. It also holds the Surface built from the available texture.
 * Listeners receive the wrapper, not the inner object, so callers only ever see one identity.
 * getSurface returns null before the texture becomes available and again after it is destroyed.
 */
package com.qq.qcloud.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 封装播放Surface
 */
public class VideoSurfaceWrapper implements VideoSurface {

    /**
     * Created once in the constructor; every interface method delegates to it.
     */
    public VideoSurface delegate;

    public VideoSurfaceWrapper(Context context) {
        delegate = new TextureVideoSurface(this, context);
    }

    @Override
    public void addListener(SurfaceStateListener listener) {
        delegate.addListener(listener);
    }

    @Override
    public void setRotation(int degree) {
        delegate.setRotation(degree);
    }

    @Override
    public int getRotation() {
        return delegate.getRotation();
    }

    @Override
    public Surface getSurface() {
        return delegate.getSurface();
    }

    @Override
    public View getView() {
        return delegate.getView();
    }

    @Override
    public void setFixedSize(int surfaceWidth, int surfaceHeight) {
        delegate.setFixedSize(surfaceWidth, surfaceHeight);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static class TextureVideoSurface implements VideoSurface, TextureView.SurfaceTextureListener {

        /**
         * Passed to every listener callback in place of this inner object.
         */
        public VideoSurfaceWrapper owner;

        /**
         * A copy-on-write list lets a listener be added while callbacks iterate it without a
         * ConcurrentModificationException; duplicates are not filtered, so adding the same
         * listener twice makes it hear each event twice.
         */
        public CopyOnWriteArrayList<SurfaceStateListener> listeners;

        public TextureView textureView;

        /**
         * Null until onSurfaceTextureAvailable runs and null again after
         * onSurfaceTextureDestroyed.
         */
        public Surface surface;

        public TextureVideoSurface(VideoSurfaceWrapper owner, Context context) {
            this.owner = owner;
            listeners = new CopyOnWriteArrayList<>();
            textureView = new TextureView(context);
            // Registering this object is what makes the texture callbacks below fire.
            textureView.setSurfaceTextureListener(this);
        }

        @Override
        public void addListener(SurfaceStateListener listener) {
            listeners.add(listener);
        }

        @Override
        public void setRotation(int degree) {
            textureView.setRotation(degree);
        }

        @Override
        public int getRotation() {
            // TextureView keeps rotation as a float, and the cast truncates it, so 90.7 becomes
            // 90.
            return (int) textureView.getRotation();
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public View getView() {
            return textureView;
        }

        @Override
        public void setFixedSize(int surfaceWidth, int surfaceHeight) {
            // to do nothing
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // The Surface is built before listeners run, so getSurface on the wrapper already
            // returns it inside onSurfaceAvailable.
            this.surface = new Surface(surface);
            for (SurfaceStateListener listener : listeners) {
                listener.onSurfaceAvailable(owner);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Listeners are told before the field is cleared, so they can still read getSurface
            // during teardown; returning true lets the TextureView release the SurfaceTexture
            // itself.
            for (SurfaceStateListener listener : listeners) {
                listener.onSurfaceDestroyed(owner);
            }
            this.surface = null;
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            for (SurfaceStateListener listener : listeners) {
                listener.onSurfaceSizeChanged(owner, width, height);
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }

    }
}
