/*
 * Implements the rich-text editor's tool bar: one FrameLayout that inflates its buttons, keeps
 * their selected or enabled states and passes every click to a single ToolsHandler. Clicks on the
 * entry buttons are only forwarded, and the caller opens a panel by calling selectFontEntry,
 * selectParagraphEntry, selectAnnexEntry or clearEntrySelection. Those calls go through
 * setEntryChanged, which allows at most one of the font, paragraph and annex panels to be visible
 * at once and slides the cursor under the active entry. Style buttons in the panels are toggled
 * locally before the handler is told. The editor can also push its current state back in through
 * setFontColor, setFontSize and the set...Selected methods, and fontColor and fontSize keep the
 * last chosen values.
 */
package com.qq.qcloud.note.richtext.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.widget.animator.MarginLayoutViewWrapper;

/**
 * The constructor sets every button field, so all of them are non-null after construction. The
 * toolsHandler field stays null until setToolsHandler is called.
 */
public class ToolsLayout extends FrameLayout implements View.OnClickListener {
    /**
     * These constants are the UI colour values that setFontColorSelection and setFontColor
     * translate between and the button choices map onto.
     */
    public static final int blackColor = Color.rgb(0, 0, 0);
    public static final int grayColor = Color.rgb(155, 155, 155);
    public static final int redColor = Color.rgb(255, 26, 26);
    public static final int orangeColor = Color.rgb(255, 169, 18);
    public static final int blueColor = Color.rgb(0, 164, 255);
    public static final int greenColor = Color.rgb(38, 191, 84);
    /**
     * Used only as the fixed background colour sent with onBgColorChanged. The yellow font-colour
     * button maps to orangeColor instead.
     */
    public static final int yellowColor = Color.rgb(255, 242, 133);
    /**
     * Font sizes in the editor's own units. setFontSize buckets any other value into one of these
     * three: up to 18 is small, 19 to 21 is middle, and above 21 is big.
     */
    public static final int smallFontSize = 18;
    public static final int middleFontSize = 21;
    public static final int bigFontSize = 27;
    /**
     * Last font colour chosen through setFontColorSelection. onClick reads it right after a colour
     * select call to tell the handler.
     */
    public int fontColor = ToolsLayout.blackColor;
    /**
     * Last font size chosen through setFontSizeSelection, read by onClick in the same way as
     * fontColor.
     */
    public int fontSize = ToolsLayout.smallFontSize;
    public View annexEntryDetail;
    public View backIndentationButton;
    public View bgColorButton;
    public View boldButton;
    public View centerAlignButton;
    public View checkBoxButton;
    public View colorBlackButton;
    public View colorBlueButton;
    public View colorGrayButton;
    public View colorGreenButton;
    public View colorRedButton;
    public View colorYellowButton;
    public View entryCursor;
    /**
     * Pixel width of one entry slot from a dimension resource. setEntryCursor multiplies it by the
     * entry index to place the cursor.
     */
    public int entryWidth;
    /**
     * Pixel width of the cursor view. It is used to centre the cursor inside a slot and to push it
     * fully off the left edge when no entry is active.
     */
    public int cursorWidth;
    public View fileLinkEntry;
    /**
     * At most one of fontEntryActive, paragraphEntryActive and annexEntryActive is true at a time,
     * because setEntryChanged derives all three from one index.
     */
    public boolean fontEntryActive = false;
    public View fontPanel;
    public View fontSizeBigButton;
    public View fontSizeMiddleButton;
    public View fontSizeSmallButton;
    public View indentationButton;
    public View italicButton;
    public View keyboardEntry;
    public View leftAlignButton;
    public View orderedListButton;
    public View annexEntry;
    public View redoEntry;
    public View imageEntry;
    public View ocrEntry;
    public View fontEntry;
    public View rightAlignButton;
    public View strikeThroughButton;
    public boolean paragraphEntryActive = false;
    public View paragraphEntry;
    public View paragraphPanel;
    public View undoEntry;
    public View underlineButton;
    public View unorderedListButton;
    /**
     * Wraps entryCursor so ObjectAnimator can drive its left margin through the "leftMargin"
     * property in setEntryCursor.
     */
    public MarginLayoutViewWrapper cursorWrapper;

    /**
     * Receives every click. onClick calls it without a null check, so it has to be set before the
     * first click is delivered.
     */
    public ToolsHandler toolsHandler;

