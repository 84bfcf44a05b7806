/*
 * Keeps partly downloaded files on disk so an interrupted HTTP download can resume with a Range
 * request. Each URL maps to a key from buildTmpKey, and that key names both a file in the shared
 * TmpFileCache and a TmpFileAttribute that records content type and last-modified value.
 * buildRangeHeaders picks the resume offset, canResumeDownload checks the server's reply against
 * the stored file and attribute, writeResponse streams the body into the file, and cacheTmpFile
 * commits it and records its attribute. The attribute map is persisted through DownloadSettings as
 * a Base64-encoded Parcel. Resume tracking applies only to domains matching the configured
 * patterns, unless allowAllDomains is set.
 */
package com.tencent.weiyun.downloader.module;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Response;
import com.tencent.weiyun.downloader.DownloadPacket;
import com.tencent.weiyun.downloader.DownloadProgressListener;
import com.tencent.weiyun.downloader.DownloadRequest;
import com.tencent.weiyun.downloader.DownloadResult;
import com.tencent.weiyun.downloader.DownloadSettings;
import com.tencent.weiyun.downloader.utils.BufferPool;
import com.tencent.weiyun.downloader.utils.IpUtils;
import com.tencent.weiyun.downloader.utils.PooledBuffer;
import com.tencent.weiyun.downloader.utils.cache.TmpFileCache;
import com.tencent.weiyun.downloader.utils.cache.TmpFileCacheProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

public class TmpFileHandler {
    /**
     * Appended to the settings key "key_tmp_attribute_", so each owner persists its own attribute
     * map.
     */
    private final String ownerKey;
    private final Context context;
    /**
     * Plain HashMap keyed by buildTmpKey output; every access synchronizes on the map itself.
     */
    private final Map<String, TmpFileAttribute> tmpAttributes;
    /**
     * Every get, delete and commit call on this cache is wrapped in synchronized on the cache
     * object.
     */
    private final TmpFileCache tmpFileManager;
    /**
     * When true, isSupportDomain returns true before any pattern is tried.
     */
    private final boolean allowAllDomains;
    /**
     * Regular expressions, compiled case-insensitively by setSupportDomains in the constructor.
     */
    private static final String[] defaultDomains = new String[] {
            "a[0-9].qpic.cn",
            "m.qpic.cn",
            ".*qzonestyle.gtimg.cn",
            ".*qzs.qq.com",
            ".*i.gtimg.cn",
            "a\\d+.photo.store.qq.com",
            "b\\d+.photo.store.qq.com",
            "vqzone.tc.qq.com",
            "vwecam.tc.qq.com"
    };
    /**
     * Static, so the buffers are shared by all handlers; writeResponse acquires one and releases
     * it in its finally block.
     */
    private static final BufferPool bufferPool = new BufferPool(4, 8192);

    /**
     * Guards domainPatterns: the write lock while the list is replaced, the read lock while it is
     * matched.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    private List<Pattern> domainPatterns = new ArrayList<>();
    /**
     * Caches domains that already matched, so repeat lookups skip the regex scan; it is cleared
     * whenever the patterns are replaced.
     */
    private Set<String> matchedDomains = Collections.synchronizedSet(new HashSet<String>());

    public TmpFileHandler(Context context, String ownerKey, boolean allowAllDomains) {
        this.context = context;
        this.ownerKey = ownerKey;
        this.allowAllDomains = allowAllDomains;
        tmpFileManager = TmpFileCacheProvider.get(context);
        tmpAttributes = new HashMap<String, TmpFileAttribute>();
        setSupportDomains(defaultDomains);
        // Restores attributes saved earlier under the same ownerKey, so checkAttribute can compare
        // against files cached before this instance existed.
        loadTmpAttributes();
    }

    // Key made of the hash code, the first, middle and last characters and the length.
    private String buildTmpKey(String urlOrPath) {
        // The input must be non-empty, because charAt(0) would throw on an empty string; every
        // caller checks with TextUtils.isEmpty first. Example: "abc" has hashCode 96354, middle
        // index 3/2 = 1, so the key is "96354abc3".
        StringBuilder key = new StringBuilder();
        key.append(Integer.toString(urlOrPath.hashCode()))
           .append(urlOrPath.charAt(0))
           .append(urlOrPath.charAt(urlOrPath.length() / 2))
           .append(urlOrPath.charAt(urlOrPath.length() - 1))
           .append(urlOrPath.length());
        return key.toString();
    }
    
