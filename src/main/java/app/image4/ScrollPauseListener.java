/*
 * Pauses and resumes a Pausable as a list view's scroll state changes, and forwards every scroll
 * callback to an optional wrapped listener.
 */
package app.image4;

import android.widget.AbsListView;

public class ScrollPauseListener implements AbsListView.OnScrollListener {
  public Pausable pausable;
  
  public final boolean pauseOnTouchScroll;
  
  public final boolean pauseOnFling;
  
  public final AbsListView.OnScrollListener scrollListener;
  
  /**
   * With no wrapped listener, the callbacks serve only for pausing.
   */
  public ScrollPauseListener(Pausable pausable, boolean pauseOnTouchScroll, boolean pauseOnFling) {
    this(pausable, pauseOnTouchScroll, pauseOnFling, null);
  }
  
  public ScrollPauseListener(Pausable pausable, boolean pauseOnTouchScroll, boolean pauseOnFling, AbsListView.OnScrollListener scrollListener) {
    this.pausable = pausable;
    this.pauseOnTouchScroll = pauseOnTouchScroll;
    this.pauseOnFling = pauseOnFling;
    this.scrollListener = scrollListener;
  }
  
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    if (this.scrollListener != null)
      this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount); 
  }
  
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // State 0 (idle) always resumes. State 2 (fling) and state 1 (touch scroll) each pause only
    // when their own flag is set.
    switch(scrollState) {
    	case 0 :
    		this.pausable.resume();
    		break;
    	case 2 :
    		if (this.pauseOnFling) 
    			pausable.pause();
    		break;
    	case 1 :
    		if (this.pauseOnTouchScroll) 
    			pausable.pause();  
	}
     
    // The wrapped listener is called after the pause or resume, for every state.
    if (this.scrollListener != null)
      this.scrollListener.onScrollStateChanged(view, scrollState); 
  }
}
