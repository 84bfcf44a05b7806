/*
 * The access-point list has five tagged fields, 0 to 4, and all of them are optional. readFrom
 * keeps the current value of any int field that is missing. The two host lists are read with a
 * template, and writeTo leaves out any list that is null.
 */
package talvarix.internal;

import java.util.ArrayList;

/**
 * The server's list of access points: a result code, how many seconds the list stays valid, the
 * network type it is for, and the IPv4 and IPv6 "host:port" entries.
 */
public final class IpListResponse extends ProtoMessage {
    /**
     * This is the template passed to readValue. Its single String element tells the stream to
     * decode tags 3 and 4 as lists of strings. It is shared and static, so it must not be
     * modified.
     */
    static ArrayList<String> hostsDefault = new ArrayList<>();

    static {
        hostsDefault.add("");
    }

    public int code = 0;
    public int validSeconds = 0;
    public int netType = 0;
    public ArrayList<String> ipv4Hosts = null;
    public ArrayList<String> ipv6Hosts = null;

    public IpListResponse() {
    }

    @Override public final void display(StringBuilder sb, int indentFactor) {
        StructPrinter fd = new StructPrinter(sb, indentFactor);
        fd.displayInt(code, "code");
        fd.displayInt(validSeconds, "validSeconds");
        fd.displayInt(netType, "netType");
        // String.valueOf prints a null list as "null" instead of throwing.
        fd.displayString(String.valueOf(ipv4Hosts), "ipv4Hosts");
        fd.displayString(String.valueOf(ipv6Hosts), "ipv6Hosts");
    }

    @Override public final void displaySimple(StringBuilder sb, int indentFactor) {
        StructPrinter fd = new StructPrinter(sb, indentFactor);
        fd.displaySimpleInt(code, true);
        fd.displaySimpleInt(validSeconds, true);
        fd.displaySimpleInt(netType, true);
        fd.displaySimpleString(String.valueOf(ipv4Hosts), true);
        fd.displaySimpleString(String.valueOf(ipv6Hosts), false);
    }

    @SuppressWarnings("unchecked")
    @Override public final void readFrom(ByteReader st) {
        code = st.readInt(code, 0, false);
        validSeconds = st.readInt(validSeconds, 1, false);
        netType = st.readInt(netType, 2, false);
        // The unchecked cast relies on the template: the stream builds a list of the template's
        // element type.
        ipv4Hosts = (ArrayList<String>) st.readValue(hostsDefault, 3, false);
        ipv6Hosts = (ArrayList<String>) st.readValue(hostsDefault, 4, false);
    }

    @Override public final void writeTo(ByteWriter st) {
        st.writeInt(code, 0);
        st.writeInt(validSeconds, 1);
        st.writeInt(netType, 2);
        // Null lists are skipped, so a response with no IPv4 or IPv6 hosts writes only the three
        // int tags.
        if (ipv4Hosts != null) {
            st.writeList(ipv4Hosts, 3);
        }
        if (ipv6Hosts != null) {
            st.writeList(ipv6Hosts, 4);
        }
    }
}