    public void selectRightAlignment() {
        setAlignmentSelection(false, false, true);
    }

    public ToolsLayout(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout into this view, looks up each button, makes this the click listener for
     * all of them and reads the sizes the cursor math needs.
     */
    public ToolsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With attachToRoot set to true, inflate returns this layout itself, so the findViewById
        // calls below search this view's own children.
        View contentView = layoutInflater.inflate(R.layout.richtext_tools_layout, this, true);
        // 点选指示区
        entryCursor = contentView.findViewById(R.id.entry_cursor);
        // 主要工具区
        fontPanel = contentView.findViewById(R.id.font_panel);
        paragraphPanel = contentView.findViewById(R.id.paragraph_panel);
        annexEntryDetail = contentView.findViewById(R.id.annex_entry_detail);

        // 入口
        fontEntry = contentView.findViewById(R.id.font_entry);
        paragraphEntry = contentView.findViewById(R.id.paragraph_entry);
        imageEntry = contentView.findViewById(R.id.image_entry);
        ocrEntry = contentView.findViewById(R.id.ocr_entry);
        fileLinkEntry = contentView.findViewById(R.id.file_link_entry);
        annexEntry = contentView.findViewById(R.id.annex_entry);
        undoEntry = contentView.findViewById(R.id.undo_entry);
        redoEntry = contentView.findViewById(R.id.redo_entry);
        keyboardEntry = contentView.findViewById(R.id.keyboard_entry);
        // 字体属性列表
        boldButton = contentView.findViewById(R.id.font_bold);
        italicButton = contentView.findViewById(R.id.font_italic);
        underlineButton = contentView.findViewById(R.id.font_underline);
        strikeThroughButton = contentView.findViewById(R.id.font_strike_through);
        bgColorButton = contentView.findViewById(R.id.font_bg_color);
        fontSizeSmallButton = contentView.findViewById(R.id.font_size_small);
        fontSizeMiddleButton = contentView.findViewById(R.id.font_size_middle);
        fontSizeBigButton = contentView.findViewById(R.id.font_size_big);
        colorBlackButton = contentView.findViewById(R.id.font_color_black);
        colorGrayButton = contentView.findViewById(R.id.font_color_gray);
        colorRedButton = contentView.findViewById(R.id.font_color_red);
        colorYellowButton = contentView.findViewById(R.id.font_color_yellow);
        colorBlueButton = contentView.findViewById(R.id.font_color_blue);
        colorGreenButton = contentView.findViewById(R.id.font_color_green);
        // 段落属性列表
        checkBoxButton = contentView.findViewById(R.id.paragraph_checkbox);
        unorderedListButton = contentView.findViewById(R.id.paragraph_unordered_list);
        orderedListButton = contentView.findViewById(R.id.paragraph_ordered_list);
        indentationButton = contentView.findViewById(R.id.paragraph_indentation);
        backIndentationButton = contentView.findViewById(R.id.paragraph_back_indentation);
        leftAlignButton = contentView.findViewById(R.id.paragraph_left_alignment);
        centerAlignButton = contentView.findViewById(R.id.paragraph_center_alignment);
        rightAlignButton = contentView.findViewById(R.id.paragraph_right_alignment);

        // Entry buttons only forward to the handler in onClick. Opening a panel is left to the
        // handler, which calls back into the select...Entry methods.
        fontEntry.setOnClickListener(this);
        paragraphEntry.setOnClickListener(this);
        imageEntry.setOnClickListener(this);
        ocrEntry.setOnClickListener(this);
        fileLinkEntry.setOnClickListener(this);
        annexEntry.setOnClickListener(this);
        undoEntry.setOnClickListener(this);
        redoEntry.setOnClickListener(this);
        keyboardEntry.setOnClickListener(this);

        boldButton.setOnClickListener(this);
        italicButton.setOnClickListener(this);
        underlineButton.setOnClickListener(this);
        strikeThroughButton.setOnClickListener(this);
        bgColorButton.setOnClickListener(this);
        fontSizeSmallButton.setOnClickListener(this);
        fontSizeMiddleButton.setOnClickListener(this);
        fontSizeBigButton.setOnClickListener(this);
        colorBlackButton.setOnClickListener(this);
        colorGrayButton.setOnClickListener(this);
        colorRedButton.setOnClickListener(this);
        colorYellowButton.setOnClickListener(this);
        colorBlueButton.setOnClickListener(this);
        colorGreenButton.setOnClickListener(this);

        checkBoxButton.setOnClickListener(this);
        unorderedListButton.setOnClickListener(this);
        orderedListButton.setOnClickListener(this);
        indentationButton.setOnClickListener(this);
        backIndentationButton.setOnClickListener(this);
        leftAlignButton.setOnClickListener(this);
        centerAlignButton.setOnClickListener(this);
        rightAlignButton.setOnClickListener(this);

        // Both widths are read once here, in pixels. setEntryCursor depends on them staying in
        // step with the entry layout.
        Resources resources = getResources();
        // 主入口按钮宽度
        entryWidth = resources.getDimensionPixelSize(R.dimen.editor_rt_tools_entry_width);
        cursorWidth = resources.getDimensionPixelSize(R.dimen.editor_rt_tools_cursor_width);

        // The wrapper is built before any animation can run, because setEntryCursor uses it as the
        // animation target.
        cursorWrapper = MarginLayoutViewWrapper.decorator(entryCursor);
        // 启动时，禁用向前箭头
        undoEntry.setEnabled(false);
        // 启动时，禁用向后箭头
        redoEntry.setEnabled(false);
    }

