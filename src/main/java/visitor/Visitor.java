package visitor;

/**
 * Does something to an object handed to it; visitForResult reports whether that worked.
 */
public abstract class Visitor<T> {
    public abstract void visit(T src);

    public abstract boolean visitForResult(T src);
}
