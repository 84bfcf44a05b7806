package dualsim.common;

/**
 * The app side of IPhoneInfoBridge: it answers the king card code's questions about the phone,
 * across processes through the Binder stub.
 */
public abstract class PhoneInfoBridge extends IPhoneInfoBridge.Stub {
}
