/*
 * Runs one stage of a load job as a task that is re-posted to executors until it produces an image
 * or fails. start() resets the runner and queues it on the IO pool. run() does one-time stage
 * initialisation, consumes any asynchronous result, then either decodes or resolves data.
 * Resolving opens a source through the resolver and pushes it onto a stack, and loading repeats on
 * each loaded object until a decoder matches; decoding itself runs on the CPU pool. Every finish
 * path closes all stacked sources and reports to the job unless cancelled.
 */
package corona.graffito.load;

import android.os.SystemClock;

import corona.graffito.GLog;
import corona.graffito.Graffito;
import corona.graffito.image.DecodeException;
import corona.graffito.image.Decoder;
import corona.graffito.image.Image;
import corona.graffito.image.Sampler;
import corona.graffito.source.DataFrom;
import corona.graffito.source.DataUnit;
import corona.graffito.source.Resolver;
import corona.graffito.source.Source;
import corona.graffito.util.Numbers;
import corona.graffito.util.Objects;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

class LoadJobRunner implements Runnable, Comparable<LoadJobRunner> {
  /**
   * Shared failure reported when the job refuses the stage in onStageInit.
   */
  private static final RejectedExecutionException REJECT_FAIL = new RejectedExecutionException();
  private static final GLog LOGGER = LoadJob.LOGGER;

  /**
   * Sources opened for nested resolves, innermost on top; all are popped and closed when the stage
   * completes or fails.
   */
  private final ArrayDeque<Source> sourceStack;
  private LoadJob<?> job;
  private LoadStage stage;

  private volatile boolean firstRun;
  private volatile long startTime;
  private volatile boolean init;
  private volatile boolean cancelled;

  // Runtime variables.
  private volatile Object asyncData;
  private volatile Throwable asyncFailure;
  /**
   * Lowest-ordinal DataFrom among the accepted sources, handed to the job with the loaded data and
   * the final image.
   */
  private volatile DataFrom from;
  /**
   * Non-null once the current data has matched a decoder; run() then decodes instead of loading.
   */
  private volatile Decoder decoder;
  /**
   * The object currently being resolved or decoded; the d-prefixed fields below are the requested
   * decode width, height, sampler and type.
   */
  private Object data;
  private int dWidth;
  private int dHeight;
  private Sampler dSampler;
  private Class<?> dType;

  public LoadJobRunner() {
    sourceStack = new ArrayDeque<Source>();
  }

  private void closeDataSource() {
    while (!sourceStack.isEmpty()) {
      Source ds = sourceStack.pop();
      Objects.closeSilently(ds);
    }
  }

  /**
   * When cancelled, the decoded image is closed here instead of being handed to the job, so it is
   * not left open.
   */
  private void notifyComplete(Image<?> image) {
    try {
      closeDataSource();
    } finally {
      if (!cancelled) {
        job.onStageComplete(stage, image, from);
      } else {
        Objects.closeSilently(image);
      }
    }
  }

  /**
   * Sources are closed first; the job hears of the failure only if the runner isn't cancelled and
   * a job is attached, so the null passed on cancellation paths is never delivered.
   */
  private void notifyFail(Throwable failure) {
    try {
      closeDataSource();
    } finally {
      if (!cancelled && job != null) {
        job.onStageFail(stage, failure);
      }
    }
  }

