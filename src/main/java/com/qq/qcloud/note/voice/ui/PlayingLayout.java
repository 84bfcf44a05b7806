/*
 * Inflates a playback panel with an info line, a play button, played and total time texts and a
 * MarksSeekBar. The seek bar counts whole seconds, while every public method here takes
 * milliseconds and converts by integer division. User actions go out through PlaybackHandler: a
 * play button click calls togglePlay and a user drag calls seekTo. Callers push state back in
 * through setTotalTime, updateProgress, setMarks and setPlaying. setTotalTime should come before
 * updateProgress because the clamp reads totalTime. The handler must be set before the user can
 * click or drag, because both paths call it directly.
 */
package com.qq.qcloud.note.voice.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.qcloud.R;

import java.util.ArrayList;
import java.util.List;

import app.editor.DurationFormatter;

public final class PlayingLayout extends FrameLayout implements View.OnClickListener {
    public final TextView recordInfo;
    public final ImageView playButton;
    public final TextView playedText;
    public final TextView totalText;
    public final MarksSeekBar seekBar;

    /**
     * Receives play toggles and seeks; it is set through setPlayingHandler.
     */
    public PlaybackHandler playbackHandler;
    public DurationFormatter timeFormatter;
    /**
     * Total duration in milliseconds, never negative, used as the upper clamp in updateProgress.
     */
    public long totalTime;

    public PlayingLayout(@NonNull Context context) {
        this(context, null);
    }

    public PlayingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View parent = LayoutInflater.from(context).inflate(R.layout.voice_note_playing_layout,
                this, true);
        recordInfo = parent.findViewById(R.id.record_info);
        playButton = parent.findViewById(R.id.play_btn);
        playedText = parent.findViewById(R.id.played_progress);
        totalText = parent.findViewById(R.id.total_progress);
        seekBar = parent.findViewById(R.id.seek_bar);

        playButton.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made by updateProgress's setProgress also reach this listener. Ignoring
                // them keeps playback from being asked to seek to where it already is.
                if (!fromUser) {
                    return;
                }
                // The bar counts in seconds, so the value is scaled to milliseconds; for example
                // 42 gives 42000.
                long seekTo = ((long) progress) * 1000;
                playedText.setText(formatTime(seekTo));
                playbackHandler.seekTo(seekTo);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The thumb offset is reset to 0 both when a drag starts and when it ends.
                PlayingLayout.this.seekBar.setThumbOffset(0);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PlayingLayout.this.seekBar.setThumbOffset(0);
            }
        });
    }

    public final String formatTime(long time) {
        // The formatter is created on first use and then reused for every later call.
        if (timeFormatter == null) {
            timeFormatter = new DurationFormatter();
        }
        return timeFormatter.format(time);
    }

    public String updateProgress(long progress) {
        // Out-of-range values are clamped to 0..totalTime; for example with totalTime 90500, a
        // progress of 95000 shows 90500 and sets the bar to 90.
        if (progress < 0) {
            progress = 0;
        } else if (progress > totalTime) {
            progress = totalTime;
        }
        String progressStr = formatTime(progress);

        long progressSeconds = progress / 1000;
        // Integer division truncates, so 1999 ms puts the bar at 1 second.
        seekBar.setProgress((int) progressSeconds);

        playedText.setText(progressStr);
        return progressStr;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_btn:
                playbackHandler.togglePlay();
                break;
        }
    }

    public void setInfo(String info) {
        // A null info is shown as an empty text.
        if (info == null) {
            info = "";
        }
        recordInfo.setText(info);
    }

    public void setMarks(List<Long> marks) {
        // Millisecond marks are truncated to seconds to match the bar's scale, so 61500 becomes
        // 61. A null list passes an empty list, which clears the bar's marks.
        List<Integer> seconds = new ArrayList<>(marks == null ? 0 : marks.size());
        if (marks != null) {
            for (Long mark : marks) {
                seconds.add((int) (mark / 1000));
            }
        }

        seekBar.setMarks(seconds);
    }

    public void setPlaying(boolean playing) {
        playButton.setImageResource(
                playing ? R.drawable.ic_note_voice_play_stop : R.drawable.ic_note_voice_play_start);
    }

    public void setPlayingHandler(PlaybackHandler handler) {
        if (playbackHandler != handler) {
            playbackHandler = handler;
        }
    }

    public void setTotalTime(long totalTime) {
        // Negative totals are treated as 0 for the stored value and the bar max. For example
        // 125400 ms sets max to 125, while the total text formats the argument as given.
        long clampedTime = totalTime < 0 ? 0 : totalTime;

        this.totalTime = clampedTime;
        seekBar.setMax((int) (clampedTime / 1000));
        totalText.setText(formatTime(totalTime));
    }

    /**
     * Implemented by the owner of this panel to act on play toggles and seeks in milliseconds.
     */
    public interface PlaybackHandler {
        void togglePlay();

        void seekTo(long time);
    }
}