    /**
     * True only for an existing file modified within the last 86,400,000 ms (24 hours); a
     * modification time in the future counts as stale.
     */
    private boolean isFresh(File file) {
        if (file != null && file.exists()){
            long diff = System.currentTimeMillis() - file.lastModified();
            return diff >= 0 && diff <= 24 * 60 * 60 * 1000L;
        }
        return false;
    }

    /**
     * The range starts at start and switches to the length of a fresh cached file only when that
     * file's stored type is accepted. Example: a 3000-byte tmp file with total 10000 gives
     * "bytes=3000-". A stale or missing tmp file is deleted here.
     */
    public Headers buildRangeHeaders(String url, String domain, long start, long total, String accept) {
        long range = start;
        String contentType = accept;
        if (!TextUtils.isEmpty(url) && isSupportDomain(domain)) {
            File tmpFile;
            String tmpKey = buildTmpKey(url);
            long tmpRange = 0L;
            synchronized (tmpFileManager) {
                tmpFile = tmpFileManager.getFile(tmpKey);
                if (isFresh(tmpFile)) {
                    tmpRange = tmpFile.length();
                    LogUtil.debug("TmpFileHandler", "found tmp for " + url);
                } else {
                    tmpFileManager.delete(tmpKey);
                    LogUtil.debug("TmpFileHandler", "invalid tmp for " + url);
                }
            }
            if (tmpRange > 0) {
                String tmpType = null;
                synchronized (tmpAttributes) {
                    TmpFileAttribute attr = tmpAttributes.get(tmpKey);
                    if (attr != null) {
                        tmpType = attr.contentType;
                    }
                }
                // If the stored type is not accepted, range stays at start and the caller's accept
                // value is kept.
                if (IpUtils.matchContentType(accept, tmpType)) {
                    contentType = tmpType;
                    range = tmpRange;
                    LogUtil.info("TmpFileHandler", "apply resume for " + url + ", tmpRange=" + tmpRange + ", tmpType=" + tmpType);
                }
            }
        }
        
        // An offset at or past a known total restarts from 0, so with total 3000 and tmpRange 3000
        // the header is "bytes=0-". A total of 0 or less skips this check.
        if (total > 0 && range >= total) {
            range = 0;
        }
        Headers.Builder builder = new Headers.Builder().add("Range", "bytes=" + range + "-");
        // When resume applied, these headers carry the stored type rather than the caller's accept
        // value.
        if (!TextUtils.isEmpty(contentType)) {
            builder.add("Accept", contentType).add("Q-Accept", contentType);
        }
        return builder.build();
    }

    /**
     * Returns false for an empty url, a null packet or mismatched content types. Unsupported
     * domains return true, since no tmp file is tracked for them; otherwise the range check must
     * pass and then the attribute check decides.
     */
    public boolean canResumeDownload(String url, String domain, int code, DownloadPacket packet) {
        boolean resume = false;
        if (!TextUtils.isEmpty(url) && packet != null && IpUtils.matchContentType(packet.acceptType, packet.contentType)) {
            if (!isSupportDomain(domain)) {
                resume = true;
            } else if (checkContentRange(url, code, packet)) {
                resume = checkAttribute(url, packet);
            }
        }
        return resume;
    }

    /**
     * Codes other than 206 pass unchanged. For 206, the tmp file length must equal acceptedLength
     * and acceptedLength + contentLength must equal totalLength. Example: tmp 3000, accepted 3000,
     * content 7000, total 10000 passes; a 2500-byte tmp file fails.
     */
    private boolean checkContentRange(String url, int code, DownloadPacket packet) {
        boolean resume = true;
        if (code == 206) {
            long tmpFileSize = 0;
            String tmpKey = buildTmpKey(url);
            synchronized (tmpFileManager) {
                File tmpFile = tmpFileManager.getFile(tmpKey);
                if (tmpFile != null && tmpFile.exists()) {
                    tmpFileSize = tmpFile.length();
                }
                // A tmp file whose size disagrees with what the server accepted is deleted, so the
                // next buildRangeHeaders finds nothing to resume.
                if (tmpFileSize != packet.acceptedLength) {
                    tmpFileManager.delete(tmpKey);
                }
            }
            if (tmpFileSize != packet.acceptedLength || (packet.acceptedLength + packet.contentLength != packet.totalLength)) {
                resume = false;
            }
            if (!resume) {
                LogUtil.debug("TmpFileHandler", "checkRange failed, tmp=" + tmpFileSize + ", acc=" + packet.acceptedLength + ", con=" + packet.contentLength + ", total=" + packet.totalLength);
            }
        }
        return resume;
    }

