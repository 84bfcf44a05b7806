package message;

/**
 * Common base of every protocol buffer message and of every field inside one, so that a decoded
 * body or one of its fields can be handed around under one type.
 */
public abstract class MessageBase {
    /** True when the value was set or decoded. */
    public abstract boolean has();
}
