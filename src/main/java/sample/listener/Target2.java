/*
 * Empty open and close hooks that TargetVisitor invokes on services.
 */
package sample.listener;

public class Target2 {

    public void open() {
    }

    public void close() {
    }

}
