/*
 * Plays a list of pieces as one timeline. prepare starts piece 0, seekTo maps a whole-video
 * position to a piece and an offset, and each completion prepares the next piece so playback
 * carries on. preparePiece makes each switch: it releases the old MediaPlayer and builds a new one
 * on the surface getHolder gives for that index. The new player's callbacks act only while it is
 * still the current player. pieceIndex, piecePrepared and state are shared by these callbacks and
 * the public controls, and the controls do nothing until the current piece has prepared.
 */
package com.qq.qcloud.widget.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.qq.qcloud.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays a transcoded video (a VideoTaskInfo) piece after piece through the platform MediaPlayer,
 * as if it were one video: positions, seeks and the length are over the whole video, in
 * milliseconds. Subclasses say which surface each piece is shown on. The listener hears on the UI
 * thread.
 */
public abstract class VideoPlayer {
    /**
     * These state codes are stored and returned by getState; within this class only STATE_RELEASED
     * is ever tested, in start.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 1;
    public static final int STATE_STARTED = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_COMPLETED = 4;
    public static final int STATE_ERROR = 5;
    public static final int STATE_RELEASED = 6;
    public static final int STATE_PREPARING = 7;

    private static final String TAG = "VideoPlayer";
    /** What follows the prepare of a piece. */
    private static final int AFTER_FIRST = 0;
    /**
     * After a seek into another piece: once prepared, seek within it, or report onSeekComplete at
     * once when the offset is 0.
     */
    private static final int AFTER_SEEK = 1;
    /**
     * After the previous piece completed: start playing as soon as prepared, so the video runs on
     * without another call to start.
     */
    private static final int AFTER_NEXT = 2;

    protected final Context context;
    /**
     * The MediaPlayer of the current piece; it is replaced in preparePiece on every piece change
     * and set to null by release.
     */
    private MediaPlayer player;
    private VideoTaskInfo taskInfo;
    private MediaPlayerListener listener;
    private int state = STATE_IDLE;
    /**
     * Index into the task's pieces of the piece the current player holds; it is set before that
     * player is prepared.
     */
    private int pieceIndex;
    /**
     * True only once the current player's onPrepared has fired; cleared on every new piece and on
     * release, and checked by start, pause, isPlaying, seekTo and getCurrentPosition.
     */
    private boolean piecePrepared;
    /**
     * Taken from each piece as it prepares, so both sizes follow the piece prepared last.
     */
    private int videoWidth;
    private int videoHeight;

    protected VideoPlayer(Context context) {
        this.context = context;
    }

    /** The surface the piece of this index is shown on. */
    protected abstract SurfaceHolder getHolder(int pieceIndex);

