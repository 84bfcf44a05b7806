package com.tencent.wns.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Receives the configuration the server sends and keeps the server IP list it carries, under the
 * key "OptimumIP" of any section. An IP list is a text of entries "ip:port:type:operator" split by
 * ';' (type and operator may be left out, and count as 0).
 */
public class ServerConfig {
    public static final String DEFAULT_DOMAIN = "wns.server.example";
    private static final String IP_LIST_KEY = "optimumip";

    private List<IpEntry> ipList = new ArrayList<IpEntry>();

    /** The keys of cfg and of its sections come case-insensitive. */
    public synchronized void onConfigUpdate(Map<String, Map<String, Object>> cfg) {
        for (Map<String, Object> section : cfg.values()) {
            Object value = section == null ? null : section.get(IP_LIST_KEY);
            if (value instanceof String) {
                ipList = parseIpList((String) value);
            }
        }
    }

    public synchronized List<IpEntry> getIpList() {
        return new ArrayList<IpEntry>(ipList);
    }

    public static List<IpEntry> parseIpList(String data) {
        List<IpEntry> list = new ArrayList<IpEntry>();
        if (data == null) {
            return list;
        }
        for (String item : data.split(";")) {
            String[] parts = item.trim().split(":");
            if (parts.length < 2) {
                continue;
            }
            try {
                int port = Integer.parseInt(parts[1].trim());
                int type = parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 0;
                int operator = parts.length > 3 ? Integer.parseInt(parts[3].trim()) : 0;
                list.add(new IpEntry(parts[0].trim(), port, type, operator));
            } catch (NumberFormatException e) {
                // an entry that is not well formed is left out
            }
        }
        return list;
    }
}
