// Stand-in for the contacts sync SDK's access server list: keeps the servers the cloud named for this run.
package com.tencent.qqpim.sdk.sync.datasync.dhw;

import java.util.ArrayList;
import java.util.List;

public class AccServerConfig {
    private static final List<ServerAddr> saved = new ArrayList<ServerAddr>();
    private final List<ServerAddr> servers = new ArrayList<ServerAddr>();

    public void addSrv(String ip, int port) {
        servers.add(new ServerAddr(ip, port));
    }

    public void saveList() {
        synchronized (saved) {
            saved.clear();
            saved.addAll(servers);
        }
    }
}
