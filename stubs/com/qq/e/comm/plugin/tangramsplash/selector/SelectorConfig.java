// Stand-in for the splash ad SDK's order selection settings and the state of the current selection.
package com.qq.e.comm.plugin.tangramsplash.selector;

import com.qq.e.comm.plugin.base.ad.model.PlacementModel;

public class SelectorConfig {
    /** The app, position and signature the current selection is made for. */
    public static class SelectorState {
        public String appId;
        public String placementId;
        public String sign;
        public PlacementModel placementModel;
        public String posId;
        public com.qq.e.comm.constants.LoadAdParams loadAdParams;
    }

    /** How many orders of each kind the selection could choose from. */
    public static class OrderCountInfo {
        public int effectListCount;
        public int brandListCount;
        public int cpdCount;
        public int cpmCount;
        public int emptyCount;
    }

    public static final SelectorState selectorState = new SelectorState();
    public static final SelectorConfig selectorConfig = new SelectorConfig();
}
