/*
 * Base for bottom-anchored operation dialogs. onCreate makes the window fill the screen with
 * bottom gravity, inflates a shared layout and appends the subclass's createContentView into its
 * container, and onStart then plays a slide-in with a background fade. dismissWithAnimation plays
 * the matching exit animations and calls dismiss only when the slide-out ends. The dismissed and
 * animating flags are shared across these paths: animating blocks repeat exits and swallows
 * key-ups mid-animation. Taps on the cancel button or the background, and the back key, report
 * onCancelled to the listener.
 */
package operation;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.qq.qcloud.R;
import com.qq.qcloud.utils.CollectionUtils;
import ui.dialog.TouchInterceptDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class OperationDialog extends TouchInterceptDialog implements View.OnClickListener{
    public interface OperationListener {
        public void onCancelled();
    }

    public OperationListener listener;
    
    public void setListener(OperationListener listener) {
        this.listener = listener;
    }
    
    /**
     * Created in the two-argument constructor, which the one-argument constructor delegates to, so
     * it is never null after construction; setSelectedIds refills this same list rather than
     * replacing it.
     */
    public List<Integer> selectedIds;
    public List<Integer> getSelectedIds(){
    	return selectedIds;
    }
    /**
     * A null or empty argument leaves the list empty, and any caller holding the list from
     * getSelectedIds sees the new contents.
     */
    public void setSelectedIds(List<Integer> selected){
    	selectedIds.clear();
    	if (CollectionUtils.isNotEmpty(selected)){
    		selectedIds.addAll(selected);
    	}
    }
    
    /**
     * Returns null for null input and an empty list for an empty one; otherwise each pair's item
     * id in order, ignoring the Boolean, so items with ids 0, 1 and 18 give [0, 1, 18].
     */
    public static List<Integer> extractIds(List<Pair<OperationItem,Boolean>> items){
    	if (items==null) {
    		return null;
    	}
    	
    	List<Integer> ids=new ArrayList<Integer>();
    	for(Pair<OperationItem,Boolean> pair:items)
    		ids.add(pair.first.id);
    	return ids;
    }
    
    public abstract View createContentView();
    
    ////////UI related//////
	public View rootView;
	public LinearLayout operationContainer;
	public View dialogBg;
	public View cancelButton;
    
    /**
     * Starts true, becomes false when initViews and onStart run, and turns true again as soon as
     * an animated dismissal begins, before the exit animation finishes.
     */
    public boolean dismissed = true;
    /**
     * Set only by the slide animation callbacks on rootView; the background fade never touches it.
     */
    public boolean animating;
    
    public boolean isDismissed() {
        return dismissed;
    }
    
    public boolean isAnimating(){
    	return animating;
    }
    
    public OperationDialog(Context context, int theme) {
        super(context, theme);
        selectedIds=new ArrayList<Integer>();
    }
    
    public OperationDialog(Context context) {
        this(context, 1);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        animating = false;
    }

    public void hideCancelButton() {
        cancelButton.setVisibility(View.GONE);
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
        dismissed = true;
    }
    
    /**
     * Prevents a second exit animation, for example when the cancel button is tapped twice during
     * one slide-out.
     */
    public void dismissIfNotAnimating() {
        if (!animating) {
            dismissWithAnimation();
        }
    }
    
    public final void dismissWithAnimation() {
        dismissed = true;
        // Both views are assigned in initViews, so before onCreate has run there is nothing to
        // animate and the dialog closes at once.
        if (operationContainer == null) {
            dismiss();
            return;
        }
        
        if (dialogBg == null) {
            dismiss();
            return;
        }
        
        Animation opAnim = AnimationUtils.loadAnimation(getContext(), 
                R.anim.dialog_slide_bottom_out);
        Animation bgAnim = AnimationUtils.loadAnimation(getContext(), 
                R.anim.alpha_close_exit);
        
        // Only the slide-out drives dismissal; the fade runs alongside, but its end is not
        // observed.
        opAnim.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                
                dismiss();
            }
        });
        
        rootView.startAnimation(opAnim);
        dialogBg.startAnimation(bgAnim);
    }
    
    public final void showAnimation() {
        Animation opAnim = AnimationUtils.loadAnimation(getContext(), 
                R.anim.dialog_slide_bottom_in);
        Animation bgAnim = AnimationUtils.loadAnimation(getContext(), 
                R.anim.alpha_close_enter);
        
        opAnim.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }
        });
        
        rootView.startAnimation(opAnim);
        dialogBg.startAnimation(bgAnim);
    }
    
    /**
     * Runs from onCreate, so setLayoutNoLimits must be called before the dialog is first shown to
     * have any effect.
     */
    public void setupWindow() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM;
        if (layoutNoLimits) {
        	lp.flags |= 0x400;// WindowManager.LayoutParams.FLAG_FULLSCREEN
        }
        window.setAttributes(lp);
    }
    public boolean layoutNoLimits;
    public void setLayoutNoLimits(boolean layoutNoLimits){
    	this.layoutNoLimits = layoutNoLimits;
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The operation container is registered as well, but its id matches neither branch, so its
        // clicks do nothing. The listener hears onCancelled even when an animation blocks the
        // dismissal.
        if (id == R.id.btn_dialog_cancel
                || id == R.id.dialog_operation_bg) {
            dismissIfNotAnimating();
            
            if (listener != null) {
                listener.onCancelled();
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setupWindow();
        
        initViews();
    }
    
    public void initViews() {
    	setContentView(R.layout.dialog_operate_base);
        rootView = findViewById(R.id.rootView);
        operationContainer = (LinearLayout) findViewById(R.id.layout_operation_container);
        dialogBg = findViewById(R.id.dialog_operation_bg);
        cancelButton = findViewById(R.id.btn_dialog_cancel);
        
        operationContainer.setOnClickListener(this);
        dialogBg.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Built only after setContentView so the container exists, and appended after any children
        // the base layout already gives it.
        View contentView = createContentView();
        operationContainer.addView(contentView);

        dismissed = false;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        dismissed = false;
        
        showAnimation();
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key up is consumed while animating. Otherwise a back key up reports a cancel before
        // the default handling.
        if (animating) {
            return true;
        }
        
        if (listener != null && keyCode == KeyEvent.KEYCODE_BACK) {
            listener.onCancelled();
        }
        
        // For the back key, the base Dialog handling cancels a cancelable dialog, which ends in
        // dismiss without the exit animation.
        return super.onKeyUp(keyCode, event);
    }

}