    /**
     * The annex panel has its own flag but does not get a cursor position of its own. See
     * setEntryChanged.
     */
    public boolean annexEntryActive = false;

    public boolean isAnnexEntryActive() {
        return annexEntryActive;
    }

    /**
     * Reports whether any of the three panels is currently open, so a caller can tell if the tool
     * bar shows an expanded area.
     */
    public boolean hasActiveEntry() {
        return fontEntryActive || paragraphEntryActive || annexEntryActive;
    }

    public boolean isFontEntryActive() {
        return fontEntryActive;
    }

    public boolean isParagraphEntryActive() {
        return paragraphEntryActive;
    }

    /**
     * Callbacks for the tool bar. For toggle buttons the boolean passed in is the button's
     * selected state read before the click flipped it, so true means the style was on and is being
     * switched off.
     */
    public interface ToolsHandler {
        void onAnnexEntry();

        void onFileLinkEntry();

        void onImageEntry();

        void onOcrEntry();

        void onFontEntry();

        void onParagraphEntry();

        void onRedo();

        void onUndo();

        void onKeyboardEntry();

        void onBoldChanged(boolean isBold);

        void onItalicChanged(boolean isItalic);

        void onUnderlineChanged(boolean isUnderline);

        void onStrikeThroughChanged(boolean isStrikeThrough);

        /**
         * targetBgColor is always yellowColor when called from onClick.
         */
        void onBgColorChanged(boolean isOn, int targetBgColor);

        void onFontSizeChanged(int targetFontSize);

        void onFontColorChanged(int targetColor);

        void onCheckBoxChanged(boolean isOn);

        void onUnorderedListChanged(boolean isOn);

        void onOrderedListChanged(boolean isOn);

        void onIndentation();

        void onBackIndentation();

        void onLeftAlignment();

        void onCenterAlignment();

        void onRightAlignment();
    }

    /**
     * Index 0 opens the font panel, 1 the paragraph panel and 2 the annex panel. Any other value,
     * such as the -1 used by clearEntrySelection, closes all three. Calling it with the index that
     * is already active changes nothing.
     */
    private void setEntryChanged(int selectionIndex) {
        boolean nextFontEntryActivity = selectionIndex == 0;
        boolean nextParagraphEntryActive = selectionIndex == 1;
        boolean nextAnnexEntryActive = selectionIndex == 2;
        // Each flag is compared with its old value so that only panels whose state really changes
        // get touched. A panel that is already open is not reset again.
        boolean fontChanged = fontEntryActive != nextFontEntryActivity;
        boolean paraChanged = paragraphEntryActive != nextParagraphEntryActive;
        boolean annexChanged = annexEntryActive != nextAnnexEntryActive;
        // All three flags are committed before any view is updated, so the code below sees the
        // final state.
        if (fontChanged) {
            fontEntryActive = nextFontEntryActivity;
        }
        if (paraChanged) {
            paragraphEntryActive = nextParagraphEntryActive;
        }
        if (annexChanged) {
            annexEntryActive = nextAnnexEntryActive;
        }
        // 状态变化
        if (fontChanged) {
            fontEntry.setSelected(fontEntryActive);
            // Opening the font panel clears every font toggle and goes back to small black text.
            // The editor is expected to push the real state afterwards through the setters.
            if (fontEntryActive) {
                fontPanel.setVisibility(View.VISIBLE);
                // 复位
                resetFontStyles();
            } else {
                fontPanel.setVisibility(View.GONE);
            }
        }
        if (paraChanged) {
            paragraphEntry.setSelected(paragraphEntryActive);
            if (paragraphEntryActive) {
                paragraphPanel.setVisibility(View.VISIBLE);
                // 复位
                resetParagraphStyles();
            } else {
                paragraphPanel.setVisibility(View.GONE);
            }
        }
        if (annexChanged) {
            annexEntry.setSelected(annexEntryActive);
            if (annexEntryActive) {
                annexEntryDetail.setVisibility(View.VISIBLE);
            } else {
                annexEntryDetail.setVisibility(View.GONE);
            }
        }

        // The cursor moves only when the font or paragraph state changes. Switching from font to
        // annex still moves it to index 2, but switching from annex to nothing leaves it in place.
        if (fontChanged || paraChanged) {
            setEntryCursor(selectionIndex);
        }
    }

