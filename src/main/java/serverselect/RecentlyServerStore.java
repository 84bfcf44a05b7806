package serverselect;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.base.Global;
import com.tencent.wns.session.RecentlyServerData;
import com.tencent.wns.session.ServerProfile;

/**
 * Remembers, for each network (by its key), the server the last good session used, so the next
 * session on that network tries it first. Kept in the app's preferences as "ip|port|protocol|type".
 */
public final class RecentlyServerStore {
    private static final String PREFS = "wns_recently_server";
    private static final RecentlyServerStore INSTANCE = new RecentlyServerStore();

    private RecentlyServerStore() {
    }

    public static RecentlyServerStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return Global.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The data remembered for the network, or null. */
    public RecentlyServerData getData(String key) {
        String value = prefs().getString(key, null);
        if (value == null) {
            return null;
        }
        String[] parts = value.split("\\|");
        if (parts.length != 4) {
            return null;
        }
        try {
            return new RecentlyServerData(new ServerProfile(parts[0], Integer.parseInt(parts[1]),
                    Integer.parseInt(parts[2]), Integer.parseInt(parts[3])));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void saveData(String key, RecentlyServerData data) {
        ServerProfile p = data == null ? null : data.getServerProfile();
        if (p == null) {
            prefs().edit().remove(key).apply();
            return;
        }
        prefs().edit().putString(key, p.getServerIp() + "|" + p.getServerPort() + "|" + p.getProtocol()
                + "|" + p.getServerType()).apply();
    }
}
