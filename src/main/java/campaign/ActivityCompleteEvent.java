package campaign;

/**
 * Posted when the user has completed a campaign activity, so the tools tab can show its red dot.
 */
public class ActivityCompleteEvent {
}