    /**
     * Clears bold, italic, underline, strike-through and background, then selects small size and
     * black colour. This also resets fontSize to 18 and fontColor to black.
     */
    public void resetFontStyles() {
        setBoldSelected(false);
        setItalicSelected(false);
        setUnderlineSelected(false);
        setStrikeThroughSelected(false);
        setBgColorSelected(false);
        selectSmallFontSize();
        selectBlackColor();
    }

    /**
     * Clears the checkbox, both list buttons and both indentation buttons, then selects left
     * alignment.
     */
    public void resetParagraphStyles() {
        setCheckBoxSelected(false);
        setUnorderedListSelected(false);
        setOrderedListSelected(false);
        setIndentationSelected(false);
        setBackIndentationSelected(false);
        selectLeftAlignment();
    }

    /**
     * Raises each panel's height to minH if it is lower, and never shrinks a panel. A value of
     * zero or below is ignored. MATCH_PARENT and WRAP_CONTENT are negative, so any positive minH
     * replaces them with a fixed height.
     */
    public void adjustPanelHeights(int minH) {
        if (minH <= 0) {
            return;
        }
        ViewGroup.LayoutParams fontPanelParam = fontPanel.getLayoutParams();
        if (minH > fontPanelParam.height) {
            fontPanelParam.height = minH;
            fontPanel.setLayoutParams(fontPanelParam);
        }

        ViewGroup.LayoutParams paragraphPanelParam = paragraphPanel.getLayoutParams();
        if (minH > paragraphPanelParam.height) {
            paragraphPanelParam.height = minH;
            paragraphPanel.setLayoutParams(paragraphPanelParam);
        }

        ViewGroup.LayoutParams annexPanelParam = annexEntryDetail.getLayoutParams();
        if (minH > annexPanelParam.height) {
            annexPanelParam.height = minH;
            annexEntryDetail.setLayoutParams(annexPanelParam);
        }
    }

    public void selectAnnexEntry() {
        setEntryChanged(2);
    }

    /**
     * Sends an analytics report by id before opening the font panel. selectAnnexEntry sends no
     * report.
     */
    public void selectFontEntry() {
        ReportDispatcher.reportById(44004);
        setEntryChanged(0);
    }

    public void selectParagraphEntry() {
        ReportDispatcher.reportById(44005);
        setEntryChanged(1);
    }

    /**
     * Index -1 matches no panel, so all three close, and the cursor slides off to the left if the
     * font or paragraph panel was open.
     */
    public void clearEntrySelection() {
        setEntryChanged(-1);
    }

