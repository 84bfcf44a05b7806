/*
 * Gathers every MediaPlayer callback that PlayService registers into one abstract listener and
 * reduces them to three hooks for subclasses: playback errors, audio focus changes and close.
 * Errors are folded into a single code, and buffering and info events are swallowed. The focus
 * listener is created lazily and cached, so requesting and abandoning focus both pass the same
 * object.
 */
package app.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.lang.ref.WeakReference;

public abstract class AbstractPlaybackListener implements MediaPlayer.OnPreparedListener,
                            MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
                            MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener,
                            MediaPlayer.OnInfoListener {
    private AudioFocusHandler focusListener;

    /**
     * The handler is cached because abandoning audio focus is matched against the listener that
     * requested it. A new object on each call would leave the focus held.
     */
    public AudioManager.OnAudioFocusChangeListener getFocusListener() {
        if (focusListener == null) {
            focusListener = new AudioFocusHandler(this);
        }
        return focusListener;
    }

    /**
     * notify onError
     */
    public abstract void onPlayError(int error);

    /**
     * notify focus change
     */
    public abstract void onFocusChanged(int focusChange);

    /**
     * notify close
     */
    public abstract void onClose();

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {}

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        // Uses extra when it is non-zero and falls back to what otherwise, so what=1 with
        // extra=-1004 reports -1004. Returning true marks the error as handled, so MediaPlayer
        // does not also call onCompletion.
        onPlayError(extra == 0 ? what : extra);
        return true;
    }

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        return true;
    }


    private static class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
        /**
         * Held weakly so the handler registered with the audio service does not keep the listener
         * alive. Once the listener is collected, focus changes are dropped.
         */
        private final WeakReference<AbstractPlaybackListener> listenerRef;

        private AudioFocusHandler(AbstractPlaybackListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            AbstractPlaybackListener l = listenerRef.get();
            if (l != null) {
                l.onFocusChanged(focusChange);
            }
        }
    }
}
