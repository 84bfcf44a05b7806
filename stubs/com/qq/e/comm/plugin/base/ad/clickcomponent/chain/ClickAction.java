// Stand-in for the ad SDK's step of a click chain.
package com.qq.e.comm.plugin.base.ad.clickcomponent.chain;

public class ClickAction {
    public final String name;

    public ClickAction(String name) {
        this.name = name;
    }
}
