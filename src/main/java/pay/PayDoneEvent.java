package pay;

/**
 * Posted when the user comes back from a payment page, so screens that show the membership state
 * can refresh it.
 */
public class PayDoneEvent {
}
