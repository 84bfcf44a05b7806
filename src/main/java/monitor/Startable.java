/*
 * Contract for anything that can be started; the factory starts samplers through it.
 */
package monitor;

public interface Startable {
    void start();;
}
