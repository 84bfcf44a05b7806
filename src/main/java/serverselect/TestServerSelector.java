/*
 * Chooses one fixed test server for the current network and then lets the caller step through
 * other ports on the same host. The constructor takes either a JSON object with wifi, per-carrier
 * mobile and default addresses, or one plain address used for every network. reset reloads the
 * port list, picks the address for Wi-Fi or the detected carrier, splits it into host and port and
 * returns a single profile. nextProfile then hands out one profile per port until the list runs
 * out. ports and portIndex are shared by reset, loadPorts and nextProfile, so reset must run
 * before nextProfile.
 */
package serverselect;

import com.tencent.base.data.Convert;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.ServiceProvider;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.ConfigStore;
import com.tencent.wns.session.ServerProfile;
import dn.Log2;

import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class TestServerSelector extends ServerSelector {
    public int portIndex = 0;
    public int[] ports = null;
    public String host;
    public int port;
    public String wifiServer;
    public String cmccServer;
    public String unicomServer;
    public String telecomServer;
    public String defaultServer;
    public boolean tryPort;

    public TestServerSelector(String serverSpec) {
        // Only input starting with "{" is parsed as JSON; any other value, null included, is
        // copied into all five server fields.
        if (serverSpec != null && serverSpec.startsWith("{")) {
            try {
                JSONObject root = new JSONObject(serverSpec);
                String wifi = root.getString("wifi");
                JSONObject mobile = root.getJSONObject("mobile");
                String cmcc = mobile.getString("cmcc");
                String unicom = mobile.getString("unicom");
                // serverSpec is reused to hold the telecom address, since the raw spec is not
                // needed after parsing.
                serverSpec = mobile.getString("telecom");
                String defaultValue = root.getString("default");
                this.wifiServer = wifi;
                this.cmccServer = cmcc;
                this.unicomServer = unicom;
                this.telecomServer = serverSpec;
                this.defaultServer = defaultValue;
                // Port retry stays on unless try_port is present and false.
                if (root.has("try_port")) {
                    this.tryPort = root.getBoolean("try_port");
                } else {
                    this.tryPort = true;
                }
            } catch (JSONException e) {
                // A missing key or bad JSON clears every address, so reset later returns null, and
                // tryPort keeps its default of false.
                this.wifiServer = this.cmccServer = this.unicomServer = this.telecomServer = this.defaultServer = null;
                Log2.logError("TestServerManager", "Debug IP Format Error : ", e);
            } catch (Exception e) {
                // Other exceptions leave whichever fields were already assigned.
                Log2.logError("TestServerManager", "Debug IP Format Error : ", e);
            }
        } else {
            this.wifiServer = this.cmccServer = this.unicomServer = this.telecomServer = this.defaultServer = serverSpec;
        }
    }

    @Override
    public boolean shouldRetry() {
        return false;
    }

    @Override
    public ServerProfile[] reset(boolean flag, boolean flag1) {
        this.loadPorts();
        String address = null;
        ServiceProvider provider;
        // Wi-Fi takes precedence over the carrier, and an unrecognised provider falls back to
        // defaultServer.
        if (NetworkDash.isWifi()) {
            address = this.wifiServer;
        } else if ((provider = NetworkDash.getProvider()) == ServiceProvider.CHINA_MOBILE) {
            address = this.cmccServer;
        } else if (provider == ServiceProvider.CHINA_UNICOM) {
            address = this.unicomServer;
        } else if (provider == ServiceProvider.CHINA_TELECOM) {
            address = this.telecomServer;
        } else {
            address = this.defaultServer;
        }

        // No address for this network means no profiles at all.
        if (address == null) {
            return null;
        }

        try {
            int index = address.lastIndexOf(':');
            if (index >= 0 && index < address.length() - 1) {
                this.host = address.substring(0, index);
                this.port = Convert.strToInt(address.substring(index + 1), 0);
            } else {
                Log2.logWarning("TestServerManager", "Server Format Error, Change to Null Server");
                // This branch still returns a profile, with a null host and port 0.
                this.host = null;
                this.port = 0;
            }
        } catch (PatternSyntaxException e) {
            Log2.logException("TestServerManager", "reset NullPointerException", e);
            return null;
        }

        ServerProfile[] profiles = new ServerProfile[]{new ServerProfile(this.host, this.port, 1, 7)};
        Log2.logInfo("TestServerManager", "reset " + profiles[0]);
        return profiles;
    }

    @Override
    public boolean save(ServerProfile profile) {
        // Nothing is stored; it always reports success.
        Log2.logInfo("TestServerManager", "save");
        return true;
    }

    @Override
    public ServerProfile[] nextProfile(ServerProfile profile, int code) {
        Log2.logInfo("TestServerManager", "getNext");
        // Each call consumes the next entry of ports on the original host. With the default ports,
        // successive calls yield 80, 443, 8080 and 14000, then null. portIndex only returns to 0
        // when reset calls loadPorts.
        return profile != null && this.tryPort && this.portIndex < this.ports.length ? new ServerProfile[]{new ServerProfile(profile.e(), this.ports[this.portIndex++], profile.c(), profile.g())} : null;
    }

    // Reads the comma-separated "accPort" setting; falls back to the default ports when it is malformed or nothing usable is loaded
    public final void loadPorts() {
        // Restarts port cycling from the first entry.
        this.portIndex = 0;
        boolean valid = true;
        String accPort = null;
        ConfigStore config;
        // When accPort is absent, ports keeps the array from an earlier call, or gets the defaults
        // if there is none yet.
        if ((accPort = (String)(config = ConfigManager.getInstance().getCache()).getValue("accPort", null)) != null) {
            valid = true;
            String[] parts = null;

            try {
                parts = accPort.split(",");
            } catch (PatternSyntaxException e) {
                valid = false;
            }

            if (parts != null) {
                this.ports = new int[parts.length];

                int index = 0;

                for(int count = parts.length; index < count; ++index) {
                    String part = parts[index];

                    try {
                        // Integer.parseInt rejects surrounding spaces, so "80, 443" counts as
                        // malformed.
                        this.ports[index] = Integer.parseInt(part);
                    } catch (NumberFormatException e) {
                        valid = false;
                        // Entries after the bad one stay 0, but valid is now false, so the
                        // defaults replace the array.
                        break;
                    }
                }
            }
        }

        // For example, "80,x" fails on "x" and an empty setting splits into one empty piece that
        // fails parsing; both end with the default ports.
        if (this.ports == null || this.ports.length <= 0 || !valid) {
            this.ports = new int[]{80, 443, 8080, 14000};
        }

    }
}
