/*
 * Holds a transcoded video as VideoPlayer reads it: the pieces in play order, whose times lay out
 * the timeline, and the total duration it reports.
 */
package com.qq.qcloud.widget.player;

import java.util.ArrayList;
import java.util.List;

/** A transcoded video as the player plays it: its pieces in order and their whole length (ms). */
public class VideoTaskInfo {
    private String oriSha1;
    private int pieceNum;
    private long duration;
    private List<VideoPiece> pieces = new ArrayList<VideoPiece>();

    public String getOriSha1() {
        return oriSha1;
    }

    public void setOriSha1(String oriSha1) {
        this.oriSha1 = oriSha1;
    }

    public int getPieceNum() {
        return pieceNum;
    }

    public void setPieceNum(int pieceNum) {
        this.pieceNum = pieceNum;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public List<VideoPiece> getPieces() {
        return pieces;
    }

    public void setPieces(List<VideoPiece> pieces) {
        // A null list is allowed; VideoPlayer then treats the video as having no pieces.
        this.pieces = pieces;
    }
}
