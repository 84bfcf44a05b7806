// Stand-in for the remote config SDK's MMKV storage part; its nested a_2 is what the app hands to the client, and no SDK data is stored here.
package com.tencent.rdelivery.dependencyimpl;

public class MmkvStorage {

    public static class a_2 {
    }
}
