/*
 * Contract for work that can be paused and resumed later.
 */
package app.image4;

public interface Pausable {
    void pause();

    void resume();
}
