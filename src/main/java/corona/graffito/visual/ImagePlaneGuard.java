/*
 * Closes Image objects tied to an ImagePlane once that plane is garbage-collected. Images are
 * registered under a 64-bit identity of their plane; protect wraps the plane in a weak PlaneRef
 * bound to a reference queue, and a main-thread idle handler drains that queue, takes each
 * collected plane's images out of the mapping and closes those still open. The single shared
 * instance installs itself as the idle handler when created, posting to the main thread if needed,
 * and register and unregister require the main thread.
 */
package corona.graffito.visual;

import android.os.Looper;
import android.os.MessageQueue;

import androidx.collection.LongSparseArray;

import corona.graffito.image.Image;
import corona.graffito.util.Contexts;
import corona.graffito.util.Objects;
import corona.graffito.util.Preconditions;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImagePlaneGuard implements Runnable,
        MessageQueue.IdleHandler {

    /**
     * Carries the plane's id because the referent is already cleared when the reference is polled.
     */
    public static class PlaneRef<R> extends WeakReference<ImagePlane<?>> {
        private final long id;
        public PlaneRef(ImagePlane<?> image, long id, ReferenceQueue<ImagePlane<?>> queue) {
            super(image, queue);
            this.id = id;
        }
    }

    public static final ImagePlaneGuard gGuard = new ImagePlaneGuard();

    public static ImagePlaneGuard getGuard() {
        return gGuard;
    }

    private final LongSparseArray<List<Image<?>>> mapping;
    private final ReferenceQueue<ImagePlane<?>> queue;
    /**
     * Reused buffer for the images of one collected plane; emptied after each reference is
     * handled.
     */
    private final List<Image<?>> temp;
    private final Set<PlaneRef<?>> refs;

    private ImagePlaneGuard() {
        refs = Collections.synchronizedSet(new HashSet<PlaneRef<?>>());
        mapping = new LongSparseArray<>();
        queue = new ReferenceQueue<>();
        temp = new ArrayList<>();
        // Installs the idle handler right away, so protected planes are checked whenever the main
        // thread goes idle.
        run();
    }

    public <R extends ImagePlane<R>> long protect(ImagePlane<R> plane) {
        // The same identity is computed in register(plane, image), so images and the reference
        // meet under one id.
        long id = Objects.identity64(plane);
        // The reference is held until polled; it is enqueued when the plane is collected, and the
        // id it carries finds the plane's images.
        refs.add(new PlaneRef<>(plane, id, queue));
        return id;
    }

    @Override
    public boolean queueIdle() {
        while (true) {
            // poll next GUARDED ref.
            PlaneRef<?> ref = (PlaneRef<?>) queue.poll();
            if (ref == null) {
                break;
            }
            refs.remove(ref);
            // unregister from map, and add tracked images into 'temp'.
            // only be accessed in main thread, 'temp' is thread safe.
            unregister(ref.id, null, temp);
            try {
                // close NOT closed images.
                for (Image<?> image : temp) {
                    if (!image.isClosed()) {
                        Objects.closeSilently(image);
                    }
                }
            } finally {
                // empty the 'temp' buffer.
                temp.clear();
            }
        }
        // Returning true keeps the handler installed for later idle moments.
        return true;
    }

    public void register(ImagePlane<?> plane, Image<?> image) {
        register(Objects.identity64(plane), image);
    }

    @Override
    public void run() {
        if (!Contexts.isMainThread()) {
            Contexts.getMainHandler().post(this);
        } else {
            // Removed before adding so repeated runs never leave the handler installed twice.
            Looper.myQueue().removeIdleHandler(this);
            Looper.myQueue().addIdleHandler(this);
        }
    }

    public void unregister(ImagePlane<?> plane, Image<?> image) {
        unregister(Objects.identity64(plane), image, null);
    }

    public void register(long id, Image<?> image) {
        Preconditions.checkMainThread();
        List<Image<?>> images = mapping.get(id);
        if (images == null) {
            // Created on the first registration for a plane, sized for the common single image.
            mapping.put(id, images = new ArrayList<>(1));
        }
        images.add(image);
    }

    public void unregister(long id, Image<?> image, List<Image<?>> output) {
        Preconditions.checkMainThread();
        List<Image<?>> images = mapping.get(id);
        if (images != null) {
            // A null image means drop every image for the id, copying them into output first when
            // one is given.
            if (image == null) {
                if (output != null) {
                    output.addAll(images);
                }
                images.clear();
            } else {
                // List.remove drops only the first match, so an image registered twice needs two
                // calls.
                images.remove(image);
            }
        }
    }

}
