/*
 * Floating progress panel with three child layouts: uploading, single text and failed. Each public
 * show or update method fills its texts and then calls switchState only if the state actually
 * changes. switchState makes exactly one child layout visible, or hides the whole panel for the
 * wait-upload and none states. updateProgress also forwards the same numbers to the
 * PSProgressReporter singleton.
 */
package com.qq.qcloud.ps.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.ps.PSProgressReporter;
import com.qq.qcloud.util.SizeFormatter;

import org.slf4j.LoggerFactory;

public class PSFloatProgressWindow extends LinearLayout {
	/**
	 * This field only tracks the last switchState call. The initial visibility comes from the
	 * inflated layout, not from this field.
	 */
	private ProgressState state = ProgressState.SHOW_NONE;

	View uploadingLayout = null;
	View singleTextLayout = null;
	View failedLayout = null;

	ImageView thumbnail = null;
	TextView progressRate = null;
	TextView progressSize = null;
	TextView remainTip = null;
	ProgressBar progressBar = null;
	TextView statusTip = null;
	TextView failedTip = null;
	Button reuploadButton = null;
	
	public PSFloatProgressWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated children to this layout, so the lookups
        // below search this view.
        View view = layoutInflater.inflate(R.layout.ps_float_progress_window, this);  
        
        uploadingLayout = view.findViewById(R.id.uploading_layout);
        singleTextLayout = view.findViewById(R.id.singletext_layout);
        failedLayout = view.findViewById(R.id.failed_layout);
        
        thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        progressRate = (TextView) view.findViewById(R.id.progress_rate);
        progressSize = (TextView) view.findViewById(R.id.progress_size);
        remainTip = (TextView) view.findViewById(R.id.remain_tip);
        progressBar = (ProgressBar) view.findViewById(R.id.ps_float_window_progress);
        statusTip = (TextView) view.findViewById(R.id.status_tip);
        failedTip = (TextView) view.findViewById(R.id.failed_tip);
        reuploadButton = (Button) view.findViewById(R.id.reupload);
	}

	public final void showNoNetworkText(CharSequence text) {
		// statusTip is shared by the no-network and wait-upload messages.
		statusTip.setText(text);
        if(state != ProgressState.SHOW_NONETWORK_TEXT)
        	switchState(ProgressState.SHOW_NONETWORK_TEXT);
	}

	public final void showWaitUpload(int num) {		
		String message = getResources().getString(R.string.ps_wait_for_upload, num);
		statusTip.setText(message);
       // SHOW_WAIT_UPLOAD_TEXT hides the whole panel in switchState, so the panel is gone after
       // this call even though the text is updated.
       if(state != ProgressState.SHOW_WAIT_UPLOAD_TEXT)
        	switchState(ProgressState.SHOW_WAIT_UPLOAD_TEXT);
	}
	
	//update UI status 
	public final void updateProgress(long taskId, Bitmap thumbnail_bitmap, int uploadedSize,
									int size) {	
		if (thumbnail_bitmap == null) {
			LoggerFactory.getLogger("PSFloatProgressWindow").error("updateThumbnail bitmap null");
		} else {
			thumbnail.setImageBitmap(thumbnail_bitmap);
		}
		
		// Integer percentage, for example 350 of 1000 gives 35. size must be non-zero because it
		// is a divisor.
		progressBar.setProgress(uploadedSize * 100 / size);
		
		int rate = uploadedSize * 100 / size;
		progressRate.setText(getResources().getString(R.string.ps_uploading_rate, rate));

		String uploadedFormat = SizeFormatter.formatSize(uploadedSize);
		String totalFormat = SizeFormatter.formatSize(size);
		String strSize = getResources().getString(R.string.ps_uploading_size, uploadedFormat, totalFormat);		
		progressSize.setText(Html.fromHtml(strSize));
		
		// Progress is reported to the singleton on every update, even when the state does not
		// change.
		PSProgressReporter.getInstance().updateProgress(taskId, uploadedSize, size);        
		
		// The state is switched only on change, so repeated progress updates leave visibility
		// alone.
		if(state != ProgressState.SHOW_UPLOADING_MESSAGE)
			switchState(ProgressState.SHOW_UPLOADING_MESSAGE);
	}
	
	//update UI status 
	public final void setRemainPhotos(int remainNum) {		
		String message = getResources().getString(R.string.ps_float_window_remain_photos, remainNum);
		remainTip.setText(message);

	}	
	
	public final void showFailed(int failedNum) {		
		String strFailedTip = getResources().getString(R.string.ps_upload_failed_same_photos, failedNum);
		failedTip.setText(strFailedTip); 
        if(state != ProgressState.SHOW_FAILED_MESSAGE)
        	switchState(ProgressState.SHOW_FAILED_MESSAGE);
	}	
	
	public final void hide(){
		// Unlike the other methods, this always calls switchState, even if the state is already
		// SHOW_NONE.
		switchState(ProgressState.SHOW_NONE);
	}

	public final ProgressState getState(){
		return state;
	}
	
	public final void setReuploadListener(OnClickListener listener){
		reuploadButton.setOnClickListener(listener);
	}
	
    //hidden all the time if no message to show
    private void switchState(ProgressState newState)
    {
    	// The state is stored before the switch, so getState reflects the new state even for the
    	// cases that return early.
    	state = newState;
    	
        switch (state)
        {
            case SHOW_UPLOADING_MESSAGE:
            	singleTextLayout.setVisibility(View.GONE);
            	failedLayout.setVisibility(View.GONE);
            	uploadingLayout.setVisibility(View.VISIBLE);
                break;

            case SHOW_WAIT_UPLOAD_TEXT:
            	// Returning here skips the block below that would make the panel visible again.
            	setVisibility(View.GONE);	
            	return;
            	
            case SHOW_NONETWORK_TEXT:
            	uploadingLayout.setVisibility(View.GONE);
            	failedLayout.setVisibility(View.GONE);
            	singleTextLayout.setVisibility(View.VISIBLE);
            	break;
            	
            case SHOW_FAILED_MESSAGE:
            	uploadingLayout.setVisibility(View.GONE);
            	singleTextLayout.setVisibility(View.GONE);
            	failedLayout.setVisibility(View.VISIBLE);
                break;
                
            case SHOW_NONE:
            	setVisibility(View.GONE);
            	return;
        }
        
		// The three states that show a child layout also make the panel itself visible if it is
		// not already.
		if(state != ProgressState.SHOW_NONE
			&& state != ProgressState.SHOW_WAIT_UPLOAD_TEXT
			&& getVisibility() != View.VISIBLE)
		{
			setVisibility(View.VISIBLE);
		}
	}
}
