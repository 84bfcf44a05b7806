package model;

/**
 * The outcome of the privacy agreement prompt, handed to PrivacyCallback.
 */
public class PrivacyResult {
}
