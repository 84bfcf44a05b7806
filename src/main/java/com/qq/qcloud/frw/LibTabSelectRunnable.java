package com.qq.qcloud.frw;

/**
 * Opens the library tab at this index once the pager is laid out (posted from onStart).
 */
class LibTabSelectRunnable implements Runnable {
    private final TabLibsFragment fragment;
    private final int index;

    LibTabSelectRunnable(TabLibsFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void run() {
        fragment.viewPager.setCurrentItem(index, false);
    }
}