    public void setTaskInfo(VideoTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public void setListener(MediaPlayerListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    /** Prepares the video from its start; the listener hears onPrepared. */
    public void prepare() {
        // The state becomes STATE_PREPARED only when piece 0 calls back; with no pieces,
        // preparePiece reports an error instead.
        state = STATE_PREPARING;
        preparePiece(0, 0, AFTER_FIRST);
    }

    public void start() {
        // A call made before the current piece has prepared, including one during a piece change,
        // is ignored and is not queued.
        if (player != null && piecePrepared && state != STATE_RELEASED) {
            player.start();
            state = STATE_STARTED;
        }
    }

    public void pause() {
        // Only a player that is playing is paused, so pausing a paused or completed player leaves
        // state as it is.
        if (player != null && piecePrepared && player.isPlaying()) {
            player.pause();
            state = STATE_PAUSED;
        }
    }

    /** Moves to this place of the whole video; the listener hears onSeekComplete. */
    public void seekTo(long position) {
        List<VideoPiece> pieces = getPieces();
        if (pieces.isEmpty()) {
            return;
        }
        int index = 0;
        long start = 0;
        // Walks the piece times until the position falls inside a piece. Example: times 10000,
        // 10000, 5000 and position 23000 give index 2, start 20000, offset 3000.
        while (index < pieces.size() - 1 && position >= start + pieces.get(index).getPieceTime()) {
            start += pieces.get(index).getPieceTime();
            index++;
        }
        // A negative position becomes offset 0 in piece 0; a position past the total lands in the
        // last piece, with an offset beyond its length.
        long offset = Math.max(0, position - start);
        // On the same prepared piece the current player seeks and its seek-complete callback tells
        // the listener; otherwise the target piece is prepared and seeks once it is ready.
        if (index == pieceIndex && player != null && piecePrepared) {
            player.seekTo((int) offset);
        } else {
            preparePiece(index, offset, AFTER_SEEK);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        piecePrepared = false;
        state = STATE_RELEASED;
    }

    public boolean isPlaying() {
        return player != null && piecePrepared && player.isPlaying();
    }

    /** The length of the whole video. */
    public long getDuration() {
        // Comes from the task info's own duration, not from the sum of the piece times.
        return taskInfo != null ? taskInfo.getDuration() : 0;
    }

    /** The place in the whole video; -1 while no piece is ready. */
    public long getCurrentPosition() {
        if (player == null || !piecePrepared) {
            return -1L;
        }
        // Example: with piece times 10000 and 10000, being 3000 ms into piece 1 reports 13000.
        return startOf(pieceIndex) + player.getCurrentPosition();
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    private List<VideoPiece> getPieces() {
        // A null task info or a null piece list reads as no pieces, so callers need no null
        // checks.
        return taskInfo != null && taskInfo.getPieces() != null ? taskInfo.getPieces()
                : java.util.Collections.<VideoPiece>emptyList();
    }

    private long startOf(int index) {
        long start = 0;
        List<VideoPiece> pieces = getPieces();
        // Stops at the end of the list, so an index past the last piece gives the sum of all piece
        // times.
        for (int i = 0; i < index && i < pieces.size(); i++) {
            start += pieces.get(i).getPieceTime();
        }
        return start;
    }

    private void preparePiece(final int index, final long offset, final int after) {
        List<VideoPiece> pieces = getPieces();
        // An index past the last piece, which covers every index when there are no pieces, reports
        // MEDIA_ERROR_UNKNOWN through fail instead of preparing.
        if (index >= pieces.size()) {
            fail(MediaPlayer.MEDIA_ERROR_UNKNOWN);
            return;
        }
        if (player != null) {
            player.release();
        }
        // Set before any callback of the new player can fire, so the callbacks and
        // getCurrentPosition already see the new piece.
        pieceIndex = index;
        piecePrepared = false;
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        VideoPiece piece = pieces.get(index);
        try {
            mp.setDisplay(getHolder(index));
            Map<String, String> headers = new HashMap<String, String>();
            // The piece's cookie is sent as a Cookie request header only when it is non-empty.
            if (!TextUtils.isEmpty(piece.getCookie())) {
                headers.put("Cookie", piece.getCookie());
            }
            mp.setDataSource(context, Uri.parse(piece.getUrl()), headers);
        } catch (IOException | RuntimeException e) {
            LogUtils.logError(TAG, "can't open piece " + index + ": " + e);
            fail(MediaPlayer.MEDIA_ERROR_UNKNOWN);
            return;
        }
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer m) {
                // A callback from a player that another piece has since replaced is ignored.
                if (m != player) {
                    return;
                }
                piecePrepared = true;
                videoWidth = m.getVideoWidth();
                videoHeight = m.getVideoHeight();
                if (after == AFTER_NEXT) {
                    m.start();
                    state = STATE_STARTED;
                } else if (after == AFTER_SEEK) {
                    // With offset 0 no seek is issued, so no seek-complete callback will follow
                    // and the listener is told here.
                    if (offset > 0) {
                        m.seekTo((int) offset);
                    } else if (listener != null) {
                        listener.onSeekComplete();
                    }
                } else {
                    // Only the first prepare reports onPrepared; the prepares of later pieces
                    // report nothing.
                    state = STATE_PREPARED;
                    if (listener != null) {
                        listener.onPrepared(videoWidth, videoHeight);
                    }
                }
            }
        });
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer m) {
                if (m == player && listener != null) {
                    listener.onSeekComplete();
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                if (m != player) {
                    return;
                }
                // If this is not the last piece, playback moves on to the next one from its start.
                if (pieceIndex + 1 < getPieces().size()) {
                    preparePiece(pieceIndex + 1, 0, AFTER_NEXT);
                } else {
                    state = STATE_COMPLETED;
                    if (listener != null) {
                        listener.onCompletion();
                    }
                }
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer m, int percent) {
                if (m == player && listener != null) {
                    listener.onBufferingUpdate(percent);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer m, int what, int extra) {
                if (m != player) {
                    // Answering true for a replaced player keeps MediaPlayer from treating the
                    // error as unhandled and calling its completion listener, which would advance
                    // to another piece.
                    return true;
                }
                state = STATE_ERROR;
                // With no listener the error counts as handled; otherwise the listener's answer
                // goes back to MediaPlayer.
                return listener == null || listener.onError(what);
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer m, int what, int extra) {
                return m == player && listener != null && listener.onInfo(what, extra);
            }
        });
        mp.prepareAsync();
    }

    private void fail(int errorCode) {
        // Marks the error and tells the listener; any player that exists is not released here.
        state = STATE_ERROR;
        if (listener != null) {
            listener.onError(errorCode);
        }
    }
}
