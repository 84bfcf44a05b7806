/*
 * Inflates a toolbar holding a play button, a progress text, undo and redo entries and a keyboard
 * toggle. Each click is matched by view id and forwarded to the matching ToolsHandler method. The
 * owner drives the display back through setters for the play icon, keyboard icon, progress text
 * and undo/redo enabled state. The handler must be set before any entry is clicked, because
 * onClick calls it without checking.
 */
package com.qq.qcloud.note.voice.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;

public class ToolsLayout extends FrameLayout implements View.OnClickListener {
    public ImageView playButton;
    public TextView progressText;

    public View undoEntry;
    public View redoEntry;
    public ImageView keyboardEntry;

    /**
     * Set through setToolsHandler; it receives every click from the four entries.
     */
    public ToolsHandler toolsHandler;

    public ToolsLayout(Context context) {
        this(context, null);
    }

    public ToolsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        View parent = LayoutInflater.from(context).inflate(R.layout.voice_note_tools_layout, this, true);
        playButton = parent.findViewById(R.id.play_entry);
        progressText = parent.findViewById(R.id.progress_entry);
        undoEntry = parent.findViewById(R.id.undo_entry);
        redoEntry = parent.findViewById(R.id.redo_entry);
        keyboardEntry = parent.findViewById(R.id.keyboard_entry);

        playButton.setOnClickListener(this);
        undoEntry.setOnClickListener(this);
        redoEntry.setOnClickListener(this);
        keyboardEntry.setOnClickListener(this);

        // Progress starts blank and undo/redo start disabled until the owner reports history
        // through setUndoEnable and setRedoEnable.
        progressText.setText("");
        undoEntry.setEnabled(false);
        redoEntry.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // The view id selects the handler method; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.play_entry:
                toolsHandler.togglePlay();
                break;
            case R.id.undo_entry:
                toolsHandler.undo();
                break;
            case R.id.redo_entry:
                toolsHandler.redo();
                break;
            case R.id.keyboard_entry:
                toolsHandler.toggleKeyboard();
                break;
        }
    }

    public void setKeyboardEntryImg(boolean open) {
        // open true shows the "up" keyboard icon, and false shows the normal one.
        keyboardEntry.setImageResource(open ?
                R.drawable.editor_rt_keyboard_normal_up :
                R.drawable.editor_rt_keyboard_normal);
    }

    public void setPlaying(boolean playing) {
        // playing true shows the stop icon, and false shows the start icon.
        playButton.setImageResource(
                playing ? R.drawable.ic_note_voice_play_stop : R.drawable.ic_note_voice_play_start);
    }

    public void setPlayingProgress(String progress) {
        // The text is shown as given; any formatting is up to the caller.
        progressText.setText(progress);
    }

    public void setRedoEnable(boolean enabled) {
        redoEntry.setEnabled(enabled);
    }

    public void setToolsHandler(ToolsHandler handler) {
        // Assignment happens only when the handler differs; a null argument clears it.
        if (toolsHandler != handler) {
            toolsHandler = handler;
        }
    }

    public void setUndoEnable(boolean enabled) {
        undoEntry.setEnabled(enabled);
    }

    /**
     * Implemented by the toolbar's owner to act on play, undo, redo and keyboard clicks.
     */
    public interface ToolsHandler {
        void togglePlay();

        void undo();

        void redo();

        void toggleKeyboard();
    }
}
