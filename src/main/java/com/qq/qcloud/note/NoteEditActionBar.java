/*
 * Bottom toolbar for a note editor. Its buttons either forward taps straight to an
 * EditorActionListener or open one of three PopupToolbars (font styles, image source, bullet
 * style) anchored at the tapped button. Popup item ids 1–7 are fixed in initViews, and
 * onItemChecked and onItemClick turn them back into the listener's action codes. The bar keeps its
 * own copy of the bold, italic, underline and bullet flags. Setters called from the editor update
 * both the field and the popup, while checks made in a popup update the field and notify the
 * listener. A touch on the bar while any popup is open only closes the popups.
 */
package com.qq.qcloud.note;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.qq.qcloud.R;
import com.qq.qcloud.note.text.FormatState;
import com.qq.qcloud.utils.LogUtil;
import com.qq.qcloud.widget.popup.PopupToolbar;
import com.qq.qcloud.widget.popup.ToolbarItem;

public class NoteEditActionBar extends RelativeLayout implements View.OnClickListener,
		FormatState, PopupToolbar.ItemClickListener,
		PopupToolbar.ItemCheckListener, PopupToolbar.TouchOutsideListener {
	private View fontButton;
	private View addImageButton;
	private View bulletButton;
	private View keyboardButton;
	private View checkboxButton;

	private PopupToolbar fontPopup;
	private PopupToolbar imagePopup;
	private PopupToolbar bulletPopup;

	/**
	 * These mirror the check state of font items 1–3; onItemChecked writes them from popup checks
	 * and the setters write them from the editor side.
	 */
	private boolean bold;
	private boolean italic;
	private boolean underline;

    /**
     * Bullet flags for items 6 and 7; onItemChecked clears one when the other becomes checked, but
     * setRoundBullet and setNumberBullet do not.
     */
    private boolean roundBullet;
    private boolean numberBullet;

	private EditorActionListener editorListener;

	public NoteEditActionBar(Context context) {
		this(context, null);
	}

	public NoteEditActionBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NoteEditActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater lif = LayoutInflater.from(context);
		View root = lif.inflate(R.layout.widget_note_edit_action_bar, this, true);
		// Inside the layout editor only the layout is inflated, and the buttons, listeners and
		// popups are left unset.
		if (isInEditMode()) {
			return ;
		}

		fontButton = root.findViewById(R.id.font_btn);
		fontButton.setOnClickListener(this);
		addImageButton = root.findViewById(R.id.add_image_btn);
		addImageButton.setOnClickListener(this);
		bulletButton = root.findViewById(R.id.bullet_btn);
		bulletButton.setOnClickListener(this);
		checkboxButton = root.findViewById(R.id.checkbox_btn);
        checkboxButton.setOnClickListener(this);
		keyboardButton = root.findViewById(R.id.keyboard_btn);
		keyboardButton.setOnClickListener(this);
		View ocrBtn = findViewById(R.id.ocr_btn);
		ocrBtn.setOnClickListener(this);

        Resources resources = context.getResources();

		// Initialize font popup window
		fontPopup = new PopupToolbar(context);
		fontPopup.setColumnCount(4);
		// Font items use ids 1, 2 and 3, which onItemChecked maps to style codes 1 (bold), 2
		// (italic) and 3 (underline); the style setters pass 0, 1 and 2 to setItemChecked.
		ToolbarItem item = new ToolbarItem(1, resources.getDrawable(R.drawable.icon_bold));
		item.setCheckable(true);
		item.setChecked(bold);
		item.setVisible(true);
		fontPopup.addItem(item);
		item = new ToolbarItem(2, resources.getDrawable(R.drawable.icon_italic));
		item.setCheckable(true);
		item.setChecked(italic);
		item.setVisible(true);
		fontPopup.addItem(item);
		item = new ToolbarItem(3, resources.getDrawable(R.drawable.icon_underline));
		item.setCheckable(true);
		item.setChecked(italic);
		item.setVisible(true);
		fontPopup.addItem(item);

		// Initialize image popup window
        imagePopup = new PopupToolbar(context);
		imagePopup.setColumnCount(4);
		// Image items 4 and 5 are not made checkable, so they arrive through onItemClick, which
		// reports them as image sources 1 and 2.
		item = new ToolbarItem(4, resources.getDrawable(R.drawable.icon_gallery));
		imagePopup.addItem(item);
		item = new ToolbarItem(5, resources.getDrawable(R.drawable.icon_camera));
		imagePopup.addItem(item);

		// Initialize bullet popup window
		bulletPopup = new PopupToolbar(context);
		bulletPopup.setColumnCount(4);
        // Bullet items 6 and 7 become bullet codes 1 and 2 in onItemChecked.
        item = new ToolbarItem(6, resources.getDrawable(R.drawable.icon_round_bullet));
        item.setCheckable(true);
        item.setChecked(roundBullet);
        bulletPopup.addItem(item);
        item = new ToolbarItem(7, resources.getDrawable(R.drawable.icon_number_bullet));
        item.setCheckable(true);
        item.setChecked(numberBullet);
		bulletPopup.addItem(item);

		// Register listeners
		fontPopup.setItemCheckListener(this);
		fontPopup.setTouchOutsideListener(this);
		imagePopup.setItemClickListener(this);
		imagePopup.setTouchOutsideListener(this);
		bulletPopup.setItemCheckListener(this);
		bulletPopup.setTouchOutsideListener(this);
	}
	
	public void setEditorActionListener(EditorActionListener listener) {
		this.editorListener = listener;
	}
	
	@Override
	public boolean isBold() {
		return bold;
	}

	/**
	 * Each style setter changes the field and the popup only when the value differs, so a call
	 * with the current value does nothing.
	 */
	@Override
	public void setBold(boolean bold) {
		if (this.bold != bold) {
			this.bold = bold;
			fontPopup.setItemChecked(0, this.bold);
		}
	}

	@Override
	public boolean isItalic() {
		return italic;
	}

	@Override
	public void setItalic(boolean italic) {
		if (this.italic != italic) {
			this.italic = italic;
			fontPopup.setItemChecked(1, this.italic);
		}
	}

	@Override
	public boolean isUnderline() {
		return underline;
	}

	@Override
	public void setUnderline(boolean underline) {
		if (this.underline != underline) {
			this.underline = underline;
			fontPopup.setItemChecked(2, this.underline);
		}
	}

    /**
     * Like the style setters, these push only real changes, and they do not clear the other bullet
     * flag, so both can be true after these calls.
     */
    @Override
    public void setRoundBullet(boolean bullet) {
        if (this.roundBullet != bullet) {
            this.roundBullet = bullet;
            bulletPopup.setItemChecked(0, this.roundBullet);
        }
    }

    @Override
    public void setNumberBullet(boolean bullet) {
        if (this.numberBullet != bullet) {
            this.numberBullet = bullet;
            bulletPopup.setItemChecked(1, this.numberBullet);
        }
    }

    /**
	 * Handle item click events for imagePopup window only because the fontPopup
	 * window is checkable and bulletPopup window is radio.
	 */
	@Override
	public void onItemClick(PopupToolbar pw, int groupId, int itemId) {
		switch (itemId) {
		case 4:
			if (editorListener != null) {
				editorListener.onImageSourceClick(1);
			}
			break;
		case 5:
			if (editorListener != null) {
				editorListener.onImageSourceClick(2);
			}
			break;
		}
	}

	@Override
	public void onItemChecked(PopupToolbar pw, int groupId, int itemId, boolean checked) {
		// Each case stores the new check state before notifying, so isBold, isItalic and
		// isUnderline already return the new value while the listener runs.
		switch (itemId) {
		case 1:
			bold = checked;
			if (editorListener != null) {
				editorListener.onStyleChanged(1, bold);
			}
			break;
		case 2:
			italic = checked;
			if (editorListener != null) {
				editorListener.onStyleChanged(2, italic);
			}
			break;
		case 3:
			underline = checked;
			if (editorListener != null) {
				editorListener.onStyleChanged(3, underline);
			}
			break;
        case 6:
            roundBullet = checked;
            // Keeps the two bullet styles exclusive. Example: with number on, checking round sets
            // roundBullet true, finds both true, clears numberBullet and unchecks position 1 in
            // the same popup, then reports onBulletChanged(1, true); the listener is not told that
            // number was turned off.
            if (roundBullet && numberBullet) {
                numberBullet = false;
                pw.setItemChecked(1, numberBullet);
            }
            if (editorListener != null) {
                editorListener.onBulletChanged(1, roundBullet);
            }
            break;
        case 7:
            numberBullet = checked;
            if (roundBullet && numberBullet) {
                roundBullet = false;
                pw.setItemChecked(0, roundBullet);
            }
            if (editorListener != null) {
                editorListener.onBulletChanged(2, numberBullet);
            }
            break;
		}
	}

	@Override
	public void onClick(View v) {
		// Checkbox, OCR and keyboard taps go straight to the listener and are dropped when none is
		// set; the other three buttons open their popup anchored at the tapped view.
		switch (v.getId()) {
		case R.id.checkbox_btn:
			if (editorListener != null) {
				editorListener.onCheckboxClick();
			}
			break;
		case R.id.ocr_btn:
			if (editorListener != null) {
				editorListener.onOcrClick();
			}
			break;
		case R.id.keyboard_btn:
			if (editorListener != null) {
				editorListener.onKeyboardClick();
			}
			break;
		case R.id.font_btn:
			fontPopup.showAt(v);
			break;
		case R.id.add_image_btn:
			imagePopup.showAt(v);
			break;
		case R.id.bullet_btn:
			bulletPopup.showAt(v);
			break;
		}
	}

	@Override
	public boolean onTouchOutside(View pw, MotionEvent event, int rootX, int rootY) {
		// Returns true whenever the font popup is showing. Otherwise it adds rootX/rootY to the
		// event position and tests that point against this bar's bounds from getLocationOnScreen.
		// Example: a bar at (0, 1800) sized 1080×120 and a touch summing to (500, 1850) returns
		// true.
		if (!fontPopup.isShowing()) {
			int[] location = new int[2];
			getLocationOnScreen(location);
			Rect rect = new Rect(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
			int x = (int) event.getX() + rootX;
			int y = (int) event.getY() + rootY;
			if (rect.contains(x, y)) {
				LogUtil.debug("Note:NoteEditActionBar", String.format("touch outside the popup window but inside the edit action bar[%d,%d]", x, y));
				return true;
			}
			return false;
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// With any popup open, a down press closes all popups and is consumed here, so the
			// child buttons never see it and that tap does not also press a button.
			if (hasOpenPopup()) {
				dismissPopups();
				intercept = true;
			}
			break;
		default:
			intercept = super.onInterceptTouchEvent(ev);
			break;
		}
		return intercept;
	}
	
	private boolean hasOpenPopup() {
		return (fontPopup.isShowing() || imagePopup.isShowing() || bulletPopup.isShowing());
	}
	
	public void dismissPopups() {
		if (fontPopup.isShowing()) {
			fontPopup.dismiss();
		}
		if (imagePopup.isShowing()) {
			imagePopup.dismiss();
		}
		if (bulletPopup.isShowing()) {
			bulletPopup.dismiss();
		}
	}
	
	/**
	 * Closes the font popup and reopens it at the font button; does nothing when the popup is not
	 * showing.
	 */
	public void refreshFontPopup() {
		if (fontPopup.isShowing()) {
			fontPopup.dismiss();
			fontPopup.showAt(this.fontButton);
		}
	}
	
	/**
	 * Action codes: onStyleChanged uses 1 bold, 2 italic and 3 underline; onBulletChanged uses 1
	 * round and 2 number; onImageSourceClick uses 1 for item 4 and 2 for item 5.
	 */
	public static interface EditorActionListener {
		void onStyleChanged(int action, boolean enable);
        void onBulletChanged(int action, boolean enable);
		void onCheckboxClick();
        void onKeyboardClick();
		void onOcrClick();
        void onImageSourceClick(int source);
	}

}
