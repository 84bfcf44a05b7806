/*
 * Declares a one-method mapping that turns a Source value into a Result.
 */
package app.note2;

public interface Converter<Result, Source> {

    public Result convert(Source source);
}
