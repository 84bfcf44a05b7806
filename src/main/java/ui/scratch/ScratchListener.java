/*
 * Receives scratch progress, the completion event, and the end of the completion animation.
 */
package ui.scratch;

public interface ScratchListener {
    void onScratchUpdate(int scrapedPercent, int scrapedDp);

    void onComplete();

    void onCompleteAnimationEnd();
}
