/*
 * Schedules image loads on a single Looper thread and tracks each one through pause, resume,
 * cancel, timeout and completion. Calls made from any other thread are reposted as Handler
 * messages, so the pending and running maps, the child list and the scratch list are only touched
 * on the looper thread. A load enters through enqueue, which notifies the observer and the target,
 * arms an optional timeout, and then hands the load to executeLoad. executeLoad either starts a
 * LoadJob for it, making it running, or parks it as pending. Job results return through
 * onJobEvent, which settles the load and recycles both load and job. Loaders form a tree: pause
 * and resume cascade to children, and shutdown detaches a loader from its parent.
 */
package corona.graffito.load;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.collection.LongSparseArray;

import corona.graffito.GLog;
import corona.graffito.image.Image;
import corona.graffito.source.DataFrom;
import corona.graffito.util.Collects;
import corona.graffito.util.Numbers;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Loaders load image through {@link Load} request.<br/>
 */
public class Loader implements Handler.Callback, LoadJob.Listener {
    public static final GLog LOGGER = GLog.get("G.loader");

    /**
     * These are Message.what codes; the STATE_ values double as message codes in handleMessage, so
     * every constant here must stay distinct.
     */
    private static final int JOB_EVENT = 1024;
    public static final int STATE_SHUTDOWN = 888;
    public static final int STATE_PAUSE = 666;
    public static final int STATE_RESUME = 233;
    private static final int STATE_CREATE = 1234567;
    private static final int LOAD_EXECUTE = 1;
    private static final int LOAD_CANCEL = 2;
    private static final int LOAD_TIMEOUT = 3;
    private static final int CHILD_ADD = 16;
    private static final int CHILD_REMOVE = 17;
    /**
     * The global loader runs on the main looper and is built with canBeShutdown false, so calling
     * shutdown on it throws.
     */
    private static final Loader gLoader = new Loader(null, Looper.getMainLooper(), false);
    private final Loader parent;
    private final Handler handler;
    private final LoadOptions options;
    private final List<Loader> children;
    /**
     * Paused loads keyed by serial, with no job attached; resumeAll moves them back to
     * runningLoads.
     */
    private final LongSparseArray<Load> pendingLoads;
    /**
     * Loads with a live LoadJob attached, keyed by serial; onJobEvent looks up finished jobs here.
     */
    private final LongSparseArray<Load> runningLoads;
    /**
     * Holds loads that arrive while executeLoad is already draining on this thread, for example
     * from a target callback.
     */
    private final ArrayDeque<Load> sendingLoads;
    /**
     * Scratch list shared by pauseAll, resumeAll and shutdown; it is safe to share because it is
     * used only on the looper thread and cleared after each use.
     */
    private final List<Load> temp;
    private final boolean canShutdown;
    private volatile boolean sending;
    private volatile boolean installed;
    /**
     * A loader starts resumed; once SHUTDOWN is set, every public entry point returns early or
     * cancels.
     */
    private volatile int state;

    /**
     * Get global loader.
     */
    public static Loader main() {
        return gLoader;
    }

    public Loader(Loader parent, Looper looper) {
        this(parent, looper, true);
    }

    private Loader(Loader parent, Looper looper, boolean canBeShutdown) {
        this.parent = parent;
        this.handler = new Handler(looper, this);
        this.children = new ArrayList<>();
        this.options = new LoadOptions();
        this.pendingLoads = new LongSparseArray<>();
        this.runningLoads = new LongSparseArray<>();
        this.sendingLoads = new ArrayDeque<>();
        this.temp = new ArrayList<>();
        this.sending = false;
        this.installed = false;
        this.state = STATE_RESUME;
        this.canShutdown = canBeShutdown;

        // Registration with the parent may be posted to the parent's looper, so it can land after
        // this constructor returns.
        if (parent != null) {
            parent.addChild(this);
        }

        // When constructed off the looper thread, onCreate runs later through a STATE_CREATE
        // message rather than here.
        create();
    }

    private void create() {
        if (state == STATE_SHUTDOWN) return;

        if (Looper.myLooper() != handler.getLooper()) {
            handler.sendEmptyMessage(STATE_CREATE);
            return;
        }

        // The installed flag keeps onCreate to one call even if create is reached twice.
        if (!installed) {
            installed = true;
            onCreate();
        }
    }

    public void onCreate() {
    }

    private void addChild(final Loader child) {
        if (Looper.myLooper() != handler.getLooper()) {
            handler.obtainMessage(CHILD_ADD, child).sendToTarget();
            return;
        }

        // Adding the same child twice is ignored.
        if (!children.contains(child)) {
            children.add(child);
        }
    }

