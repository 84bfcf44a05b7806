// Stand-in for the hotfix auxiliary dex: the marker class that patchable classes name so they are not verified early.
package com.tencent.hotfix.auxiliary;

public class AntiLazyLoad {
}