    /**
     * Works out the cursor's target left margin and animates to it. For example, with entryWidth
     * 100 and cursorWidth 40, index 1 gives 1*100 + (100-40)/2 = 130, and index -1 gives -40,
     * which hides the cursor past the left edge.
     */
    private void setEntryCursor(int selectionIndex) {
        int rightMargin = 0;
        if (selectionIndex < 0) {
            rightMargin -= cursorWidth;
        } else {
            rightMargin += selectionIndex * entryWidth + (entryWidth - cursorWidth) / 2;
        }

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) entryCursor.getLayoutParams();
        // The current left margin is the animation's starting point. When it already equals the
        // target, no animator is created, so repeated calls do not restart the slide.
        int curRightMargin = lp.leftMargin;
        if (curRightMargin != rightMargin) {
            // 只在绝对变化的时候，启动变化动画
            ObjectAnimator marginAnimator = ObjectAnimator.ofInt(cursorWrapper,
                    "leftMargin", curRightMargin, rightMargin);
            marginAnimator.setDuration(300);
            marginAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            marginAnimator.start();
        }
    }

    /**
     * Sets all three alignment buttons at once, so a single call leaves exactly the pattern the
     * three flags describe.
     */
    public final void setAlignmentSelection(boolean isLeft, boolean isCenter, boolean isRight) {
        leftAlignButton.setSelected(isLeft);
        centerAlignButton.setSelected(isCenter);
        rightAlignButton.setSelected(isRight);
    }

    public void selectCenterAlignment() {
        setAlignmentSelection(false, true, false);
    }

    /**
     * Marks each colour button from its flag and records the first true flag, in the order black,
     * gray, red, yellow, blue, green, as fontColor. If no flag is set, fontColor falls back to
     * black.
     */
    public final void setFontColorSelection(boolean isBlack, boolean isGray,
                                            boolean isRed, boolean isYellow,
                                            boolean isBlue,
                                            boolean isGreen) {
        colorBlackButton.setSelected(isBlack);
        colorGrayButton.setSelected(isGray);
        colorRedButton.setSelected(isRed);
        colorYellowButton.setSelected(isYellow);
        colorBlueButton.setSelected(isBlue);
        colorGreenButton.setSelected(isGreen);
        int tmpFontColor;
        if (isBlack) {
            tmpFontColor = blackColor;
        } else if (isGray) {
            tmpFontColor = grayColor;
        } else if (isRed) {
            tmpFontColor = redColor;
        } else if (isYellow) {
            // The yellow button maps to orangeColor rather than yellowColor, and setFontColor maps
            // orangeColor back to the yellow button.
            tmpFontColor = orangeColor;
        } else if (isBlue) {
            tmpFontColor = blueColor;
        } else if (isGreen) {
            tmpFontColor = greenColor;
        } else {
            tmpFontColor = blackColor;
        }
        fontColor = tmpFontColor;
    }

    public void selectBlackColor() {
        setFontColorSelection(true, false, false, false, false, false);
    }

    public void selectBlueColor() {
        setFontColorSelection(false, false, false, false, true, false);
    }

    public void selectGrayColor() {
        setFontColorSelection(false, true, false, false, false, false);
    }

    public void selectGreenColor() {
        setFontColorSelection(false, false, false, false, false, true);
    }

    public void selectRedColor() {
        setFontColorSelection(false, false, true, false, false, false);
    }

    public void selectYellowColor() {
        setFontColorSelection(false, false, false, true, false, false);
    }

    /**
     * Marks the size buttons and records the first true flag as fontSize, with small winning ties.
     * If no flag is set, it falls back to smallFontSize.
     */
    public final void setFontSizeSelection(boolean isSmall, boolean isMiddle, boolean isBig) {
        fontSizeSmallButton.setSelected(isSmall);
        fontSizeMiddleButton.setSelected(isMiddle);
        fontSizeBigButton.setSelected(isBig);
        int tmpFontSize;
        if (isSmall) {
            tmpFontSize = smallFontSize;
        } else if (isMiddle) {
            tmpFontSize = middleFontSize;
        } else if (isBig) {
            tmpFontSize = bigFontSize;
        } else {
            tmpFontSize = smallFontSize;
        }
        fontSize = tmpFontSize;
    }

    public void selectBigFontSize() {
        setFontSizeSelection(false, false, true);
    }

    public void selectMiddleFontSize() {
        setFontSizeSelection(false, true, false);
    }

    public void selectSmallFontSize() {
        setFontSizeSelection(true, false, false);
    }

    /**
     * Sends each click, by view id, to the handler. Toggle buttons flip their own selection first.
     * Size, colour and alignment buttons select their option and then report it. Indentation
     * buttons only report and leave the selection untouched.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The state is read before any change is made, so every toggle case below passes the
        // pre-click state to the handler.
        boolean isSelected = v.isSelected();
        switch (viewId) {
            /**********
             * entries
             **********/
            case R.id.annex_entry:
                toolsHandler.onAnnexEntry();
                break;
            case R.id.file_link_entry:
                toolsHandler.onFileLinkEntry();
                break;
            case R.id.image_entry:
                toolsHandler.onImageEntry();
                break;
            case R.id.ocr_entry:
                toolsHandler.onOcrEntry();
                break;
            case R.id.font_entry:
                toolsHandler.onFontEntry();
                break;
            case R.id.paragraph_entry:
                toolsHandler.onParagraphEntry();
                break;
            case R.id.redo_entry:
                toolsHandler.onRedo();
                break;
            case R.id.undo_entry:
                toolsHandler.onUndo();
                break;
            case R.id.keyboard_entry:
                toolsHandler.onKeyboardEntry();
                break;

            /**********
             * font entries
             **********/
            case R.id.font_bold:
                // If bold was off, it becomes selected here and onBoldChanged receives false. The
                // same pattern holds for every toggle below.
                setBoldSelected(!isSelected);
                toolsHandler.onBoldChanged(isSelected);
                break;
            case R.id.font_italic:
                setItalicSelected(!isSelected);
                toolsHandler.onItalicChanged(isSelected);
                break;
            case R.id.font_underline:
                setUnderlineSelected(!isSelected);
                toolsHandler.onUnderlineChanged(isSelected);
                break;
            case R.id.font_strike_through:
                setStrikeThroughSelected(!isSelected);
                toolsHandler.onStrikeThroughChanged(isSelected);
                break;
            case R.id.font_bg_color:
                setBgColorSelected(!isSelected);
                toolsHandler.onBgColorChanged(isSelected, yellowColor);
                break;
            // The select call runs first because it is what updates fontSize, which is then passed
            // to the handler. The colour cases depend on fontColor in the same way.
            case R.id.font_size_small:
                selectSmallFontSize();
                toolsHandler.onFontSizeChanged(fontSize);
                break;
            case R.id.font_size_middle:
                selectMiddleFontSize();
                toolsHandler.onFontSizeChanged(fontSize);
                break;
            case R.id.font_size_big:
                selectBigFontSize();
                toolsHandler.onFontSizeChanged(fontSize);
                break;
            case R.id.font_color_black:
                selectBlackColor();
                toolsHandler.onFontColorChanged(fontColor);
                break;
            case R.id.font_color_blue:
                selectBlueColor();
                toolsHandler.onFontColorChanged(fontColor);
                break;
            case R.id.font_color_gray:
                selectGrayColor();
                toolsHandler.onFontColorChanged(fontColor);
                break;
            case R.id.font_color_green:
                selectGreenColor();
                toolsHandler.onFontColorChanged(fontColor);
                break;
            case R.id.font_color_red:
                selectRedColor();
                toolsHandler.onFontColorChanged(fontColor);
                break;
            case R.id.font_color_yellow:
                selectYellowColor();
                toolsHandler.onFontColorChanged(fontColor);
                break;
            /**********
             * paragraph entries
             **********/
            case R.id.paragraph_checkbox:
                setCheckBoxSelected(!isSelected);
                toolsHandler.onCheckBoxChanged(isSelected);
                break;
            case R.id.paragraph_unordered_list:
                setUnorderedListSelected(!isSelected);
                toolsHandler.onUnorderedListChanged(isSelected);
                break;
            case R.id.paragraph_ordered_list:
                setOrderedListSelected(!isSelected);
                toolsHandler.onOrderedListChanged(isSelected);
                break;
            // Indentation clicks do not change any selection here. The editor is expected to show
            // the result through setIndentationSelected or setBackIndentationSelected.
            case R.id.paragraph_indentation:
                toolsHandler.onIndentation();
                break;
            case R.id.paragraph_back_indentation:
                toolsHandler.onBackIndentation();
                break;
            // Alignment is exclusive: selecting one option unselects the other two before the
            // handler runs.
            case R.id.paragraph_left_alignment:
                selectLeftAlignment();
                toolsHandler.onLeftAlignment();
                break;
            case R.id.paragraph_center_alignment:
                selectCenterAlignment();
                toolsHandler.onCenterAlignment();
                break;
            case R.id.paragraph_right_alignment:
                selectRightAlignment();
                toolsHandler.onRightAlignment();
                break;
        }
    }

    public void selectLeftAlignment() {
        setAlignmentSelection(true, false, false);
    }

    /**
     * Selecting back indentation also unselects indentation, but clearing it leaves the
     * indentation button as it is. setIndentationSelected mirrors this.
     */
    public void setBackIndentationSelected(boolean selected) {
        if (selected) {
            setIndentationSelection(false, true);
        } else {
            backIndentationButton.setSelected(false);
        }
    }

    public void setBgColorSelected(boolean isSelected) {
        bgColorButton.setSelected(isSelected);
    }

    public void setBoldSelected(boolean isSelected) {
        boldButton.setSelected(isSelected);
    }

    public void setCheckBoxSelected(boolean isSelected) {
        checkBoxButton.setSelected(isSelected);
    }

    /**
     * Maps a colour from the editor to the matching button and fontColor. Any value that is not
     * one of the five listed colours selects black, including yellowColor.
     */
    public void setFontColor(int color4UI) {
        if (color4UI == grayColor) {
            selectGrayColor();
        } else if (color4UI == redColor) {
            selectRedColor();
        } else if (color4UI == orangeColor) {
            selectYellowColor();
        } else if (color4UI == blueColor) {
            selectBlueColor();
        } else if (color4UI == greenColor) {
            selectGreenColor();
        } else {
            selectBlackColor();
        }
    }

    /**
     * Buckets any size into the three buttons. For example, 16 selects small, 20 selects middle
     * and 24 selects big. No size falls outside the three branches.
     */
    public void setFontSize(int fontSize4UI) {
        if (fontSize4UI <= smallFontSize) {
            selectSmallFontSize();
        } else if (fontSize4UI > smallFontSize && fontSize4UI <= middleFontSize) {
            selectMiddleFontSize();
        } else if (fontSize4UI > middleFontSize) {
            selectBigFontSize();
        }
    }

    public void setIndentationSelected(boolean selected) {
        if (selected) {
            setIndentationSelection(true, false);
        } else {
            indentationButton.setSelected(false);
        }
    }

    public void setItalicSelected(boolean isSelected) {
        italicButton.setSelected(isSelected);
    }

    /**
     * Swaps the keyboard entry icon depending on whether the soft keyboard is showing.
     */
    public void setKeyboardEntryImg(boolean isKeyboardShown) {
        setKeyboardEntryImgInner(isKeyboardShown);
    }

    /**
     * Selecting the ordered list unselects the unordered list. Clearing it touches only the
     * ordered button.
     */
    public void setOrderedListSelected(boolean selected) {
        if (selected) {
            setListSelection(false, true);
        } else {
            orderedListButton.setSelected(false);
        }
    }

    public void setRedoEnable(boolean isEnabled) {
        redoEntry.setEnabled(isEnabled);
    }

    public void setStrikeThroughSelected(boolean isSelected) {
        strikeThroughButton.setSelected(isSelected);
    }

    /**
     * Stores the handler that onClick calls. Passing the one already set does nothing.
     */
    public void setToolsHandler(ToolsHandler toolsHandler) {
        if (this.toolsHandler != toolsHandler) {
            this.toolsHandler = toolsHandler;
        }
    }

    public void setUnderlineSelected(boolean isSelected) {
        underlineButton.setSelected(isSelected);
    }

    public void setUndoEnable(boolean isEnabled) {
        undoEntry.setEnabled(isEnabled);
    }

    /**
     * Selecting the unordered list unselects the ordered list. Clearing it touches only the
     * unordered button.
     */
    public void setUnorderedListSelected(boolean selected) {
        if (selected) {
            setListSelection(true, false);
        } else {
            unorderedListButton.setSelected(false);
        }
    }

    /**
     * The layout must make keyboard_entry an ImageView, because the cast here fails for any other
     * view type.
     */
    private void setKeyboardEntryImgInner(boolean isKeyboardShown) {
        UIHelper2.setImageResourceSafely(((ImageView) keyboardEntry),
                isKeyboardShown ? R.drawable.editor_rt_keyboard_normal_up
                        : R.drawable.editor_rt_keyboard_normal);
    }

    /**
     * Sets both indentation buttons from their flags. This is the only path where selecting one of
     * them clears the other.
     */
    public final void setIndentationSelection(boolean isInden, boolean isBackInden) {
        indentationButton.setSelected(isInden);
        backIndentationButton.setSelected(isBackInden);
    }

    /**
     * Sets both list buttons together. It is used when one list type is chosen, so that the other
     * is unselected.
     */
    public final void setListSelection(boolean isUnorderedList, boolean isOrderedList) {
        unorderedListButton.setSelected(isUnorderedList);
        orderedListButton.setSelected(isOrderedList);
    }
}