    private void removeChild(final Loader child) {
        if (Looper.myLooper() != handler.getLooper()) {
            handler.obtainMessage(CHILD_REMOVE, child).sendToTarget();
            return;
        }

        children.remove(child);
    }

    /**
     * Create a load request through {@link Load} interface.
     */
    public <R> LoadBuilder<R> load(Class<R> what) {
        // Each builder starts from this loader's shared options; the raw cast is needed because
        // obtain returns an untyped builder.
        return (LoadBuilder) LoadBuilder.obtain(this, what).apply(options);
    }

    /**
     * Create a {@link Bitmap} load request.
     */
    public LoadBuilder<Bitmap> loadBitmap() {
        return load(Bitmap.class);
    }

    /**
     * Create a {@link Drawable} load request.
     */
    public LoadBuilder<Drawable> loadDrawable() {
        return load(Drawable.class);
    }

    /**
     * Create a {@link File} load request.
     */
    public LoadBuilder<File> loadFile() {
        return load(File.class);
    }

    /**
     * Create a {@link Drawable} load request for source.
     */
    public LoadBuilder<Drawable> from(Object source) {
        return (LoadBuilder) loadDrawable().from(source);
    }

    /**
     * Returns the live instance that later load calls apply, not a copy.
     */
    public LoadOptions options() {
        return options;
    }

    public void pauseAll() {
        if (state == STATE_SHUTDOWN) return;

        if (Looper.myLooper() != handler.getLooper()) {
            handler.obtainMessage(STATE_PAUSE).sendToTarget();
            return;
        }

        // The state is set before the loop runs, so loads executed afterwards are parked instead
        // of started.
        state = STATE_PAUSE;

        // Each running load moves to pendingLoads; pauseLoad cancels its job and notifies the
        // target.
        for (Load child : Collects.removeAll(runningLoads, temp)) {
            pauseLoad(child);
        }
        temp.clear();

        for (Loader child : children) {
            child.pauseAll();
        }
    }

    public void resumeAll() {
        if (state == STATE_SHUTDOWN) return;

        if (Looper.myLooper() != handler.getLooper()) {
            handler.obtainMessage(STATE_RESUME).sendToTarget();
            return;
        }

        state = STATE_RESUME;

        // Each pending load gets a fresh LoadJob and moves back into runningLoads.
        for (Load child : Collects.removeAll(pendingLoads, temp)) {
            resumeLoad(child);
        }
        temp.clear();

        for (Loader child : children) {
            child.resumeAll();
        }
    }

    /**
     * Stop the loader if it is enable. Only the loader which can be shutdown can be stopped.
     */
    public void shutdown() {
        // This check comes before the shutdown-state check, so the global loader throws on every
        // call.
        if (!canShutdown) {
            throw new UnsupportedOperationException("Cannot shutdown this loader.");
        }

        if (state == STATE_SHUTDOWN) return;

        if (Looper.myLooper() != handler.getLooper()) {
            handler.sendEmptyMessage(STATE_SHUTDOWN);
            return;
        }

        state = STATE_SHUTDOWN;

        // Both maps are drained into the same temp list, so one loop cancels every load. Each
        // cancel clears its timeout, notifies, and recycles the load.
        Collects.removeAll(runningLoads, temp);
        Collects.removeAll(pendingLoads, temp);

        for (Load load : temp) {
            cancelLoad(load);
        }
        temp.clear();

        if (parent != null) {
            parent.removeChild(this);
        }
        children.clear();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each case calls back into the matching method, which now runs on the looper thread, so
        // its thread check passes.
        switch (msg.what) {
            case STATE_CREATE: {
                create();
                break;
            }
            case STATE_RESUME: {
                resumeAll();
                break;
            }
            case STATE_PAUSE: {
                pauseAll();
                break;
            }
            case STATE_SHUTDOWN: {
                shutdown();
                break;
            }
            case CHILD_ADD: {
                Loader child = (Loader) msg.obj;
                addChild(child);
                break;
            }
            case CHILD_REMOVE: {
                Loader child = (Loader) msg.obj;
                removeChild(child);
                break;
            }
            case LOAD_EXECUTE: {
                Load load = (Load) msg.obj;
                executeLoad(load);
                break;
            }
            case LOAD_CANCEL: {
                // A Message carries only int args, so cancel(long) splits the serial into high and
                // low halves. For example, serial 0x100000002 travels as arg1 1 and arg2 2.
                long serial = Numbers.makeLong(msg.arg1, msg.arg2);
                cancel(serial);
                break;
            }
            case LOAD_TIMEOUT: {
                Load load = (Load) msg.obj;
                // The timeout message holds the Load object itself, so untrackLoad can remove the
                // message by identity.
                expire(load.getSerial());
                break;
            }
            case JOB_EVENT: {
                LoadJob<?> job = (LoadJob<?>) msg.obj;
                onJobEvent(job, msg.arg1);
                break;
            }
        }
        // Returning true marks every message as handled, including codes that no case matches.
        return true;
    }

