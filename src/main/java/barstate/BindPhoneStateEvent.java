package barstate;

/**
 * Posted when the user's phone binding may have changed, so the yellow bars are checked again.
 */
public class BindPhoneStateEvent {
}
