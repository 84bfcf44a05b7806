package model3;

/**
 * One entry of a recorded group of dropped-frame data, handed on as a list to batch listeners.
 */
public class BatchRecord {
}
