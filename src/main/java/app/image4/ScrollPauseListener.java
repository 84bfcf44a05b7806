package app.image4;

import android.widget.AbsListView;

/**
 * Pauses work while the list scrolls and resumes it once scrolling stops, then forwards every
 * event to an optional wrapped listener.
 */
public class ScrollPauseListener implements AbsListView.OnScrollListener {
  public Pausable pausable;
  
  public final boolean pauseOnTouchScroll;
  
  public final boolean pauseOnFling;
  
  public final AbsListView.OnScrollListener scrollListener;
  
  public ScrollPauseListener(Pausable paramPausable, boolean paramBoolean1, boolean paramBoolean2) {
    this(paramPausable, paramBoolean1, paramBoolean2, null);
  }
  
  public ScrollPauseListener(Pausable paramPausable, boolean paramBoolean1, boolean paramBoolean2, AbsListView.OnScrollListener paramOnScrollListener) {
    this.pausable = paramPausable;
    this.pauseOnTouchScroll = paramBoolean1;
    this.pauseOnFling = paramBoolean2;
    this.scrollListener = paramOnScrollListener;
  }
  
  @Override
  public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {
    if (this.scrollListener != null)
      this.scrollListener.onScroll(paramAbsListView, paramInt1, paramInt2, paramInt3); 
  }
  
  @Override
  public void onScrollStateChanged(AbsListView paramAbsListView, int i) {
    switch(i) {
    	// 0 is idle, 1 touch scroll and 2 fling in AbsListView.OnScrollListener; idle always
    	// resumes.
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
     
    if (this.scrollListener != null)
      this.scrollListener.onScrollStateChanged(paramAbsListView, i); 
  }
}