    /**
     * Enqueue a load request. Only after this method is called, enqueued {@link Load} will really execute.
     */
    public <R> void enqueue(Load<R> load) {
        // The observer hears onLoadStarted before the target is asked, so a refused load or a
        // shut-down loader produces onLoadStarted followed by onLoadCancelled.
        LoadObserver observer = load.getOptions().getObserver();
        if (observer != null) {
            observer.onLoadStarted(load.getSerial(), load.getSource());
        }

        // The target can refuse the load; SingleTarget, for instance, refuses an equal load when
        // its ReloadPolicy says no.
        if (!load.getTarget().startLoad(load)) {
            LOGGER.log(GLog.Level.ERROR, "hehe target not enable load " + load);
            notifyCancel(load);
            load.recycle();
            return;
        }

        if (state == STATE_SHUTDOWN) {
            notifyCancel(load);
            load.recycle();
            return;
        }

        // A timeout of zero or less means the load is never expired.
        long timeout = load.getOptions().getTimeout();
        // The timeout is armed before any repost, so it counts from enqueue time rather than from
        // when the looper picks the load up.
        if (timeout > 0) {
            trackLoad(load, timeout);
        }

        if (Looper.myLooper() != handler.getLooper()) {
            handler.obtainMessage(LOAD_EXECUTE, load).sendToTarget();
            return;
        }

        executeLoad(load);
    }

    /**
     * Cancel a pending load.
     */
    public <R> void cancel(Load<R> load) {
        if (load != null) {
            cancel(load.getSerial());
        }
    }

    /**
     * Cancel a pending load by serial.
     */
    public void cancel(long serial) {
        // Cancels requested after shutdown are dropped; shutdown has already cancelled every
        // tracked load.
        if (state == STATE_SHUTDOWN) return;

        if (Looper.myLooper() != handler.getLooper()) {
            handler.obtainMessage(LOAD_CANCEL, Numbers.highInt(serial), Numbers.lowInt(serial)).sendToTarget();
            return;
        }

        // Running loads are searched first, then pending ones; an unknown serial, such as one that
        // already completed, is ignored.
        Load load = Collects.remove(serial, runningLoads);
        if (load == null) {
            load = Collects.remove(serial, pendingLoads);
        }

        if (load != null) {
            cancelLoad(load);
        }
    }

    private <R> void executeLoad(Load<R> load) {
        // A load posted before shutdown but delivered after it is cancelled rather than started.
        if (state == STATE_SHUTDOWN) {
            cancelLoad(load);
            return;
        }

        boolean proceed = state == STATE_RESUME;

        // A nested call on the same thread only queues the load, and the outer loop below picks it
        // up, so loads are handled one at a time in arrival order.
        if (sending) {
            sendingLoads.offer(load);
            return;
        }

        sending = true;

        do {
            if (proceed) {
                resumeLoad(load);
            } else {
                pauseLoad(load);
            }
            load = sendingLoads.poll();
        } while (load != null);

        sending = false;
    }

    /**
     * Signal a expired {@link Load}(through {@link Load#getSerial() serial}), the handler do not hold it.
     */
    private void expire(long serial) {
        // Called only from the LOAD_TIMEOUT message, which the handler has already dropped, so no
        // untrack is needed here.
        Load load = Collects.remove(serial, runningLoads);
        if (load == null) {
            load = Collects.remove(serial, pendingLoads);
        }

        if (load != null) {
            expireLoad(load);
        }
    }

    private <R> void pauseLoad(Load<R> load) {
        // The load is parked first so resumeAll can find it even if the target callback below
        // throws.
        pendingLoads.put(load.getSerial(), load);

        // The job is detached, and it is cancelled only when its serial still matches this load's
        // serial.
        LoadJob job = (LoadJob) load.getAttachment();
        load.attach(null);
        if (job != null && job.getSerial() == load.getSerial()) {
            job.cancel();
        }

        // Target.dispatchPause reaches onLoadPaused only while the target is still loading this
        // load.
        load.getTarget().dispatchPause(load);
    }

    private <R> void resumeLoad(Load<R> load) {
        // A new job is created on every resume, with this loader as the listener for its events.
        LoadJob job = LoadJob.obtain(load, null, this);
        // attach returns the load, which is stored under its serial so onJobEvent can find it
        // through job.serial.
        runningLoads.append(load.getSerial(), (Load) load.attach(job));
        // The target is told about the resume before the job starts.
        load.getTarget().dispatchResume(load);
        job.start();
    }

