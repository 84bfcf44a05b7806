/*
 * Two tests build the old home screen after pausing frames, marking external storage as mounted
 * and giving the photo stream service's binder to any bind of that service. One taps the disk
 * button and then the photo stream button, and checks which screen each tap starts. The other sets
 * a notification link on the notice text and checks the link that the started screen receives.
 */
package com.qq.qcloud.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;

import com.qq.qcloud.R;
import com.qq.qcloud.disk.RemoteActivity;
import com.qq.qcloud.ps.PSIntroduceActivity;
import com.qq.qcloud.ps.core.PSService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

/** The old home screen's buttons open the disk browser, and the photo stream's intro while the account's photo stream is off. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void theHomeButtonsOpenTheDiskAndThePhotoStreamIntro() {
        // With the shadow Choreographer paused, frame callbacks don't run on their own while the
        // test drives the screen.
        ShadowChoreographer.setPaused(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // Android hands the home screen the binder of the photo stream service it binds.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PSService.class),
                Robolectric.setupService(PSService.class).onBind(null));
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();

        home.get().findViewById(R.id.velnelia_disk).performClick();
        // getNextStartedActivity removes the intent it returns, so the later check reads the photo
        // stream tap's intent, not this one.
        assertEquals(RemoteActivity.class.getName(),
                shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());

        // The screen is paused and resumed between the taps, as when the user leaves it and comes
        // back.
        home.pause().resume();
        home.get().findViewById(R.id.velnelia_ps).performClick();
        assertEquals(PSIntroduceActivity.class.getName(),
                shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNotificationLinkOpensWithItsCaseKept() {
        ShadowChoreographer.setPaused(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PSService.class),
                Robolectric.setupService(PSService.class).onBind(null));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        home.findViewById(R.id.notifyText).setTag(R.id.notify_url, "www.example.com/Share/AbC?k=XyZ");
        home.onNotifyClick(null);
        assertEquals("http://www.example.com/Share/AbC?k=XyZ",
                shadowOf(home).getNextStartedActivity().getData().toString());
    }
}
