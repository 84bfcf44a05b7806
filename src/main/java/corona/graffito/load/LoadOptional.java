package corona.graffito.load;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import corona.graffito.Config;
import corona.graffito.Graffito;
import corona.graffito.cache.DiskCachePolicy;
import corona.graffito.cache.MemoryCachePolicy;
import corona.graffito.cache.ThumbnailCachePolicy;
import corona.graffito.image.DrawableImage;
import corona.graffito.image.HACPolicy;
import corona.graffito.image.Image;
import corona.graffito.image.Quality;
import corona.graffito.image.ResourceImage;
import corona.graffito.image.Sampler;
import corona.graffito.source.DataFrom;
import corona.graffito.source.Key;
import corona.graffito.util.Option;
import corona.graffito.util.Options;
import corona.graffito.visual.AnimateMode;
import corona.graffito.visual.ImageStyle;
import corona.graffito.visual.Outline;
import corona.graffito.visual.Scale;
import corona.graffito.visual.Transition;
import corona.graffito.visual.Visual;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Optional settings when load an image. There are lots of builtin settings, and customized
 * options can be set by {@link #set(Option, Object)} or {@link #set(Options)}.<br>
 * This class is Java-Bean style design, it can be used in custom code if wants.
 *
 * @param <CHILD> the sub-class type in order to make the method chaining more elegant.
 */
public abstract class LoadOptional<CHILD extends LoadOptional<CHILD>>
{
    /**
     * Shared full set of sources that clear() adds back into allowedFroms.
     */
    private static final Set<DataFrom> ALL_FROMS = EnumSet.allOf(DataFrom.class);

    private Key salt;
    private int width;
    private int height;
    private Sampler sampler;
    private Quality quality;
    private HACPolicy hacPolicy;
    /**
     * Final and changed only in place, so the set handed out by getAllowedFroms() keeps following
     * this object.
     */
    private final EnumSet<DataFrom> allowedFroms = EnumSet.allOf(DataFrom.class);
    private ThumbnailCachePolicy thumbnailCachePolicy;
    private MemoryCachePolicy memoryCachePolicy;
    private DiskCachePolicy diskCachePolicy;
    private Priority priority;
    private long timeout;
    private LoadObserver observer;
    private LoadInterceptor interceptor;
    /**
     * Final and changed only in place; apply() and clear() refill it rather than replace it.
     */
    private final Options extras = new Options();
    private Bitmap.Config pixelConfig;

    /**
     * Starts from the same defaults as clear(), so a new instance matches a cleared one.
     */
    public LoadOptional()
    {
        clear();
    }

    /**
     * Copy construct function, notice the generic type is any LoadOptional's sub-class,
     * we can neither know nor sure, that the type of CHILD is same as the input optional's.
     *
     * @param optional the input LoadOptional's sub-class
     */
    public LoadOptional(LoadOptional<?> optional)
    {
        // Field initializers run before this, so allowedFroms and extras already exist when
        // apply() fills them.
        apply(optional);
    }

    /**
     * Apply the settings in the LoadOptional to this.
     *
     * @param optional make sure optional instanceof CHILD class
     * @return this
     */
    public CHILD apply(LoadOptional optional)
    {
        // Each field is copied one by one. The caller must pass an instance of CHILD's class, or
        // the cast on return will not hold.
        salt = optional.getSalt();
        // Cleared and then refilled so this object keeps its own set instead of sharing the
        // source's. Any sources that were only allowed here are dropped.
        allowedFroms.clear();
        allowedFroms.addAll(optional.getAllowedFroms());
        width = optional.getWidth();
        height = optional.getHeight();
        sampler = optional.getSampler();
        quality = optional.getQuality();
        hacPolicy = optional.getHACPolicy();
        // Read straight from the field, like observer and interceptor below; the result is the
        // same as calling the getter.
        thumbnailCachePolicy = optional.thumbnailCachePolicy;
        memoryCachePolicy = optional.getMemoryCachePolicy();
        diskCachePolicy = optional.getDiskCachePolicy();
        priority = optional.getPriority();
        timeout = optional.getTimeout();
        observer = optional.observer;
        interceptor = optional.interceptor;
        // This object's own Options is cleared and refilled with the source's extras, not shared
        // with it.
        extras.clear();
        extras.setAll(optional.extras);
        // Unchecked cast, which holds only while CHILD is the class of this object.
        return (CHILD) this;
    }

    /**
     * Convenient method to clear this, same as call {@link #apply(LoadOptional)} with a default
     * {@code LoadOptional} object.
     *
     * @return this
     */
    public CHILD clear()
    {
        // These are the defaults restored by clear() and set by the no-argument constructor.
        salt = Key.NONE;
        // -2 is a non-positive value, so sizeOf() would store it unchanged rather than converting
        // it through units.
        width = -2;
        height = -2;
        sampler = Sampler.AT_LEAST;
        quality = Quality.BEST;
        hacPolicy = HACPolicy.AUTO;
        // Adding every source fills the set whatever it held before, so it does not need clearing
        // first.
        allowedFroms.addAll(ALL_FROMS);
        thumbnailCachePolicy = ThumbnailCachePolicy.AUTO;
        memoryCachePolicy = MemoryCachePolicy.AUTO;
        diskCachePolicy = DiskCachePolicy.AUTO;
        priority = Priority.NORMAL;
        // A timeout of 0 is the default value.
        timeout = 0;
        observer = null;
        interceptor = null;
        // Every custom option is removed, including those set through the style and placeholder
        // builders.
        extras.clear();
        return (CHILD) this;
    }

//region [Builders]

    /**
     * Attaches a salt object, like a signature, to the load.
     *
     * @param salt the salt object
     * @return this
     */
    public CHILD salt(Key salt)
    {
        this.salt = salt;
        return (CHILD) this;
    }

    /**
     * Sets the width and height the image will be decoded to, in pixels.<br>
     * See also {@link #atLeast(int, int)}, {@link #atMost(int, int)} and
     * {@link #sizeOfTarget(float, float)}.
     *
     * @param width  the width of bitmap want to decode
     * @param height the height of bitmap want to decode
     * @return this
     */
    public CHILD sizeOf(int width, int height)
    {
        return sizeOf(width, height, DimenUnits.PX);
    }

    /**
     * Same to {@link #sizeOf(int, int)}, squares the input size.
     *
     * @param size the size of bitmap width and height
     * @return this
     */
    public CHILD sizeOf(int size)
    {
        return sizeOf(size, size, DimenUnits.PX);
    }

    /**
     * Sets the size in the given units. Positive values are converted to pixels immediately,
     * other values are kept as they are.
     *
     * @param width  the width
     * @param height the height
     * @param units  the dimension units
     * @return this
     * @throws IllegalArgumentException if the size is not valid for a load
     */
    public CHILD sizeOf(int width, int height, DimenUnits units)
    {
        // The size is checked before any conversion, so a rejected call leaves width and height as
        // they were.
        if (!Dimensions.validForLoad(width, height))
            throw new IllegalArgumentException("Bad load size: " + width + "x" + height);

        // Unit conversion needs a Context, so the Graffito singleton must be set up before a size
        // is given.
        Context context = Graffito.get().getContext();
        // Only positive sizes are converted to pixels. Zero and negative values are stored as they
        // are. For example, sizeOf(-1) in original() stores -1 for both width and height.
        this.width = width > 0 ? units.X(context, width) : width;
        this.height = height > 0 ? units.Y(context, height) : height;

        return (CHILD) this;
    }

    /**
     * Same to {@link #sizeOf(int, int, DimenUnits)}, squares the input size.
     *
     * @param size  the size of bitmap width and height
     * @param units the dimension units
     * @return this
     */
    public CHILD sizeOf(int size, DimenUnits units)
    {
        return sizeOf(size, size, units);
    }

    /**
     * Sets the size as factors of the target's size, see
     * {@link Dimensions#scaleOfTarget(float)}.
     *
     * @param widthFactor  the width factor of target
     * @param heightFactor the height factor of target
     * @return this
     */
    public CHILD sizeOfTarget(float widthFactor, float heightFactor)
    {
        // The factors become ints through Dimensions.scaleOfTarget() and then go through the same
        // validation and positive-only conversion as any other size.
        return sizeOf(Dimensions.scaleOfTarget(widthFactor), Dimensions.scaleOfTarget(heightFactor));
    }

    /**
     * Sets the minimum size the image will be decoded to.
     * Sets {@link Sampler#AT_LEAST} as sampler and passes the size to {@link #sizeOf(int, int)}.
     *
     * @param width  the minimum width of decoding result
     * @param height the minimum height of decoding result
     * @return this
     */
    public CHILD atLeast(int width, int height)
    {
        // The sampler is set before the size. If sizeOf() throws, this object is still left with
        // the AT_LEAST sampler.
        return sample(Sampler.AT_LEAST).sizeOf(width, height);
    }

    /**
     * Same to {@link #atLeast(int, int)}, squares the input size.
     *
     * @param size the minimum size of decoding result
     * @return this
     */
    public CHILD atLeast(int size)
    {
        return atLeast(size, size);
    }

    /**
     * Sets the maximum size the image will be decoded to.
     * Sets {@link Sampler#AT_MOST} as sampler and passes the size to {@link #sizeOf(int, int)}.
     *
     * @param width  the maximum width of decoding result
     * @param height the maximum height of decoding result
     * @return this
     */
    public CHILD atMost(int width, int height)
    {
        // As with atLeast(), the AT_MOST sampler is already set if the size is rejected.
        return sample(Sampler.AT_MOST).sizeOf(width, height);
    }

    /**
     * Same to {@link #atMost(int, int)}, squares the input size.
     *
     * @param size the maximum size of decoding result
     * @return this
     */
    public CHILD atMost(int size)
    {
        return atMost(size, size);
    }

    /**
     * Sets {@link Sampler#ORIGINAL} as sampler and the size to -1 by {@link #sizeOf(int)}.
     *
     * @return this
     */
    public CHILD original()
    {
        // The -1 size is not positive, so it is stored as -1 and not converted.
        return sample(Sampler.ORIGINAL).sizeOf(-1);
    }

    /**
     * Sets the sampler used when calculating the sample size, see also {@link Sampler}.
     *
     * @param sampler the sampler
     * @return this
     */
    public CHILD sample(Sampler sampler)
    {
        this.sampler = sampler;
        return (CHILD) this;
    }

    /**
     * Sets the quality of decoding, {@code null} means {@link Quality#BEST}.
     *
     * @param quality the quality of the result image decode want.
     * @return this
     */
    public CHILD qualify(Quality quality)
    {
        // Null is replaced here, so quality is never null after this call.
        this.quality = quality == null ? Quality.BEST : quality;
        return (CHILD) this;
    }

    /**
     * Sets the policy when decides to use or give up Hardware Accelerate Canvas,
     * {@code null} means {@link HACPolicy#AUTO}.
     *
     * @param policy the policy of how to decide to use Hardware Accelerate Canvas
     * @return this
     */
    public CHILD hacPolicy(HACPolicy policy)
    {
        // Null is replaced here, so hacPolicy is never null after this call.
        this.hacPolicy = policy == null ? HACPolicy.AUTO : policy;
        return (CHILD) this;
    }

    /**
     * Sets {@link Scale#CENTER_CROP} as scale.
     *
     * @return this
     */
    public CHILD centerCrop()
    {
        return set(ImageStyle.SCALE, Scale.CENTER_CROP);
    }

    /**
     * Sets {@link Scale#FIT_CENTER} as scale.
     *
     * @return this
     */
    public CHILD fitCenter()
    {
        return set(ImageStyle.SCALE, Scale.FIT_CENTER);
    }

    /**
     * Sets {@link Scale#FOCUS_CROP} as scale with the given focus point.
     *
     * @param focusOnImage the focus point of image
     * @return this
     */
    public CHILD focusCrop(PointF focusOnImage)
    {
        // This sets two options: the scale mode and the focus point it uses.
        return set(ImageStyle.SCALE, Scale.FOCUS_CROP).set(ImageStyle.FOCUS_POINT, focusOnImage);
    }

    /**
     * Sets the custom transformation matrix of the image.
     *
     * @param originToCanvas the matrix which transform image original coordinate to canvas coordinate
     * @return this
     */
    public CHILD matrixAs(Matrix originToCanvas)
    {
        return set(ImageStyle.MATRIX, originToCanvas);
    }

    /**
     * Sets how the image is scaled to the canvas.
     *
     * @param scale the scale of image to fill the canvas
     * @return this
     */
    public CHILD scaleAs(Scale scale)
    {
        return set(ImageStyle.SCALE, scale);
    }

    /**
     * Sets the rotation of the image on the canvas.
     *
     * @param degree the degrees will rotate
     * @return this
     */
    public CHILD rotateAs(int degree)
    {
        return set(ImageStyle.ROTATION, degree);
    }

    /**
     * Sets the transition used when the image is shown.
     *
     * @param transition the transition
     * @return this
     */
    public CHILD transit(Transition transition)
    {
        return set(ImageStyle.TRANSITION, transition);
    }

    /**
     * Sets the outline and its mode.
     *
     * @param outline the outline
     * @param mode    the mode of the outline
     * @return this
     */
    public CHILD outline(Outline outline, Outline.Mode mode)
    {
        // The one-argument overload below leaves any OUTLINE_MODE that was already set untouched.
        return set(ImageStyle.OUTLINE, outline).set(ImageStyle.OUTLINE_MODE, mode);
    }

    public CHILD outline(Outline outline)
    {
        return set(ImageStyle.OUTLINE, outline);
    }

    /**
     * Sets the condition when to animate.
     *
     * @param animateMode the condition, {@link AnimateMode}
     * @return this
     */
    public CHILD animateWhen(AnimateMode animateMode)
    {
        return set(ImageStyle.ANIMATE_MODE, animateMode);
    }

    /**
     * Sets the {@link Visual#ANIMATE} option.
     *
     * @param disable the value of {@link Visual#ANIMATE}
     * @return this
     */
    public CHILD animate(boolean disable)
    {
        // The argument is stored directly as the ANIMATE value, whatever the parameter is named.
        return set(Visual.ANIMATE, disable);
    }

//endregion

//region [Placeholder]

    public CHILD fallbackStyles(Options styles)
    {
        return set(Visual.FALLBACK_STYLES, styles);
    }

    public CHILD fallback(Drawable fallback)
    {
        // A Drawable is wrapped in a DrawableImage so that every fallback is stored as an Image.
        return set(Visual.FALLBACK, new DrawableImage(fallback));
    }

    public CHILD fallback(Image<?> fallback)
    {
        return set(Visual.FALLBACK, fallback);
    }

    public CHILD fallback(int fallback)
    {
        // A resource id is wrapped in a ResourceImage bound to the Graffito context, so the
        // singleton must be set up before this call.
        return set(Visual.FALLBACK, new ResourceImage(Graffito.get().getContext(), fallback));
    }

    public CHILD placeholderStyles(Options styles)
    {
        return set(Visual.PLACEHOLDER_STYLES, styles);
    }

    public CHILD placeholder(Drawable placeholder)
    {
        return set(Visual.PLACEHOLDER, new DrawableImage(placeholder));
    }

    public CHILD placeholder(Image<?> placeholder)
    {
        return set(Visual.PLACEHOLDER, placeholder);
    }

    public CHILD placeholder(int placeholder)
    {
        // A resource id is wrapped in a ResourceImage bound to the Graffito context, as in
        // fallback(int).
        return set(Visual.PLACEHOLDER, new ResourceImage(Graffito.get().getContext(), placeholder));
    }

    public CHILD placeholderDelay(long delayMillis)
    {
        // The delay is stored as a long number of milliseconds.
        return set(Visual.PLACEHOLDER_DELAY, delayMillis);
    }

    /**
     * Sets the pixel config of bitmap decode. A non-null config is also put into the extras as
     * {@link Config#BITMAP_PIXEL_CONFIG}.
     *
     * @param config the pixel config of bitmap
     * @return this
     */
    public CHILD pixelConfig(Bitmap.Config config)
    {
        this.pixelConfig = config;
        // A null config clears only the field. Any BITMAP_PIXEL_CONFIG already in extras stays
        // there.
        if (config != null) extras.set(Config.BITMAP_PIXEL_CONFIG, config);
        return (CHILD) this;
    }

//endregion

//region [Behaviors]

    /**
     * Let image load never from certain froms.
     *
     * @param fromsToRemove the froms will skip
     * @return this
     */
    public CHILD skip(DataFrom... fromsToRemove)
    {
        // Duplicate values are harmless here, an empty argument list changes nothing, and removing
        // sources that are already gone is a no-op.
        allowedFroms.removeAll(Arrays.asList(fromsToRemove));
        return (CHILD) this;
    }

    /**
     * Let image load never from a certain from.
     *
     * @param fromsToRemove the from will skip
     * @return this
     */
    public CHILD skip(DataFrom fromsToRemove)
    {
        // Removing a source that is already absent changes nothing.
        allowedFroms.remove(fromsToRemove);
        return (CHILD) this;
    }

    /**
     * Same to {@code skip(DataFrom.ALL_CACHES)}.
     *
     * @return this
     */
    public CHILD skipCaches()
    {
        return skip(DataFrom.ALL_CACHES);
    }

    /**
     * Let image load only from certain froms.
     *
     * @param allowedFroms the allowed froms image load
     * @return this
     */
    public CHILD only(DataFrom... allowedFroms)
    {
        // Calling this with no arguments leaves no allowed sources at all.
        this.allowedFroms.clear();
        this.allowedFroms.addAll(Arrays.asList(allowedFroms));
        return (CHILD) this;
    }

    /**
     * Let image load only from allowedFroms, pass a individual element will let it be the
     * only allowed from.
     *
     * @param allowedFrom the allowed from image load
     * @return this
     */
    public CHILD only(DataFrom allowedFrom)
    {
        this.allowedFroms.clear();
        this.allowedFroms.add(allowedFrom);
        return (CHILD) this;
    }

    /**
     * Same to {@code only(DataFrom.ALL_CACHES)}.
     *
     * @return this
     */
    public CHILD onlyCaches()
    {
        // Everything except the cache sources is dropped.
        return only(DataFrom.ALL_CACHES);
    }

    /**
     * Sets the cache policy of Thumbnail, {@code null} means {@link ThumbnailCachePolicy#AUTO}.
     *
     * @param policy the cache policy of thumbnail
     * @return this
     */
    public CHILD thumbnail(ThumbnailCachePolicy policy)
    {
        // Null is replaced here, so the thumbnail policy is never null after this call.
        this.thumbnailCachePolicy = policy == null ? ThumbnailCachePolicy.AUTO : policy;
        return (CHILD) this;
    }

    /**
     * Sets the cache policy of Memory Image, {@code null} means {@link MemoryCachePolicy#AUTO}.
     *
     * @param policy the cache policy of memory image
     * @return this
     */
    public CHILD cachePolicy(MemoryCachePolicy policy)
    {
        // Null is replaced here, so the memory cache policy is never null after this call.
        this.memoryCachePolicy = policy == null ? MemoryCachePolicy.AUTO : policy;
        return (CHILD) this;
    }

    /**
     * Sets the disk cache policy. Default is AUTO, {@code null} also means AUTO.
     *
     * @param policy the disk cache policy
     * @return this
     */
    public CHILD cachePolicy(DiskCachePolicy policy)
    {
        // Null is replaced here, so the disk cache policy is never null after this call.
        this.diskCachePolicy = policy == null ? DiskCachePolicy.AUTO : policy;
        return (CHILD) this;
    }

    /**
     * Sets the priority that decides execution order about the load.
     *
     * @param priority execution priority about this load
     * @return this
     */
    public CHILD priority(Priority priority)
    {
        // Unlike the policy setters, this stores null as given.
        this.priority = priority;
        return (CHILD) this;
    }

    /**
     * Sets the timeout of image load.
     *
     * @param timeoutMillis the time out to load the image
     * @return this
     */
    public CHILD timeout(long timeoutMillis)
    {
        this.timeout = timeoutMillis;
        return (CHILD) this;
    }

    /**
     * Same to {@code timeout(unit.toMillis(timeout))}
     *
     * @param timeout the timeout
     * @param unit    the unit of the timeout
     * @return this
     */
    public CHILD timeout(long timeout, TimeUnit unit)
    {
        // TimeUnit.toMillis saturates at Long.MAX_VALUE instead of overflowing. For example,
        // timeout(2, SECONDS) stores 2000.
        this.timeout = unit.toMillis(timeout);
        return (CHILD) this;
    }

    /**
     * Sends loading states to the observer.
     *
     * @param observer the observer of image loading states
     * @return this
     */
    public CHILD observeBy(LoadObserver observer)
    {
        this.observer = observer;
        return (CHILD) this;
    }

    /**
     * Sets the interceptor of the load.
     *
     * @param interceptor the interceptor to this image load
     * @return this
     */
    public CHILD interceptBy(LoadInterceptor interceptor)
    {
        this.interceptor = interceptor;
        return (CHILD) this;
    }

    /**
     * Sets the additional other custom values.
     *
     * @param option the Option object to set values with varying signatures
     * @param value  the value of the signature
     * @param <T>    the type of the value
     * @return this
     */
    public <T> CHILD set(Option<T> option, T value)
    {
        // Setting the same option again replaces its previous value.
        extras.set(option, value);
        return (CHILD) this;
    }

    /**
     * Sets all Options to this one.
     *
     * @param options the configure values set
     * @return this
     */
    public CHILD set(Options options)
    {
        extras.setAll(options);
        return (CHILD) this;
    }

    /**
     * Removes one Option to this.
     *
     * @param option the Option will be removed
     * @return this
     */
    public CHILD remove(Option<?> option)
    {
        extras.remove(option);
        return (CHILD) this;
    }

//endregion

//region [Getters]

    /**
     * Gets the salt signature object, default is no salt, see {@link Key#NONE}.
     *
     * @return the salt signature
     * @see #salt(Key)
     */
    public Key getSalt()
    {
        return salt;
    }

    /**
     * Gets the width the image will be decoded to.
     *
     * @return the width the image will be decoded to.
     */
    public int getWidth()
    {
        return width;
    }

    /**
     * Gets the height the image will be decoded to.
     *
     * @return the height the image will be decoded to.
     */
    public int getHeight()
    {
        return height;
    }

    /**
     * Gets the sampler used to decide the sample size.
     *
     * @return the sampler used in sampling
     */
    public Sampler getSampler()
    {
        return sampler;
    }

    /**
     * Gets the quality of decoding.
     *
     * @return the quality of decode
     */
    public Quality getQuality()
    {
        return quality;
    }

    /**
     * Gets the policy when decides to use or give up Hardware Accelerate Canvas.
     *
     * @return the policy of how to decide to use Hardware Accelerate Canvas
     */
    public HACPolicy getHACPolicy()
    {
        return hacPolicy;
    }

    /**
     * Gets the froms where image load from.
     *
     * @return the froms where image load must from certain one.
     */
    public Set<DataFrom> getAllowedFroms()
    {
        // This returns the live set, so changes made through it change this object.
        return allowedFroms;
    }

    /**
     * Gets the cache policy of Memory Image.
     *
     * @return the cache policy of memory image
     */
    public MemoryCachePolicy getMemoryCachePolicy()
    {
        return memoryCachePolicy;
    }

    /**
     * Gets the cache policy of Thumbnail.
     *
     * @return the cache policy of thumbnail
     */
    public ThumbnailCachePolicy getThumbnailCachePolicy()
    {
        return thumbnailCachePolicy;
    }

    /**
     * Gets the disk cache policy.
     *
     * @return the disk cache policy
     */
    public DiskCachePolicy getDiskCachePolicy()
    {
        return diskCachePolicy;
    }

    /**
     * Gets the execution priority of current load.
     *
     * @return the priority of load
     */
    public Priority getPriority()
    {
        return priority;
    }

    /**
     * Gets the timeout of the load.
     *
     * @return the timeout of the load
     */
    public long getTimeout()
    {
        return timeout;
    }

    /**
     * Gets the observer of image loading states.
     *
     * @return the observer of image loading states
     */
    public LoadObserver getObserver()
    {
        return observer;
    }

    /**
     * Gets the interceptor of the load.
     *
     * @return the interceptor to this image load
     */
    public LoadInterceptor getInterceptor()
    {
        return interceptor;
    }

    /**
     * Gets the customized settings, locked by {@link Options#asLocked()}.
     *
     * @return the customized settings
     */
    public Options getExtras()
    {
        // Callers receive a locked view and cannot change the options through it.
        return extras.asLocked();
    }

    /**
     * Return the pixel config of bitmap decode.
     *
     * @return the pixel config
     * @see #pixelConfig(Bitmap.Config)
     */
    public Bitmap.Config getPixelConfig()
    {
        return pixelConfig;
    }

//endregion

//region [Object]

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Two objects of different subclasses are never equal, even when all their settings match.
        if (o == null || getClass() != o.getClass()) return false;

        LoadOptional<?> that = (LoadOptional<?>) o;

        // Only the decode and caching settings are compared. The observer, interceptor, thumbnail
        // policy and pixel config field are not part of equality.
        if (width != that.width) return false;
        if (height != that.height) return false;
        if (memoryCachePolicy != null ? !memoryCachePolicy.equals(that.memoryCachePolicy) : that.memoryCachePolicy != null)
            return false;
        if (timeout != that.timeout) return false;
        if (salt != null ? !salt.equals(that.salt) : that.salt != null) return false;
        if (sampler != null ? !sampler.equals(that.sampler) : that.sampler != null) return false;
        if (quality != that.quality) return false;
        if (hacPolicy != that.hacPolicy) return false;
        if (!allowedFroms.equals(that.allowedFroms)) return false;
        if (diskCachePolicy != null ? !diskCachePolicy.equals(that.diskCachePolicy) : that.diskCachePolicy != null)
            return false;
        if (priority != that.priority) return false;
        return extras.equals(that.extras);
    }

    @Override
    public int hashCode()
    {
        // The hash uses the same fields as equals(), so equal objects give equal hashes.
        int result = salt != null ? salt.hashCode() : 0;
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + (sampler != null ? sampler.hashCode() : 0);
        result = 31 * result + (quality != null ? quality.hashCode() : 0);
        result = 31 * result + (hacPolicy != null ? hacPolicy.hashCode() : 0);
        result = 31 * result + allowedFroms.hashCode();
        result = 31 * result + (memoryCachePolicy != null ? memoryCachePolicy.hashCode() : 0);
        result = 31 * result + (diskCachePolicy != null ? diskCachePolicy.hashCode() : 0);
        result = 31 * result + priority.hashCode();
        // This folds the 64-bit timeout into 32 bits the same way Long.hashCode does.
        result = 31 * result + (int) (timeout ^ (timeout >>> 32));
        result = 31 * result + extras.hashCode();
        return result;
    }

    @Override
    public String toString()
    {
        // The observer appears in this text even though it is left out of equals().
        return "LoadOptional{" + "\nsalt=" + salt +
                "\nwidth=" + width +
                "\nheight=" + height +
                "\nsampler=" + sampler +
                "\nquality=" + quality +
                "\nhacPolicy=" + hacPolicy +
                "\navailableFroms=" + allowedFroms +
                "\nimageCachePolicy=" + memoryCachePolicy +
                "\ndiskCachePolicy=" + diskCachePolicy +
                "\npriority=" + priority +
                "\ntimeout=" + timeout +
                "\nobserver=" + observer +
                "\nextras=" + extras +
                '}';
    }

//endregion

    @Override
    abstract public CHILD clone();
}
