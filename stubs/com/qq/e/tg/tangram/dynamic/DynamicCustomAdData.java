// Stand-in for the ad SDK's custom data of a dynamic ad, which the plug-in formats into the ad's data string.
package com.qq.e.tg.tangram.dynamic;

public class DynamicCustomAdData {
}