    /**
     * No stored attribute means nothing contradicts the resume, so it returns true. Otherwise the
     * stored lastModifyTime is copied into the packet and must match the new reply.
     */
    private boolean checkAttribute(String url, DownloadPacket packet) {
        TmpFileAttribute oldAttr;
        synchronized (tmpAttributes) {
            oldAttr = tmpAttributes.get(buildTmpKey(url));
        }
        
        boolean resume = true;
        if (oldAttr == null) {
            LogUtil.debug("TmpFileHandler", "no old attr.");
        } else {
            packet.cachedLastModifyTime = oldAttr.lastModifyTime;
            TmpFileAttribute newAttr = null;
            // An empty content type leaves newAttr null, and equals(null) fails the instanceof
            // test, so resume is refused.
            if (!TextUtils.isEmpty(packet.contentType)) {
                newAttr = new TmpFileAttribute(packet.contentType, packet.lastModifyTime);
            }
            resume = oldAttr.equals(newAttr);
            if (!resume) {
                LogUtil.debug("TmpFileHandler", "oldAttr=" + oldAttr + ", newAttr=" + newAttr);
            }
        }
        return resume;
    }

    /**
     * An empty url or path returns true without doing anything; an unsupported domain or a null
     * packet returns false. The result is the commit result, and the attribute is written only
     * after a successful commit.
     */
    public boolean cacheTmpFile(String requestUrl, String domain, String tmpFilePath, DownloadPacket packet) {
        boolean ok = true;
        if (!TextUtils.isEmpty(requestUrl) && !TextUtils.isEmpty(tmpFilePath)) {
            if (isSupportDomain(domain) && packet != null) {
                final File tmpFile = new File(tmpFilePath);
                ok = false;
                // A stale or empty file is not committed and the method returns false.
                if (isFresh(tmpFile) && tmpFile.length() > 0) {
                    String tmpKey = buildTmpKey(requestUrl);
                    synchronized (tmpFileManager) {
                        ok = tmpFileManager.commit(tmpKey);
                    }
                    
                    TmpFileAttribute attr = null;
                    if (ok) {
                        boolean updated = false;
                        if (!TextUtils.isEmpty(packet.contentType)) {
                            attr = new TmpFileAttribute(packet.contentType, packet.lastModifyTime);
                            synchronized (tmpAttributes) {
                                final TmpFileAttribute oldAttr = tmpAttributes.get(tmpKey);
                                // Persisting happens only when the attribute changed, which avoids
                                // rewriting the settings for each repeat download.
                                if (!attr.equals(oldAttr)) {
                                    tmpAttributes.put(tmpKey, attr);
                                    updated = true;
                                }
                            }
                        }
                        if (updated) {
                            saveTmpAttributes();
                        }
                    }
                    LogUtil.debug("TmpFileHandler", "cacheTmp for " + requestUrl + ", success=" + ok + ", attr=" + attr);
                }
            } else {
                ok = false;
            }
        }
        return ok;
    }

    /**
     * Takes the raw URL, not a key, and hashes it here; settings are rewritten only if an
     * attribute was actually removed.
     */
    public void removeTmpFile(String key) {
        if (!TextUtils.isEmpty(key)) {
            key = buildTmpKey(key);
            synchronized (tmpFileManager) {
                tmpFileManager.delete(key);
            }
            boolean updated;
            synchronized (tmpAttributes) {
                updated = tmpAttributes.remove(key) != null;
            }
            if (updated) {
                saveTmpAttributes();
            }
        }
    }

