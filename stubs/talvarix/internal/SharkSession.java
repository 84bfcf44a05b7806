// Stand-in for the carrier SDK's login session of the command service: its user token and guid.
package talvarix.internal;

public interface SharkSession {
    String getToken();

    String getGuid();
}
