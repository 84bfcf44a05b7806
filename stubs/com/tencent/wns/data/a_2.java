// Stand-in for the WNS client library: where the client keeps its files.
package com.tencent.wns.data;

/** a: the folder, under the app's files folder, that holds the client's logs. */
public final class a_2 {
    public static final String a = "wns" + java.io.File.separator + "logs";

    private a_2() {
    }
}
