/*
 * Drives a transfer screen built around a control that the user drags vertically between a resting
 * position (bottom margin 0) and a fully moved position (bottom margin of 64 dp). onTouch turns
 * finger motion into fixed 20-pixel steps through moveControlBy. On release, settleLayout snaps
 * the control to the nearer end and starts, cancels or finishes the transfer through the
 * TransferListener. setState must be called before setProgress, because it picks the send or
 * receive beam image and caches the ClipDrawable that setProgress fills by level. At 100 percent,
 * setProgress swaps in the completion layout.
 */
package com.qq.qcloud.wt.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.qcloud.R;
import com.qq.qcloud.wt.util.ToastUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.slf4j.LoggerFactory;

/** Wifi 传输 */
public class WifiTransferWidget extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * One FileItemView per entry of FileItemParams.list, built in initViews; pickRandomItems draws
     * from this list.
     */
    List<FileItemView> fileItems = new ArrayList<FileItemView>();

    private RelativeLayout bottomLayer;

    private RelativeLayout topLayer;

    private View controlButton;

    private View shadowView;

    private ImageView progressImage;

    private View controlParent;

    private View stateHolder; // 是否展示文件图标、Title

    private ProgressBar progressBar; // 发送进度 且 非激活时 展示在屏上

    private TextView progressText; // 发送进度 且 激活时 展示 15%

    private TextView controlText; // 控件文字 近场传输/正在发送/成功

    private TextView topTipText; // 顶部文字 继续发送

    private TextView bottomTipText; // 底部文字 松手完成

    private View completeHolder; // 文件传输完成后的提示信息：文件图片，文件名，传输完成，继续传输

    private TextView translateStateText; // 传输完成提示文字 发送成功/接收成功

    /**
     * Cached by setState from the beam image; null until setState runs.
     */
    private ClipDrawable clipDrawable;

    /**
     * Send or receive direction set by setState; while still null it matches neither direction
     * check.
     */
    private TransferDirection state;

    private TransferListener listener;

    private View innerBackground; // 列表缺省背景

    private View innerHighlightView; // 列表高亮背景

    private ImageView documentIcon; // 文档图标

    private View viewFileTips; // 查看文件列表提示

    private TextView fileSizeText; // 文件大小及传输速度

    private TextView fileText; // 文件名称

    private TextView fileNumText; // 文件数量 如 1/3

    private View fileInfContainer; // 文件信息 文件图标、名称、大小及传输速

    List<FileItemView> displayItems = new ArrayList<FileItemView>();

    // 文件传输进度
    private float progress;

    // ------------------事件--------------------
    private boolean dragging = false;

    /**
     * Y of the initial down, or of the touch that produced the last step; each move is measured
     * from here.
     */
    private float touchStartY = 0.0f;

    /**
     * Carries message code 4608, which is queued while progress is shown and removed on settling,
     * when setState picks receive, and on completion.
     */
    private Handler handler = new TransferHandler(this);

    /**
     * Full travel of the control in dp, converted to pixels by density with +0.5 rounding, e.g. 64
     * dp at density 3.0 is 192 px.
     */
    private static final int CONTROLBAR_LENGTH_DP = 64;

    /**
     * How far, in dp, the shadow's bottom margin sits below the control's; at density 3.0 this is
     * 33 px.
     */
    private static final int DISTANCE_BETWEEN_PROGRESS_RE_DP = 11;

    /**
     * True from the moment a transfer starts or reports progress until it reaches 100 percent;
     * settleLayout reads it to decide whether returning the control means cancel.
     */
    private boolean inProgress = false;

    /** 从文件项中随机取出 3 个不同的项 */
    static List<FileItemView> pickRandomItems(WifiTransferWidget widget) {
        final List<FileItemView> list = new ArrayList<FileItemView>();
        final Random random = new Random();
        while (list.size() < 3) {
            final int index = random.nextInt(widget.fileItems.size());
            if (!list.contains(widget.fileItems.get(index))) {
                list.add(widget.fileItems.get(index));
            }
        }
        return list;
    }

    public WifiTransferWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

    }

    private void initViews() {
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.wt_transfer_widget, this);
        bottomLayer = (RelativeLayout) findViewById(R.id.bottomlayer);
        topLayer = (RelativeLayout) findViewById(R.id.toplayer);
        controlButton = findViewById(R.id.btn_controler);
        shadowView = findViewById(R.id.btn_shadow);
        progressImage = (ImageView) findViewById(R.id.progress);
        controlParent = findViewById(R.id.btn_controler_parent);
        stateHolder = findViewById(R.id.state_holder);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressText = (TextView) findViewById(R.id.progressText);
        controlText = (TextView) findViewById(R.id.control_text);
        bottomTipText = (TextView) findViewById(R.id.bottomTip);
        topTipText = (TextView) findViewById(R.id.topTip);

        completeHolder = findViewById(R.id.complete_holder);
        documentIcon = (ImageView) findViewById(R.id.document_icon);
        translateStateText = (TextView) findViewById(R.id.translate_state_text);
        viewFileTips = findViewById(R.id.view_file_tips);

        fileSizeText = (TextView) findViewById(R.id.fileSizeProgressText);
        fileText = (TextView) findViewById(R.id.file_text);
        fileNumText = (TextView) findViewById(R.id.fileNum);

        fileInfContainer = findViewById(R.id.file_inf_container);
        fileInfContainer.setVisibility(View.GONE);

        innerBackground = findViewById(R.id.document_inner_background);
        innerHighlightView = findViewById(R.id.document_inner_background_hightlight);

        // Only the control button listens for touches; all drag handling lives in onTouch.
        controlButton.setOnTouchListener(this);
        for (int i = 0; i < FileItemParams.list.size(); i++) {
            // Each item is handed both the top and the bottom layer along with its parameter
            // entry.
            final FileItemView itemView = new FileItemView(getContext(), topLayer, bottomLayer, FileItemParams.list.get(i));
            fileItems.add(itemView);
        }
        // Pulses the shadow without end: it grows to 1.2 times about its center over 1 s, then
        // reverse mode plays the next repeat backwards.
        final ScaleAnimation scaleAnimation1 = new ScaleAnimation(1, 1.2f, 1, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation1.setDuration(1000);
        scaleAnimation1.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation1.setRepeatCount(Animation.INFINITE);
        scaleAnimation1.setRepeatMode(Animation.REVERSE);
        shadowView.startAnimation(scaleAnimation1);
    }

    /** 设置监听器 */
    public final void setListener(TransferListener l) {
        this.listener = l;
    }

    /** 设置状态及文字提示 */
    public final void setState(TransferDirection state) {

        this.state = state;
        // Receiving starts with the control already at the fully moved position, the same layout
        // settleLayout gives a started transfer, and shows percentage text instead of the bar.
        if (state == TransferDirection.REV) {
            progressImage.setImageResource(R.drawable.wt_progress_beam_imgsrc_receive);
            translateStateText.setText(R.string.wording_receive_succ);
            controlText.setText(R.string.wording_receiving_text);
            innerBackground.setVisibility(View.INVISIBLE);
            innerHighlightView.setVisibility(View.VISIBLE);
            stateHolder.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            progressText.setVisibility(View.VISIBLE);
            topTipText.setVisibility(View.INVISIBLE);
            handler.removeMessages(4608);

            // 64 dp in pixels rounded to the nearest pixel, e.g. 192 at density 3.0.
            final int controlBarLength = (int) (CONTROLBAR_LENGTH_DP * getContext().getResources().getDisplayMetrics().density + 0.5f);
            int realLength = controlBarLength;
            final RelativeLayout.LayoutParams controlParentLayoutParams = (RelativeLayout.LayoutParams) controlParent.getLayoutParams();
            controlParentLayoutParams.bottomMargin = realLength >= 0 ? realLength : 0;
            controlParent.setLayoutParams(controlParentLayoutParams);
            final RelativeLayout.LayoutParams shaddowViewLayoutParams = (RelativeLayout.LayoutParams) shadowView.getLayoutParams();
            // The shadow follows the control 11 dp lower, e.g. 192 - 33 = 159 px at density 3.0.
            shaddowViewLayoutParams.bottomMargin = controlParentLayoutParams.bottomMargin
                    - (int) (getContext().getResources().getDisplayMetrics().density * DISTANCE_BETWEEN_PROGRESS_RE_DP + 0.5f);
        } else {
            progressImage.setImageResource(R.drawable.wt_progress_beam_imgsrc_send);
            translateStateText.setText(R.string.wording_send_succ);
        }
        // Both branches end here, so clipDrawable always belongs to the beam just chosen; the
        // image must be a ClipDrawable or this cast fails.
        clipDrawable = (ClipDrawable) progressImage.getDrawable();
    }

    /** 设置文件文档图标 */
    public final void setDocumentIcon(Bitmap bitmap) {
        // A null bitmap leaves the current icon in place.
        if (bitmap != null) {
            documentIcon.setImageBitmap(bitmap);
        }

    }

    /** 设置文件名称 */
    public final void setFileName(final String fileName) {
        fileText.setText(fileName);
    }

    /** 设置文件数量 0/1 */
    public final void setFileNum(final String fileNum) {
        fileNumText.setText(fileNum);
    }

    /** 设置一般错误的顶部提示信息 */
    public final void setTopTip(int resId) {
        topTipText.setText(resId);
    }

    /** 取得进度 0~100f */
    public final float getProgress() {
        return progress;
    }

    // 设置文件的大小及传输速度
    public final void setFileSizeText(final String sizeText) {
        fileSizeText.setText(sizeText);
    }

    /** 设置进度 0~100 */
    public final void setProgress(float percent) {
        fileInfContainer.setVisibility(View.VISIBLE);
        inProgress = true;
        // Queues message 4608 only when none is pending, so repeated progress updates never stack
        // copies.
        if (!handler.hasMessages(4608)) {
            handler.sendEmptyMessage(4608);
        }
        progress = percent;
        // ClipDrawable levels run from 0 to 10000, so percent times 100 maps 0 to 100 percent onto
        // the whole range; for example, 37.5 gives level 3750.
        clipDrawable.setLevel((int) (percent * 100));
        final NumberFormat numberFormat = NumberFormat.getInstance();
        // With no fraction digits, 42.7 shows as 43%; digits and grouping follow the default
        // locale.
        numberFormat.setMaximumFractionDigits(0);
        progressText.setText("" + numberFormat.format(percent) + "%");

        progressBar.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.VISIBLE);

        // receive
        if (state == TransferDirection.REV) {
            controlText.setText(R.string.wording_receiving_text);
        } else {
            controlText.setText(R.string.wording_sending_text);
        }

        // 成功时的状态切换
        if (percent >= 100.0f) {
            fileInfContainer.setVisibility(View.GONE);
            fileSizeText.setText("");
            if (state == TransferDirection.REV) {
                documentIcon.setOnClickListener(this);
                viewFileTips.setVisibility(View.VISIBLE);
                bottomTipText.setText(R.string.wording_move_to_complete_receive);
                bottomTipText.setVisibility(View.INVISIBLE);
            } else {
                viewFileTips.setVisibility(View.GONE);
                bottomTipText.setText(R.string.wording_move_to_complete_send);
                bottomTipText.setVisibility(View.VISIBLE);
            }
            completeHolder.setVisibility(View.VISIBLE);
            stateHolder.setVisibility(View.INVISIBLE);
            // Completion ends the in-progress phase, so a later settle to rest reports done
            // instead of cancel.
            inProgress = false;
            handler.removeMessages(4608);
        }
    }

    /** 失败的提示信息 */
    public final void onTransferFailed() {
        // Defaults to the receive wording; only a send swaps in the send wording and sets the top
        // tip text, which moveControlBy shows once the control is back at rest.
        int msg = R.string.wording_receive_failed_text;
        if (state == TransferDirection.SND) {
            msg = R.string.wording_send_failed_text;
            topTipText.setText(R.string.wording_receive_again_text);
        }
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
        LoggerFactory.getLogger("WifiTransferWidget").info("onfail.");
    }

    /**  超时*/
    public static void onTransferTimeout() {
        // Static and touches no widget state: it only shows a toast through ToastUtil and logs.
        ToastUtil.show(R.string.wording_timeout_fail_text);
        LoggerFactory.getLogger("WifiTransferWidget").info("onTimeout.");
    }

    public final void setInProgress(final boolean progress) {
        this.inProgress = progress;
    }

    public final boolean isInProgress() {
        return inProgress;
    }

    // ----------------------------事件----------------------

    /** 安排 控件 位置 */
    private void settleLayout() {
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controlParent.getLayoutParams();
        // Snaps to the nearer end, with the midpoint counting as the moved end: at density 3.0 a
        // margin of 96 of 192 px starts the transfer, while 95 returns to rest.
        final int controlBarLength = (int) (CONTROLBAR_LENGTH_DP * getContext().getResources().getDisplayMetrics().density + 0.5f);

        // 靠近下方
        if (layoutParams.bottomMargin >= controlBarLength / 2) {
            innerBackground.setVisibility(View.INVISIBLE);
            innerHighlightView.setVisibility(View.VISIBLE);
            stateHolder.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.INVISIBLE);
            topTipText.setVisibility(View.INVISIBLE);
            handler.removeMessages(4608);
            // Starting shows the progress bar rather than the percentage text, and it marks the
            // transfer in progress even when no listener is set.
            if (listener != null) {
                listener.onTransferStart();
            }
            inProgress = true;
            layoutParams.bottomMargin = controlBarLength;
        }

        // 靠近上方
        else if (layoutParams.bottomMargin < controlBarLength / 2) {
            layoutParams.bottomMargin = 0;
            innerBackground.setVisibility(View.VISIBLE);
            innerHighlightView.setVisibility(View.INVISIBLE);
            stateHolder.setVisibility(View.INVISIBLE);
            handler.removeMessages(4608);
            // Cancelling needs an unfinished transfer in progress, and both the tip and the cancel
            // call also need a listener. Returning after a finished transfer reports done, and
            // returning before any start reports nothing.
            if (inProgress && progress < 100.0f) {
                if (listener != null) {
                    topTipText.setVisibility(View.VISIBLE);
                    listener.onTransferCancel();
                }
            }
            // 成功状态
            else if (progress >= 100.0f) {
                if (listener != null) {
                    listener.onTransferDone();
                }
            }
        }
        controlParent.setLayoutParams(layoutParams);
        final RelativeLayout.LayoutParams shaddowViewLayoutParams = (RelativeLayout.LayoutParams) shadowView.getLayoutParams();
        // The shadow keeps its 11 dp offset below the control at the snapped position.
        shaddowViewLayoutParams.bottomMargin = layoutParams.bottomMargin
                - (int) (getContext().getResources().getDisplayMetrics().density * DISTANCE_BETWEEN_PROGRESS_RE_DP + 0.5f);
    }

    /** 移动控件 */
    private void moveControlBy(int length) {
        // Steps are clamped to the travel range from 0 to the bar length in pixels, so repeated
        // steps past either end stop there.
        final int controlBarLength = (int) (CONTROLBAR_LENGTH_DP * getContext().getResources().getDisplayMetrics().density + 0.5f);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controlParent.getLayoutParams();
        // Subtracting the negated length adds it: a positive step raises the margin toward the
        // moved end, e.g. 180 + 20 = 200, clamped to 192 at density 3.0.
        layoutParams.bottomMargin -= -length;
        if (layoutParams.bottomMargin >= controlBarLength) {
            layoutParams.bottomMargin = controlBarLength;
        }
        if (layoutParams.bottomMargin < 0) {
            layoutParams.bottomMargin = 0;
        }
        controlParent.setLayoutParams(layoutParams);
        final RelativeLayout.LayoutParams shadowViewLayoutParams = (RelativeLayout.LayoutParams) shadowView.getLayoutParams();
        shadowViewLayoutParams.bottomMargin = layoutParams.bottomMargin
                - (int) (getContext().getResources().getDisplayMetrics().density * DISTANCE_BETWEEN_PROGRESS_RE_DP + 0.5f);

        // The top tip shows only while sending, before completion, with the control at rest.
        if (state != TransferDirection.SND || progress >= 100.0f || layoutParams.bottomMargin > 0) {
            topTipText.setVisibility(View.GONE);

        } else {
            topTipText.setVisibility(View.VISIBLE);
        }

        // The bottom tip shows only for a finished send, with the control at the full moved
        // position.
        if (state == TransferDirection.REV || !(progress >= 100.0f)) {
            bottomTipText.setVisibility(View.GONE);
        } else {
            if (layoutParams.bottomMargin == controlBarLength) {
                bottomTipText.setVisibility(View.VISIBLE);
            } else {
                bottomTipText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A down always begins a drag; moves and releases without a preceding down are
            // ignored.
            dragging = true;
            touchStartY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (dragging) {
                // Positive when the finger has moved up, since screen y grows downward.
                final int delta = (int) (touchStartY - event.getY());
                // Each move that reaches 20 px from the step point moves the control by exactly 20
                // px, whatever the real distance, and then resets the step point; a 45 px jump in
                // one event still gives one step.
                if (Math.abs(delta) >= 20) {
                    LoggerFactory.getLogger("WifiTransferWidget").info("delta=" + delta);
                    if (delta > 0) {
                        moveControlBy(20);
                    } else {
                        moveControlBy(-20);
                    }
                    touchStartY = event.getY();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Release, cancel and outside events settle the control only when a drag began with a
            // down.
            if (dragging) {
                settleLayout();
            }
            dragging = false;
        } else if ((event.getAction() == MotionEvent.ACTION_OUTSIDE) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
            if (dragging) {
                settleLayout();
            }
            dragging = false;

        }
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the document icon is wired to this listener, and only after a receive completes;
        // opening the records view also ends the flow through onTransferDone.
        if (v == documentIcon) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // An implicit intent matched by this MIME type and the default category; if no
            // activity matches, startActivity throws.
            intent.setType("vnd.android.cursor.dir/vnd.qcloud.wtrecord");
            getContext().startActivity(intent);
            if (listener != null) {
                listener.onTransferDone();
            }

        }
    }
}
