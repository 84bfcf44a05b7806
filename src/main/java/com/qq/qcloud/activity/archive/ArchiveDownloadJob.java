package com.qq.qcloud.activity.archive;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.service.file.archive.ArchiveCache;
import com.qq.qcloud.transfer.DownloadRequestInfo;
import com.velnelia.sdk.job.BaseDownloadJob;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Takes one entry out of an archive into the request's file. The job id is the entry's key in the
 * ArchiveCache, and the entry is read from the archive's local copy there.
 */
public class ArchiveDownloadJob extends BaseDownloadJob {

    public ArchiveDownloadJob(long id, DownloadRequestInfo info) {
        super(id, info);
    }

    @Override
    protected InputStream openInput() throws IOException {
        String[] entry = new ArchiveCache(VelneliaApplication.getInstance()).findEntry(getId());
        if (entry == null) {
            throw new IOException("entry not listed: " + getId());
        }
        final ZipFile zip = ArchiveCache.openZip(entry[0]);
        ZipEntry zipEntry = zip.getEntry(entry[1]);
        if (zipEntry == null) {
            zip.close();
            throw new IOException("no entry " + entry[1]);
        }
        inputLength = zipEntry.getSize();
        return new FilterInputStream(zip.getInputStream(zipEntry)) {
            @Override
            public void close() throws IOException {
                super.close();
                zip.close();
            }
        };
    }
}
