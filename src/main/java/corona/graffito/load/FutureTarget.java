/*
 * Lets a caller block on a load through the Future interface. The loader's callbacks and cancel
 * record one outcome (image, failure or cancellation) under this object's monitor and wake
 * waiters, and get waits on that monitor until done is set. Only the first outcome counts, since
 * each recorder checks done first. The image is handed out once: result clears it, so a later get
 * returns null.
 */
package corona.graffito.load;

import corona.graffito.image.Image;
import corona.graffito.source.DataFrom;
import corona.graffito.util.Objects;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Target whose result is waited for: {@link #get()} blocks until the load ends and hands the image
 * to the caller, who closes it.
 */
public class FutureTarget<R> extends SingleTarget<R> implements Future<Image<R>> {

    private Image<R> image;
    private Throwable failure;
    private boolean done;
    private boolean cancelled;

    /**
     * Through Dimensions.computeSize, a TARGET load size then resolves to ORIGINAL.
     */
    @Override
    public void requestMeasure(OnMeasuredListener listener) {
        // There is no view to measure: a size that follows the target means the original size.
        listener.onTargetMeasured(Dimensions.ORIGINAL, Dimensions.ORIGINAL);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onLoadCompleted(Load<? extends R> load, Image<? extends R> image, DataFrom from) {
        // A late image, for example one arriving after cancel, has no one to take it, so it is
        // closed outside the lock instead of kept.
        synchronized (this) {
            if (!done) {
                this.image = (Image<R>) image;
                this.done = true;
                notifyAll();
                return;
            }
        }
        Objects.closeSilently(image);
    }

    @Override
    public synchronized void onLoadFailed(Load<? extends R> load, Throwable e) {
        if (!done) {
            failure = e;
            done = true;
            notifyAll();
        }
    }

    @Override
    public synchronized void onLoadCancelled(Load<? extends R> load) {
        if (!done) {
            cancelled = true;
            done = true;
            notifyAll();
        }
    }

    /**
     * Records cancellation first so waiters wake and throw CancellationException, then stops the
     * load; returns true only if no outcome was recorded before.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean wasDone;
        synchronized (this) {
            wasDone = done;
            if (!done) {
                cancelled = true;
                done = true;
                notifyAll();
            }
        }
        // Called after the monitor is released, so callbacks from the load's threads are not
        // blocked on it.
        cancelLoading();
        return !wasDone;
    }

    @Override
    public synchronized boolean isCancelled() {
        return cancelled;
    }

    @Override
    public synchronized boolean isDone() {
        return done;
    }

    @Override
    public synchronized Image<R> get() throws InterruptedException, ExecutionException {
        while (!done) {
            wait();
        }
        return result();
    }

    @Override
    public synchronized Image<R> get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        // The deadline is fixed once and the time left is recomputed on each wakeup, spurious ones
        // included: after 2 s of a 5 s timeout, timedWait waits at most 3 s more.
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        while (!done) {
            long left = deadline - System.nanoTime();
            if (left <= 0) {
                throw new TimeoutException();
            }
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        return result();
    }

    /**
     * Runs with the monitor held; cancellation wins over failure, and both over the image.
     */
    private Image<R> result() throws ExecutionException {
        if (cancelled) {
            throw new CancellationException();
        }
        if (failure != null) {
            throw new ExecutionException(failure);
        }
        Image<R> result = image;
        image = null;
        return result;
    }
}