    private <R> void cancelLoad(Load<R> load) {
        try {
            // The timeout is removed first so no LOAD_TIMEOUT can arrive later for a recycled
            // load; the finally block recycles the load even if a callback throws.
            untrackLoad(load);
            LoadJob job = (LoadJob) load.getAttachment();
            if (job != null && job.getSerial() == load.getSerial()) {
                job.cancel();
            }
            notifyCancel(load);
        } finally {
            load.recycle();
        }
    }

    private <R> void expireLoad(Load<R> load) {
        try {
            LoadJob job = (LoadJob) load.getAttachment();
            if (job != null && job.getSerial() == load.getSerial()) {
                job.cancel();
            }
            // The target and observer receive a TimeoutException as the failure.
            notifyFail(load, new TimeoutException());
        } finally {
            load.recycle();
        }
    }

    @Override
    public void onJobEvent(LoadJob<?> job, int event) {
        // Job events may come from a worker thread; the event code travels in arg1 and the job in
        // obj.
        if (Looper.myLooper() != handler.getLooper()) {
            handler.obtainMessage(Loader.JOB_EVENT, event, 0, job).sendToTarget();
            return;
        }

        // The lookup misses when the load was already cancelled, expired or paused; in that case
        // only the job is recycled.
        int index = runningLoads.indexOfKey(job.serial);
        Load load = index < 0 ? null : runningLoads.valueAt(index);

        switch (event) {
            // load completed
            case 2: {
                // For example, on event 2 with the load still running, the load is removed, its
                // timeout cleared, the image delivered, and then both load and job recycled in
                // finally.
                try {
                    if (load != null) {
                        runningLoads.removeAt(index);
                        untrackLoad(load);
                        notifyComplete(load, job.pollImage(), job.getFrom());
                    }
                } finally {
                    if (load != null) {
                        load.recycle();
                    }
                    job.recycle();
                }
                break;
            }
            // load failed
            case 4: {
                try {
                    if (load != null) {
                        runningLoads.removeAt(index);
                        untrackLoad(load);
                        notifyFail(load, job.getFailure());
                    }
                } finally {
                    if (load != null) {
                        load.recycle();
                    }
                    job.recycle();
                }
                break;
            }
            // thumbnail ready; the job keeps running
            case 1: {
                // The load stays in runningLoads and the job keeps running; dispatchThumbnail
                // closes the thumbnail if the target does not accept it.
                if (load != null) {
                    Image<Bitmap> thumbnail = job.pollThumbImage();
                    if (thumbnail != null) {
                        load.getTarget().dispatchThumbnail(load, thumbnail);
                    }
                }
                break;
            }
        }
    }

    /**
     * The message obj is the load, which lets removeMessages(LOAD_TIMEOUT, load) cancel exactly
     * this load's timeout.
     */
    private void trackLoad(Load<?> load, long timeout) {
        Message message = Message.obtain();
        message.what = LOAD_TIMEOUT;
        message.obj = load;
        handler.sendMessageDelayed(message, timeout);
    }

    private void untrackLoad(Load<?> load) {
        handler.removeMessages(LOAD_TIMEOUT, load);
    }

    /**
     * The target ignores the result if it has moved on to another load and closes the image; the
     * observer is told either way.
     */
    private static <R> void notifyComplete(final Load<R> load, Image<R> image, DataFrom from) {
        Target<R> target = load.getTarget();
        target.dispatchComplete(load, image, from);

        LoadObserver observer = load.getOptions().getObserver();
        if (observer != null) {
            observer.onLoadCompleted(load.getSerial(), load.getSource(), image, from);
        }
    }

    /**
     * The target acts only if it is still loading this load; the observer is always told.
     */
    private static <R> void notifyFail(final Load<R> load, final Throwable e) {
        Target<R> target = load.getTarget();
        target.dispatchFailure(load, e);

        LoadObserver observer = load.getOptions().getObserver();
        if (observer != null) {
            observer.onLoadFailed(load.getSerial(), load.getSource(), e);
        }
    }

    /**
     * The target acts only if it is still loading this load; the observer always gets
     * onLoadCancelled.
     */
    private static <R> void notifyCancel(final Load<R> load) {
        Target<R> target = load.getTarget();
        target.dispatchCancel(load);

        LoadObserver observer = load.getOptions().getObserver();
        if (observer != null) {
            observer.onLoadCancelled(load.getSerial(), load.getSource());
        }
    }
}