  private void performLoad() {
    if (cancelled) {
      notifyFail(null);
      return;
    }

    /*
     * Resolve data.
     */
    Graffito graffito = Graffito.get();
    Resolver resolver = graffito.getResolver(data, job.extras);
    if (resolver == null) {
      notifyFail(new RuntimeException("Cannot find resolver.\n" +
          "[Object] " + data + "\n" +
          "[Class] " + data.getClass().getCanonicalName() + "@" + data.hashCode()));
      return;
    }

    /*
     * Open data source.
     */
    Source source =
        resolver.open(data, job.width, job.height, job.extras);
    if (source == null) {
      notifyFail(new RuntimeException("Resolver cannot open: " + data));
      return;
    }

    /*
     * Apply policy of data source.
     */
    DataFrom from = source.getFrom();
    // The job may reject a source by its origin; a rejected source is closed here because it never
    // reaches the stack.
    if (!job.onStageUseSource(stage, from)) {
      Objects.closeSilently(source);
      notifyFail(new RuntimeException("Source isn't allowed: " + from));
      return;
    }

    sourceStack.push(source);
    // Keeps the smallest ordinal seen, e.g. a current origin of ordinal 2 followed by a nested
    // source of ordinal 0 leaves ordinal 0.
    if (from != null && (this.from == null || from.ordinal() < this.from.ordinal())) {
      this.from = from;
    }

    /*
     * Loading ...
     */
    if (source.isAsynchronous()) {
      // The Handler re-posts this runner when the source reports back, and run() then picks up
      // asyncData or asyncFailure.
      Source.Handler handler = new Handler();
      source.loadAsync(job.options.getPriority(), handler);
    } else {
      try {
        Object loadedData = source.load();
        if (loadedData == null) {
          notifyFail(new NullPointerException("Null loaded data from " + source));
          return;
        }
        // A source may return a Throwable as its result, which is treated as the failure.
        if (loadedData instanceof Throwable) {
          notifyFail((Throwable)loadedData);
          return;
        }
        performDecode(loadedData);
      } catch (IOException e) {
        notifyFail(e);
      }
    }
  }

  /**
   * Only the source on top of the stack is cancelled; the flag makes the next run, load or decode
   * step stop and fail without notifying the job.
   */
  public void cancel() {
    cancelled = true;
    Source source = sourceStack.peek();
    if (source != null) {
      source.cancel();
    }
  }

  /**
   * Resets per-stage state so start() can reuse the runner; firstRun and startTime are set again
   * by start().
   */
  public void clear() {
    closeDataSource();
    job = null;
    stage = null;
    data = null;
    dWidth = 0;
    dHeight = 0;
    dSampler = null;
    from = null;
    sourceStack.clear();

    decoder = null;
    asyncData = null;
    asyncFailure = null;
    init = false;
    cancelled = false;
  }

  public void initialize(Object data, Class<?> type, int dWidth, int dHeight, Sampler dSampler) {
    this.data = data;
    this.dWidth = dWidth;
    this.dHeight = dHeight;
    this.dSampler = dSampler;
    this.dType = type;
  }

