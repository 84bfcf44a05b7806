package sample.listener;

import visitor.Visitor;

/**
 * Visiting opens the target, while visiting for a result closes it.
 */
public class TargetVisitor extends Visitor<Target2> {

    @Override
    public void visit(Target2 src) {
        src.open();
    }

    @Override
    public boolean visitForResult(Target2 src) {
        src.close();
        // Always reports success once close returns.
        return true;
    }
}
