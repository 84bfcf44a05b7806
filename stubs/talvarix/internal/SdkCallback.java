// Stand-in for the carrier SDK's command-service callback: where the service asks the host for the open-id ticket and the OAID.
package talvarix.internal;

public abstract class SdkCallback {
    public abstract String getOpenIdTicket();

    public abstract String getOAID();
}