  public void performDecode(Object data) {
    if (cancelled) {
      notifyFail(null);
      return;
    }

    if (data == null) {
      notifyFail(new NullPointerException("loaded data is null."));
      return;
    }
    // A source handing back the very object it was opened for would make resolving loop forever,
    // so that case fails.
    if (this.data == data) {
      notifyFail(new RuntimeException("Cycling resolve: " + data));
      return;
    }
    this.data = data;

    /*
     * Decode data.
     */
    Graffito graffito = Graffito.get();
    decoder = graffito.getDecoder(data, dType, job.extras);
    // No decoder means the loaded object must itself be resolved again, so performLoad opens and
    // stacks a further source for it.
    if (decoder == null) {
      performLoad();
    } else {
      if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
        LOGGER.log(GLog.Level.DEBUG, "#" + job.serial +
            " Job load costs " + (SystemClock.uptimeMillis() - startTime) + "ms @" + stage + "\n" +
            job.source);
      }
      // The job may return a replacement object to resolve, a Throwable to fail, or the same data
      // or null to keep it.
      Object retval = job.onStageLoaded(stage, data, from);

      if (retval != null && retval instanceof Throwable) {
        if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
          LOGGER.log(GLog.Level.DEBUG, "#" + job.serial + " Job change its data but failed.",
              (Throwable)retval);
        }
        notifyFail((Throwable) retval);
      } else if (retval != data && retval != null) {
        if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
          LOGGER.log(GLog.Level.DEBUG, "#" + job.serial + " Job change its data: " + retval);
        }
        this.data = retval;
        // The decoder is dropped because it was chosen for the old data.
        decoder = null;
        performLoad();
      } else {
        //Perform callback in CPU pool.
        LoadExecutor.cpu().execute(this);
      }
    }
  }

  /**
   * Main work.
   */
  @Override
  public void run() {
    // startTime restarts on the first execution after start(), so the logged load time excludes
    // queue wait.
    if (firstRun) {
      firstRun = false;
      startTime = SystemClock.uptimeMillis();
    }

    if (cancelled) {
      notifyFail(null);
      return;
    }

    // onStageInit runs once per start(); re-posted runs after async loads skip it.
    if (!init) {
      init = true;
      if (!job.onStageInit(stage, this)) {
        notifyFail(REJECT_FAIL);
        return;
      }
    }

    // Async results are taken and cleared before use, so a later re-post doesn't process them
    // twice.
    Object data = asyncData;
    asyncData = null;
    if (data != null) {
      performDecode(data);
      return;
    }

    Throwable throwable = asyncFailure;
    asyncFailure = null;
    if (throwable != null) {
      notifyFail(throwable);
      return;
    }

    if (decoder != null) {
      try {
        long start = SystemClock.uptimeMillis();
        Image<?> image = decoder.decode(this.data, dWidth, dHeight, dSampler, job.options.getQuality(),
            job.options.getHACPolicy(), job.extras);
        // A null image becomes a DecodeException so it takes the same warning and failure path.
        if (image == null) {
          throw new DecodeException("Decoder returns nothing: " + decoder);
        }
        if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
          LOGGER.log(GLog.Level.DEBUG, "#" + job.serial +
              " Job decode costs " + (SystemClock.uptimeMillis() - start) + "ms @" + stage + "\n" +
              job.source);
        }
        notifyComplete(image);
      } catch (DecodeException e) {
        if (LOGGER.isLoggable(GLog.Level.WARN)) {
          LOGGER.log(GLog.Level.WARN, "Unable to decode " + job.source, e);
        }
        notifyFail(e);
      }
    } else {
      performLoad();
    }
  }

  /**
   * Clears any previous stage first, so one runner can serve several stages in sequence.
   */
  public void start(LoadJob<?> job, LoadStage stage) {
    clear();

    this.job = job;
    this.stage = stage;
    startTime = SystemClock.uptimeMillis();
    firstRun = true;
    LoadExecutor.io().execute(this);
  }

  @Override
  public String toString() {
    return "LoadJobRunner @" + stage + "\n" + job.source;
  }

  @Override
  public int compareTo(LoadJobRunner another) {
    Priority ours = job.options.getPriority();
    Priority theirs = another.job.options.getPriority();
    // Thumbnail stages rank as URGENT whatever the job's priority. Priorities compare in reverse
    // natural order, and equal priorities fall back to the smaller job serial first.
    if (stage == LoadStage.THUMBNAIL) {
      ours = Priority.URGENT;
    }
    if (another.stage == LoadStage.THUMBNAIL) {
      theirs = Priority.URGENT;
    }
    return ours != theirs ? theirs.compareTo(ours) : Numbers.compareLong(job.serial, another.job.serial);
  }

  public class Handler implements Source.Handler {
    /**
     * Serial of the job attached when this handler was created, used to drop callbacks that arrive
     * after the runner has moved to another job.
     */
    final long serial = job.serial;
    volatile AtomicBoolean called = new AtomicBoolean(false);

    private void backToRun(Object data, Throwable failure) {
      // Only the first data or failure callback is acted on; later ones are ignored.
      if (!called.compareAndSet(false, true)) return;
      if (job == null || serial != job.serial) return;

      asyncData = data;
      asyncFailure = failure;
      //Invoke run(...) again, perform ACTUAL work.
      LoadExecutor.io().execute(LoadJobRunner.this);

      // DONOT modify variables of Runner.
    }

    @Override
    public void handleData(Object data) {
      backToRun(data, null);
    }

    @Override
    public void handleFailure(Throwable failure) {
      backToRun(null, failure);
    }

    @Override
    public void handleProgress(float progress, float total, DataUnit unit) {
      // Progress goes to the job's observer with the object currently being resolved, unless the
      // runner is cancelled or now serves another job.
      if (cancelled) return;
      if (job == null) return;
      if (serial != job.serial) return;

      LoadObserver observer = job.options.getObserver();
      if (observer != null) {
        observer.onLoadProgress(serial, job.source, data, progress, total, unit);
      }
    }
  }
}