    /**
     * Streams the body into the tmp file, appending only for a 206 with a positive rangeOffset and
     * an existing file. Failures set status 1 (missing input), 2 (missing file or no space) or 4
     * (exception while writing). The finally block sets status 0 whenever the file length equals
     * totalLength, even after an exception.
     */
    public void writeResponse(final DownloadRequest downloadRequest, final Response response, final DownloadResult downloadResult, final DownloadPacket packet, final DownloadProgressListener delegate) {
        String urlOrPath = downloadRequest == null ? null : downloadRequest.getUrl();
        if (TextUtils.isEmpty(urlOrPath) || response == null || response.body() == null) {
            downloadResult.status = 1;
            downloadResult.error = new IllegalStateException("temp file or response is null.");
            return ;
        }

        final long beginTime = SystemClock.elapsedRealtime();        
        File tmpFile = null;
        final String tmpKey = buildTmpKey(urlOrPath);
        boolean append = false;
        if (response.code() == HttpURLConnection.HTTP_PARTIAL && packet.rangeOffset > 0) {
            append = true;
            synchronized (tmpFileManager) {
                tmpFile = tmpFileManager.getFile(tmpKey);
            }
            if (tmpFile == null || !tmpFile.exists()) {
                downloadResult.status = 2;
                downloadResult.error = new FileNotFoundException("response 206 but tmp file not exist.");
                return ;
            }
        } else {
            synchronized (tmpFileManager) {
                tmpFile = tmpFileManager.getFile(tmpKey);
            }
            // A 200 while a tmp file exists means the server sent the whole body. The old file and
            // its attribute are dropped, and the non-append stream below truncates the file.
            if (response.code() == HttpURLConnection.HTTP_OK && tmpFile != null && tmpFile.exists()) {
                removeTmpFile(urlOrPath);
                LogUtil.warn("TmpFileHandler", "response 200 but tmp file exist.");
            }
    
            // The path from getFilePath(tmpKey, true) is preferred; the false path is tried only
            // if it differs and has room.
            String filePath = tmpFileManager.getFilePath(tmpKey, true);
            if (isSpaceAvailable(filePath, packet.contentLength)) {
                tmpFile = new File(filePath);
            } else {
                String defaultFilePath = tmpFileManager.getFilePath(tmpKey, false);
                boolean samePath = TextUtils.equals(filePath, defaultFilePath);
                // When both calls give the same path, a second check would repeat the failed one,
                // so it fails at once.
                if (samePath || !isSpaceAvailable(defaultFilePath, packet.contentLength)) {
                    downloadResult.status = 2;
                    downloadResult.error = new IOException("no space available.");
                    return ;
                }
                tmpFile = new File(defaultFilePath);
            }
        }
        
        final PooledBuffer buffer = bufferPool.acquire();
        
        OutputStream os = null;
        InputStream is = null;
        File targetFile = tmpFile;
        long totalLength = 0;
        long currentLength = 0;
        try {
            IpUtils.ensureFile(targetFile, false);
            is = response.body().byteStream();
            os = new FileOutputStream(targetFile, append);

            // Read after the stream is opened, so non-append mode already truncated the file and
            // this is 0; in append mode it is the resumed offset.
            totalLength = targetFile.length();
            // Example: 3000 existing bytes plus 7000 incoming gives total 10000; after 3500 bytes
            // are read, progress is 6500/10000 = 0.65.
            final long total = totalLength + packet.contentLength;
            int len = 0;
            int off = 0;
            // Data is collected in the pooled buffer and written out each time it is full.
            while ((len = is.read(buffer.data, off, 8192 - off)) > 0) {
                // A read that fills the rest of the buffer flushes all 8192 bytes; shorter reads
                // just advance off. Example: off 8000 and a 192-byte read writes 8192 and resets
                // off to 0.
                if (len + off == 8192) {
                    off = 0;
                    os.write(buffer.data, 0, 8192);
                } else {
                    off += len;
                }
                currentLength += len;
                if (packet.contentLength > 0 && delegate != null) {
                    final long loaded = currentLength + totalLength;
                    delegate.onProgress(downloadRequest, total, (float) loaded / (float) total);
                }
            }
            // Writes the bytes left in the buffer after the stream ends.
            if (len <= 0 && off > 0) {
                os.write(buffer.data, 0, off);
            }
            os.flush();
            // With an unknown content length, no progress is reported inside the loop, only a
            // single 1.0 at the end.
            if (packet.contentLength <= 0 && delegate != null) {
                delegate.onProgress(downloadRequest, total, 1);
            }
            downloadResult.writeCost = SystemClock.elapsedRealtime() - beginTime;
            packet.writtenLength = currentLength;
            downloadResult.filePath = targetFile.getAbsolutePath();
        } catch (final Throwable throwable) {
            if (os != null) {
                try {
                    os.flush();
                } catch (final IOException ignored) {}
            }
            // The partial count and path are still recorded, so the caller can see how far writing
            // got.
            downloadResult.status = 4;
            downloadResult.error = throwable;
            downloadResult.writeCost = SystemClock.elapsedRealtime() - beginTime;
            packet.writtenLength = currentLength;
            downloadResult.filePath = targetFile.getAbsolutePath();
        } finally {
            IpUtils.closeQuietly(is);
            IpUtils.closeQuietly(os);
            // Measured after both streams are closed, so it reflects everything that reached the
            // file.
            packet.fileLength = targetFile.length();
            bufferPool.release(buffer);
            if (packet.fileLength == packet.totalLength) {
                downloadResult.status = 0;
            }
        }
    }

