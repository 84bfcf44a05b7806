/*
 * A headless fragment that owns a Loader and ties it to the fragment lifecycle: loads resume on
 * start and pause on stop, and the loader is shut down on destroy. from() returns a single
 * instance per FragmentManager, found by a fixed tag. It must run on the main thread, since the
 * shared map and handler are not synchronized.
 */
package corona.graffito.visual;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.collection.ArrayMap;

import corona.graffito.load.Loader;

import java.util.Map;

@TargetApi(11)
public class LoaderFragment extends Fragment implements VisualLoadable {

    /**
     * Holds fragments whose add transaction has been committed but may not yet be found by tag, so
     * a second from() in the meantime reuses one instead of adding another.
     */
    private static Map<FragmentManager, LoaderFragment> gPendingMap = new ArrayMap<>();
    private static Handler gHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            gPendingMap.remove((FragmentManager)msg.obj);
            return true;
        }
    });

    final Loader loader;

    public static LoaderFragment from(FragmentManager fm) {
        LoaderFragment fragment = (LoaderFragment)fm.findFragmentByTag("Graffito.Loadable.Visual");
        if (fragment == null) {
            //Check pending tasks
            fragment = gPendingMap.get(fm);
        }

        if (fragment == null) {
            fragment = new LoaderFragment();
            gPendingMap.put(fm, fragment);

            // The message removes this entry from the map once the main looper handles it; after
            // that, lookups rely on findFragmentByTag.
            gHandler.obtainMessage(0, fm).sendToTarget();
            fm.beginTransaction().add(fragment, "Graffito.Loadable.Visual").commitAllowingStateLoss();
        }

        return fragment;
    }

    public LoaderFragment() {
        super();
        loader = new Loader(Loader.main(), Looper.getMainLooper());
    }

    @Override
    public Loader getLoader() {
        return loader;
    }

    @Override
    public void onDestroy() {
        // The loader is shut down before the superclass's onDestroy runs.
        loader.shutdown();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        loader.resumeAll();
    }

    @Override
    public void onStop() {
        loader.pauseAll();
        super.onStop();
    }

}
