/*
 * Plays one audio stream in the background. Static send*Intent calls hand intents to sendIntent,
 * and onHandleIntent dispatches each action to a private player operation. The MediaPlayer,
 * AudioManager and listener sit in static volatile fields shared by the callers and the intent
 * handler. The expected order is setListener, then sendInitIntent, then start, pause or seek, and
 * finally close, which releases the player and notifies the listener. Failures in the operations
 * are logged and passed to the listener's onPlayError instead of being thrown.
 */
package app.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.login.LoginInfoHelper;
import com.qq.qcloud.utils.BaseService;
import com.qq.qcloud.utils.Logger2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class PlayService extends BaseService {
    /**
     * Null means there is no session. Each operation checks for null first and reports an error
     * instead of acting.
     */
    private static volatile MediaPlayer player;
    private static volatile AudioManager audioManager;
    private static volatile AbstractPlaybackListener listener;

    /**
     * Must be set before the init intent is handled. initPlayer registers the current listener for
     * every player callback, while reportError, focus handling and close read this field fresh
     * each time.
     */
    public static void setListener(AbstractPlaybackListener l) {
        listener = l;
    }

    public PlayService() {
        super("PlayService");
    }

    /**
     * Releases any previous player and creates the new one right away on the calling thread, so
     * isPlaying and getProgress see the new instance. The data source and preparation are set up
     * later, when the intent is handled.
     */
    public static void sendInitIntent(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            throw new IllegalArgumentException("uri should be no-null.");
        }
        releasePlayer();
        player = new MediaPlayer();
        Intent intent = new Intent(context, PlayService.class);
        intent.setAction(Actions.ACTION_INIT);
        intent.putExtra(Actions.KEY_URI, uri);
        sendIntent(intent);
    }

    public static void sendStartIntent(Context context) {
        Intent intent = new Intent(context, PlayService.class);
        intent.setAction(Actions.ACTION_START);
        sendIntent(intent);
    }

    /**
     * Returns false when there is no player, or when MediaPlayer rejects the query in its current
     * state (that case is logged).
     */
    public static boolean isPlaying() {
        MediaPlayer mp = player;
        boolean isPlaying = false;
        if (mp != null) {
            try {
                isPlaying = mp.isPlaying();
            } catch (IllegalStateException e) {
                Logger2.logErrorThrowable("PlayService", "isPlaying error", e);
            }
        }
        return isPlaying;
    }

    /**
     * When true, audio focus is also abandoned. On the handling side a missing extra defaults to
     * true.
     */
    public static void sendPauseIntent(Context context, boolean needAbandonFocus) {
        Intent intent = new Intent(context, PlayService.class);
        intent.setAction(Actions.ACTION_PAUSE);
        intent.putExtra(Actions.KEY_FOCUS, needAbandonFocus);
        sendIntent(intent);
    }


    /**
     * Fills a caller-owned array: index 0 gets the current position and index 1 the duration, as
     * MediaPlayer reports them in milliseconds. An array shorter than 2 is left untouched. With no
     * player it writes 0 and -1.
     */
    public static void getProgress(long[] progress) {
        if (progress == null || progress.length < 2) {
            return;
        }
        MediaPlayer mp = player;
        if (mp == null) {
            Logger2.logError("PlayService", "progress error, player is invalid");
            progress[0] = 0;
            progress[1] = -1;
            return;
        }
        progress[0] = mp.getCurrentPosition();
        progress[1] = mp.getDuration();
    }

    /**
     * Zero is accepted and only negative values throw. seekPlayer narrows the value to int.
     */
    public static void sendSeekIntent(Context context, long position) {
        if (position < 0) {
            throw new IllegalArgumentException("position should be positive.");
        }
        Intent intent = new Intent(context, PlayService.class);
        intent.setAction(Actions.ACTION_SEEK);
        intent.putExtra(Actions.KEY_POSITION, position);
        sendIntent(intent);
    }

    public static void sendCloseIntent(Context context) {
        Intent intent = new Intent(context, PlayService.class);
        intent.setAction(Actions.ACTION_CLOSE);
        sendIntent(intent);
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // Null intents and unknown actions are ignored without any report.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.equals(action, Actions.ACTION_INIT)) {
            initPlayer(intent.getStringExtra(Actions.KEY_URI));
        } else if (TextUtils.equals(action, Actions.ACTION_START)) {
            startPlayer();
        } else if (TextUtils.equals(action, Actions.ACTION_PAUSE)) {
            pausePlayer(intent.getBooleanExtra(Actions.KEY_FOCUS, true));
        } else if (TextUtils.equals(action, Actions.ACTION_SEEK)) {
            seekPlayer(intent.getLongExtra(Actions.KEY_POSITION, 0));
        } else if (TextUtils.equals(action, Actions.ACTION_CLOSE)) {
            closePlayer();
        }
    }

    private static void reportError(int error) {
        AbstractPlaybackListener l = listener;
        if (l != null) {
            l.onPlayError(error);
        }
    }

    /**
     * Runs the setup chain in order: reset, stream type, data source, listeners, prepareAsync. Any
     * exception stops the chain and reports MEDIA_ERROR_IO. Preparation finishes later through the
     * listener's onPrepared, and a start before that is rejected by the player's state machine and
     * reported.
     */
    private void initPlayer(String uri) {
        if (player == null) {
            Logger2.logError("PlayService", "init error, player is invalid");
            reportError(1880031);
            return;
        }
        try {
            player.reset();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            setDataSource(player, uri);
            player.setOnPreparedListener(listener);
            player.setOnCompletionListener(listener);
            player.setOnBufferingUpdateListener(listener);
            player.setOnSeekCompleteListener(listener);
            player.setOnErrorListener(listener);
            player.setOnInfoListener(listener);
            player.prepareAsync();
        } catch (Throwable e) {
            Logger2.logErrorThrowable("PlayService", "init error", e);
            reportError(MediaPlayer.MEDIA_ERROR_IO);
        }
        // The audio manager is fetched once and kept until closePlayer clears it. While it is
        // null, startPlayer and pausePlayer skip focus handling.
        if (audioManager == null) {
            audioManager = (AudioManager) VelneliaApplication.getInstance()
                                               .getSystemService(Context.AUDIO_SERVICE);
        }
    }

    private void startPlayer() {
        MediaPlayer mp = player;
        if (mp == null) {
            Logger2.logError("PlayService", "start error, player is invalid");
            reportError(1880031);
            return;
        }
        AbstractPlaybackListener l = listener;
        // Focus is requested only when both the audio manager and the listener exist; otherwise
        // playback starts without focus. If focus is denied, an error is reported and start is
        // never called.
        if (audioManager != null && l != null) {
            // Asks for temporary, exclusive focus on the music stream, using the cached focus
            // listener so that pausePlayer and closePlayer can abandon the same registration.
            int ret = audioManager.requestAudioFocus(l.getFocusListener(),
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
            if (ret != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                reportError(1880033);
                return;
            }
        }
        try {
            mp.start();
        } catch (IllegalStateException e) {
            Logger2.logErrorThrowable("PlayService", "start error", e);
            reportError(1880032);
        }
    }

    private void pausePlayer(boolean needFocus) {
        if (player == null) {
            Logger2.logError("PlayService", "pause error, player is invalid");
            reportError(1880031);
            return;
        }
        if (needFocus && audioManager != null) {
            AbstractPlaybackListener l = listener;
            if (l != null) {
                audioManager.abandonAudioFocus(l.getFocusListener());
            }
        }
        try {
            player.pause();
        } catch (IllegalStateException e) {
            Logger2.logErrorThrowable("PlayService", "pause error", e);
            reportError(1880032);
        }
    }

    private void seekPlayer(long position) {
        if (player == null) {
            Logger2.logError("PlayService", "seek error, player is invalid");
            reportError(1880031);
            return;
        }
        try {
            // The cast matches MediaPlayer.seekTo(int). Completion arrives later through the
            // listener's onSeekComplete.
            player.seekTo((int) position);
        } catch (IllegalStateException e) {
            Logger2.logErrorThrowable("PlayService", "seek error", e);
            reportError(1880032);
        }
    }

    /**
     * Releases the player first, then abandons focus and drops the audio manager, and only then
     * calls onClose. The listener field itself is kept for the next session.
     */
    private void closePlayer() {
        if (player == null) {
            Logger2.logError("PlayService", "close error, player is invalid");
            reportError(1880031);
            return;
        }
        releasePlayer();
        if (audioManager != null) {
            AbstractPlaybackListener l = listener;
            if (l != null) {
                audioManager.abandonAudioFocus(l.getFocusListener());
            }
            audioManager = null;
        }
        AbstractPlaybackListener l = listener;
        if (l != null) {
            l.onClose();
        }
    }

    /**
     * Detaches every callback before release so that no late event reaches the listener. It then
     * nulls the field so later operations report the missing player.
     */
    private static void releasePlayer() {
        if (player != null) {
            player.setOnPreparedListener(null);
            player.setOnCompletionListener(null);
            player.setOnBufferingUpdateListener(null);
            player.setOnSeekCompleteListener(null);
            player.setOnErrorListener(null);
            player.setOnInfoListener(null);
            player.release();
            player = null;
        }
    }

    private void setDataSource(MediaPlayer mp, String uri) throws IOException {
        if (mp == null || TextUtils.isEmpty(uri)) {
            return;
        }
        VelneliaApplication application = VelneliaApplication.getInstance();
        if (uri.startsWith("file://")) {
            mp.setDataSource(application, Uri.parse(uri));
            return;
        }
        LoginInfoHelper.LoginInfo loginInfo = application.getLoginManager().getLoginInfo();
        StringBuilder builder = new StringBuilder();
        if (application.isWxLogin()) {
            builder.append("openid=");
            builder.append(loginInfo.getOpenId());
            builder.append(";key_type=");
            builder.append(192);
            builder.append(";access_token=");
            builder.append(loginInfo.getAccessToken());
            builder.append(";wy_uf=1");
        } else {
            // When no cookie is stored, p_skey is still sent, with an empty value.
            byte[] cookie = loginInfo.getCookie("velnelia.com");
            String p_skey = "";
            if (cookie != null) {
                p_skey = new String(cookie);
            }
            builder.append("p_skey=");
            builder.append(p_skey);
            builder.append(";uin=o");
            builder.append(application.getUin());
            builder.append(";wy_uf=0");
        }
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Cookie", builder.toString());
        mp.setDataSource(application, Uri.parse(uri), extraHeaders);
    }

    /**
     * Action names and extra keys, used only inside this class, so the senders and onHandleIntent
     * always agree.
     */
    private static class Actions {
        /**
         * all valid actions follow
         */
        private static final String ACTION_INIT = "com.qq.qcloud.action.VOICE_PLAY_INIT";
        private static final String ACTION_START = "com.qq.qcloud.action.VOICE_PLAY_START";
        private static final String ACTION_PAUSE = "com.qq.qcloud.action.VOICE_PLAY_PAUSE";
        private static final String ACTION_SEEK = "com.qq.qcloud.action.VOICE_PLAY_SEEK";
        private static final String ACTION_CLOSE = "com.qq.qcloud.action.VOICE_PLAY_CLOSE";

        private static final String KEY_URI = "intent_key_uri";
        private static final String KEY_FOCUS = "intent_key_focus";
        private static final String KEY_POSITION = "intent_key_position";
    }
}