    /**
     * Creates the file, commits its name as a cache key, then checks free space. A length of 0 or
     * less needs no check; an IOException or a failed ensureFile gives false.
     */
    private boolean isSpaceAvailable(String filePath, long len) {
        boolean ok = false;
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File tmpFile = new File(filePath);
                if (IpUtils.ensureFile(tmpFile, true)) {
                    String tmpKey = tmpFile.getName();
                    if (!TextUtils.isEmpty(tmpKey)) {
                        synchronized (tmpFileManager) {
                            tmpFileManager.commit(tmpKey);
                        }
                    }
                    
                    if (len <= 0) {
                        return true;
                    }
                    
                    File checkFile = tmpFile;
                    // StatFs needs an existing path, so this climbs to the nearest existing
                    // ancestor directory.
                    while (!checkFile.exists()){
                        checkFile = checkFile.getParentFile();
                    }
                    StatFs sf = new StatFs(checkFile.getAbsolutePath());
                    // The cast to long comes before the multiply: 4096 * 1,000,000 = 4,096,000,000
                    // would overflow int. The comparison is strict, so exactly len bytes free is
                    // not enough.
                    long available = (long) sf.getBlockSize() * sf.getAvailableBlocks();
                    return available > len;
                }
            } catch (IOException e) {
                LogUtil.error("TmpFileHandler", "create tmp file error:", e);
            }
        }
        return ok;
    }

    /**
     * Patterns are compiled outside the lock. A bad pattern ends the loop, but those compiled
     * before it are still installed.
     */
    private void setSupportDomains(String[] domains) {
        List<Pattern> tmpDomains = new ArrayList<>();
        try {
            for (String domain : domains) {
                Pattern p = Pattern.compile(domain, Pattern.CASE_INSENSITIVE);
                tmpDomains.add(p);
            }
        } catch (Throwable throwable) {
            LogUtil.error("TmpFileHandler", "setSupportDomains failed:", throwable);
        }
        
        try {
            lock.writeLock().lock();
            domainPatterns.clear();
            domainPatterns.addAll(tmpDomains);
            
        } finally {
            lock.writeLock().unlock();
            
        }
        // Cleared after the swap, so domains that matched only the old patterns do not stay
        // accepted.
        matchedDomains.clear();
    }

    private boolean isSupportDomain(String domain) {
        if (allowAllDomains) {
            return true;
        }
        
        if (TextUtils.isEmpty(domain)) {
            return false;
        }

        // A domain is cached only after it matches, so non-matching domains are scanned again on
        // each call.
        if (matchedDomains.contains(domain)) {
            return true;
        }
        
        boolean matched = false;
        try {
            lock.readLock().lock();
            for (Pattern p : domainPatterns) {
                if (IpUtils.matches(p, domain)) {
                    matched = true;
                    break;
                }
            }
            
        } finally {
            lock.readLock().unlock();
            
        }
        
        if (matched) {
            matchedDomains.add(domain);
        }
        return matched;
    }

    /**
     * Decodes the Base64 string into a Parcel and refills the map. Passing the context class
     * loader lets readMap rebuild TmpFileAttribute values through CREATOR. A failure after the
     * clear leaves the map empty.
     */
    private void loadTmpAttributes() {
        final String key = "key_tmp_attribute_" + ownerKey;
        final String attr = DownloadSettings.getString(key, null);
        if (attr != null) {
            Parcel parcel = null;
            try {                
                parcel = IpUtils.unmarshall(Base64.decode(attr, Base64.DEFAULT));
                synchronized (tmpAttributes) {
                    tmpAttributes.clear();
                    parcel.readMap(tmpAttributes, context.getClassLoader());
                }
            } catch (Throwable throwable) {
                LogUtil.error("TmpFileHandler", "loadTmpFileAttribute failed:", throwable);
            } finally {
                if (parcel != null) {
                    parcel.recycle();
                }
            }
        }
    }

    /**
     * Writes the whole map on each call, holding the map lock only while the Parcel is filled;
     * marshalling and storing happen outside it.
     */
    private void saveTmpAttributes() {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            synchronized (tmpAttributes) {
                parcel.writeMap(tmpAttributes);
            }
            final byte[] bytes = parcel.marshall();
            // Base64 turns the marshalled bytes into text so they fit the string-valued settings
            // store.
            final String attr = new String(Base64.encode(bytes, Base64.DEFAULT));
            final String key = "key_tmp_attribute_" + ownerKey;
            DownloadSettings.putString(key, attr);
        } catch (final Throwable throwable) {
            LogUtil.error("TmpFileHandler", "saveTmpFileAttribute failed:", throwable);
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }

    /**
     * Stores the content type and last-modified value, as given by the server, for one cached file
     * key.
     */
    static class TmpFileAttribute implements Parcelable {

        String contentType;
        String lastModifyTime;

        public TmpFileAttribute(String contentType, String lastModifyTime) {
            this.contentType = contentType;
            this.lastModifyTime = lastModifyTime;
        }
        
        /**
         * Content types match if IpUtils.matchContentType accepts either one against the other.
         * lastModifyTime must be equal as a string, and null matches only null. A null or
         * non-attribute argument is unequal.
         */
        @Override
        public boolean equals(Object o) {
            boolean equal = true;
            if (this != o) {
                if (o instanceof TmpFileAttribute) {
                    TmpFileAttribute that = (TmpFileAttribute) o;
                    if (IpUtils.matchContentType(this.contentType, that.contentType) || IpUtils.matchContentType(that.contentType, this.contentType)) {
                        if (this.lastModifyTime == null) {
                            equal = that.lastModifyTime == null;
                        } else {
                            equal = this.lastModifyTime.equals(that.lastModifyTime);
                        }
                    } else {
                        equal = false;
                    }
                } else {
                    equal = false;
                }                    
            }
            return equal;
        }

        @Override
        public int hashCode() {
            int result = contentType != null ? contentType.hashCode() : 0;
            result = result * 31 + (lastModifyTime != null ? lastModifyTime.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "{" +
                    "contentType='" + contentType + '\'' +
                    ", lastModifyTime='" + lastModifyTime + '\'' +
                    '}';
        }
        
        // ----------------------------Parcelable-----------------------------------------------
        
        public TmpFileAttribute(Parcel parcel) {
            readFromParcel(parcel);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes contentType and then lastModifyTime; readFromParcel must read them in the same
         * order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (dest != null) {
                dest.writeString(contentType);
                dest.writeString(lastModifyTime);
            }
        }

        /**
         * Used when loadTmpAttributes reads the map back, to rebuild each value.
         */
        public static final Parcelable.Creator<TmpFileAttribute> CREATOR = new Parcelable.Creator<TmpFileAttribute>() {

            @Override
            public TmpFileAttribute createFromParcel(Parcel source) {
                return new TmpFileAttribute(source);
            }

            @Override
            public TmpFileAttribute[] newArray(int size) {
                return new TmpFileAttribute[size];
            }
        };

        /**
         * A null parcel leaves both fields null.
         */
        private void readFromParcel(Parcel parcel) {
            if (parcel != null) {
                this.contentType = parcel.readString();
                this.lastModifyTime = parcel.readString();
            }
        }
    }
}
