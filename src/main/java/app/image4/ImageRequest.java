/*
 * Wraps one image load through the Graffito library, either blocking through loadDrawable or
 * asynchronously through loadAsync and loadFileAsync. A request is built with one of the from*
 * factories or setters, which choose the source, and with setters that call into a shared
 * LoadOptions object. Every load path picks its source in the fixed order item, uriString,
 * localFile, imageUrl. Async loads report through observer, which stores the decoded Drawable or
 * File in drawable or localFile and then forwards the event to listener, posting to the main
 * thread when callbackOnMain is set. target only answers the size request; results travel through
 * observer.
 */
package app.image4;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.weiyun.lite.utils.UIHelper;

import app.thread.ThreadUtil2;

import corona.graffito.Graffito;
import corona.graffito.cache.ThumbnailCachePolicy;
import corona.graffito.image.Image;
import corona.graffito.load.FutureTarget;
import corona.graffito.load.Load;
import corona.graffito.load.LoadBuilder;
import corona.graffito.load.LoadObserver;
import corona.graffito.load.LoadOptions;
import corona.graffito.load.SingleTarget;
import corona.graffito.load.Target;
import corona.graffito.source.DataFrom;
import corona.graffito.source.DataUnit;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageRequest {

    /**
     * Empty marker type; every listener callback in this class passes null for it.
     */
    public static class LoadResult{

    }
    public static String TAG = "Image";

    public String imageUrl;
    public String uriString = null;
    public ListItems.CommonItem item = null;
    public LoadListener listener = null;
    public Object tag = null;
    /**
     * Each request starts from its own options object with thumbnail policy NEVER. useOriginal,
     * setThumbnailSpec and setTimeout call into this same object, so they must run before a load
     * to affect it.
     */
    public LoadOptions options = new LoadOptions().thumbnail(ThumbnailCachePolicy.NEVER);
    public Drawable drawable = null;
    public File localFile;


    public AtomicBoolean running = new AtomicBoolean(false);
    public boolean pending = false;
    public boolean callbackOnMain = false;

    /**
     * Receives Graffito's load events for loadAsync and loadFileAsync. Each event goes to
     * listener, if one is set, on the calling thread. It is posted to the main thread instead when
     * callbackOnMain is true and the event arrives off the main thread.
     */
    public LoadObserver observer = new LoadObserver() {
        @Override
        public void onLoadStarted(long loadId, Object target){
        }
        @Override
        public void onLoadCompleted(long loadId, Object target, Image image, DataFrom from){
            // A file load yields a File and an image load a Drawable, and each kind is kept in its
            // own field so getDrawable and getFile can return it afterwards. Other result types
            // store nothing but still report success.
            Object obj = image.get();
            if(obj instanceof Drawable) {
                drawable = (Drawable) image.get();
            }else if(obj instanceof File){
                localFile = (File) image.get();
            }
            // The image is closed once its object is taken; listeners read the stored reference
            // through getDrawable or getFile.
            image.close();
            if (listener != null){
                if (callbackOnMain && !ThreadUtil2.isMainThread()){
                    ThreadUtil2.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(ImageRequest.this, null);
                        }
                    });
                }
                else {
                    listener.onSuccess(ImageRequest.this, null);
                }
            }
        }

        @Override
        public void onLoadProgress(long loadId, Object target, Object source, float loaded, float total, DataUnit unit) {
            if (listener != null){
                if (callbackOnMain && !ThreadUtil2.isMainThread()){
                    ThreadUtil2.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            // Progress is loaded divided by total as floats, so 512 of 2048 units
                            // gives 0.25. A total of 0 yields NaN or infinity rather than an
                            // exception.
                            listener.onProgress(ImageRequest.this, loaded / total);
                        }
                    });
                }
                else {
                    listener.onProgress(ImageRequest.this, loaded / total);
                }
            }
        }

        @Override
        public void onLoadFailed(long loadId, Object target, Throwable e){
            if (listener != null){
                if (callbackOnMain && !ThreadUtil2.isMainThread()){
                    ThreadUtil2.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            // The Throwable is not passed on; listeners get null as the result.
                            listener.onFailure(ImageRequest.this, null);
                        }
                    });
                }
                else {
                    listener.onFailure(ImageRequest.this, null);
                }
            }
        }

        @Override
        public void onLoadCancelled(long loadId, Object target){
            if (listener != null){
                if (callbackOnMain && !ThreadUtil2.isMainThread()){
                    ThreadUtil2.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCancelled(ImageRequest.this);
                        }
                    });
                }
                else {
                    listener.onCancelled(ImageRequest.this);
                }
            }
        }
    };


    /**
     * Its completion and failure callbacks are empty because observer handles those events.
     * requestMeasure answers at once with -1 by -1, as no view backs this target.
     */
    public SingleTarget target = new SingleTarget() {
        @Override
        public void onLoadCompleted(Load load, Image image, DataFrom from){

        }
        @Override
        public void onLoadFailed(Load load, Throwable e){

        }
        @Override
        public void requestMeasure(Target.OnMeasuredListener listener){
            listener.onTargetMeasured(-1, -1);
        }
    };

    public static ImageRequest fromUri(String uri){
        ImageRequest request = new ImageRequest();
        request.setUriString(uri);
        return request;
    }

    /**
     * Also sets the thumbnail spec; a null spec falls back to MIDDLE.
     */
    public static ImageRequest fromItem(ListItems.CommonItem item, ImageSpec spec){
        ImageRequest request = new ImageRequest();
        request.setItem(item);
        request.setThumbnailSpec(spec);
        return request;
    }

    public static ImageRequest fromUrl(String url){
        ImageRequest request = new ImageRequest();
        request.setImageUrl(url);
        return request;
    }

    public ImageRequest setCallbackOnMain(boolean onMain){
        this.callbackOnMain = onMain;
        return this;
    }

    public Drawable getDrawable(){
        return drawable;
    }

    public ImageRequest setDrawable(Drawable drawable){
        this.drawable = drawable;
        return this;
    }

    /**
     * Blocking load that fills drawable on the first success and returns it; later calls return
     * the stored value without loading again. The first source that is set wins, in the order
     * item, uriString, localFile, imageUrl, and null comes back when none is set.
     */
    public Drawable loadDrawable(){
        if(drawable == null) {
            FutureTarget futureTarget;
            Image image = null;
            if(item != null) {
                futureTarget = ((LoadBuilder) Graffito.with(VelneliaApplication.getInstance()).from(item).apply(options)).submit();
            }else if(!TextUtils.isEmpty(uriString)){
                Uri uri = Uri.parse(uriString);
                futureTarget = ((LoadBuilder)Graffito.with(VelneliaApplication.getInstance()).from(uri).apply(options)).submit();
            }else if(localFile != null){
                futureTarget = ((LoadBuilder)Graffito.with(VelneliaApplication.getInstance()).from(localFile).apply(options)).submit();
            }else if(!TextUtils.isEmpty(imageUrl)){
                futureTarget =((LoadBuilder)Graffito.with(VelneliaApplication.getInstance()).from(imageUrl).apply(options)).submit();
            }else{
                return null;
            }
            try {
                // Waits for the submitted load. Any exception, including a result that fails the
                // Drawable cast, is logged and leaves drawable null, so null is returned.
                image = futureTarget.get();
                if(image != null && image.get() != null){
                    setDrawable((Drawable) image.get());
                }
            } catch (Exception e) {
                LogUtils.logErrorThrowable(TAG, "get Drawable ", e);
            }finally {
                // Runs whether or not get succeeded, so on every path the submitted load is
                // cancelled and the image closed once this method is done with it.
                futureTarget.cancel(true);
                if(image != null) {
                    image.close();
                }
            }
        }
        return drawable;
    }

    /**
     * Like loadDrawable, but only Graffito's caches are asked, so no file or network read is made;
     * null when the image is not cached.
     */
    public Drawable getCached(){
        options.only(DataFrom.ALL_CACHES);
        return loadDrawable();
    }

    public File getFile(){
        return localFile;
    }

    public ImageRequest setItem(ListItems.CommonItem item){
        this.item = item;
        return this;
    }

    /**
     * A non-null listener replaces the current one, while null keeps whichever listener was set
     * before. Results arrive through observer, not through a return value.
     */
    public void loadAsync(LoadListener listener){
        if (listener != null) setListener(listener);

        LoadBuilder builder = null;
        if(item != null) {
            builder = Graffito.with(VelneliaApplication.getInstance()).from(item);
        }else if(!TextUtils.isEmpty(uriString)){
            try {
                Uri uri = Uri.parse(uriString);
                builder = Graffito.with(VelneliaApplication.getInstance()).from(uri);
            }
            catch (Exception e){
                // An unparsable uriString ends the call without any callback and without logging.
                return;
            }
        }else if(localFile != null){
            builder = Graffito.with(VelneliaApplication.getInstance()).from(localFile);

        }else if(!TextUtils.isEmpty(imageUrl)){
            builder = Graffito.with(VelneliaApplication.getInstance()).from(imageUrl);
        }

        // Reached when no source is set; the listener is not called.
        if(builder == null) { LogUtils.logError(TAG, "loadBuilder is null"); return; }
        builder.apply(options).observeBy(observer);
        builder.into(target);
    }

    /**
     * Same flow as loadAsync, but asks Graffito for a file, which observer stores in localFile.
     * localFile is not read as a source here, so a request holding only a local file logs an error
     * and ends.
     */
    public void loadFileAsync(LoadListener listener){
        if (listener != null) setListener(listener);

        LoadBuilder builder = null;
        if(item != null) {
            builder = (LoadBuilder) Graffito.with(VelneliaApplication.getInstance()).loadFile().from(item);
        }else if(!TextUtils.isEmpty(uriString)){
            try {
                Uri uri = Uri.parse(uriString);
                builder = (LoadBuilder) Graffito.with(VelneliaApplication.getInstance()).loadFile().from(uri);
            }
            catch (Exception e){
                return;
            }
        }else if(!TextUtils.isEmpty(imageUrl)){
            builder = (LoadBuilder)Graffito.with(VelneliaApplication.getInstance()).loadFile().from(imageUrl);
        }

        if(builder == null) { LogUtils.logError(TAG, "loadBuilder is null"); return ; }
        builder.apply(options).observeBy(observer);
        builder.into(target);
    }

    public ImageRequest setListener(LoadListener listener){
        this.listener = listener;
        return this;
    }

    public ImageRequest setTag(Object tag){
        this.tag = tag;
        return this;
    }

    public ImageRequest useOriginal(){
        options.original();
        return this;
    }

    public ImageRequest setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ImageRequest setThumbnailSpec(ImageSpec spec){
        // Maps the app's ImageSpec to the matching UIHelper.ThumbnailSpec option. null counts as
        // MIDDLE, and a spec with no branch here leaves options unchanged.
        if(spec == null || spec == ImageSpec.MIDDLE){
            options.set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.MIDDLE);
        }else if(spec == ImageSpec.LARGE){
            options.set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.LARGE);
        }else if(spec == ImageSpec.XLARGE){
            options.set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.XLARGE);
        }else if(spec == ImageSpec.XXLARGE){
            options.set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.XXLARGE);
        }else if(spec == ImageSpec.SCREEN){
            options.set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.SCREEN);
        }
        return this;
    }

    public ImageRequest setTimeout(long timeout){
        options.timeout(timeout);
        return this;
    }

    public ImageRequest setUriString(String uriString) {
        this.uriString = uriString;
        return this;
    }

    /**
     * Callback contract for async loads. The result argument is always null in this class, and
     * onProgress receives the fraction loaded divided by total.
     */
    public interface LoadListener {
        void onFailure(ImageRequest request, LoadResult result);
        void onSuccess(ImageRequest request, LoadResult result);
        void onCancelled(ImageRequest request);
        void onProgress(ImageRequest request, float progress);
    }

}
