package com.qq.qcloud;

import static org.junit.Assert.assertEquals;

import com.qq.qcloud.global.ui.MainFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: privacy terms, sign-in, then the main screen, as the README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theAppSignsInAndReachesTheMainScreen() throws Exception {
        new Start().start();
        assertEquals(MainFrameActivity.class, Start.lastScreen.getClass());
    }
}
