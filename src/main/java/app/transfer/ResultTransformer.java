/*
 * Turns a source and a condition into a result through one method.
 */
package app.transfer;

public interface ResultTransformer<Result, Source, Condition> {
    Result transform(Source source, Condition condition);
}
