/*
 * Packs files and directory trees into a single zip in the app cache for upload. createZip first
 * calls collectFiles, which walks each source recursively through collectEntries and, if the total
 * size exceeds the limit, keeps only the newest files that fit. Each entry is then named relative
 * to its source's parent directory, so every source keeps its own name as the top folder in the
 * archive. On any failure the partial zip is deleted and the exception rethrown.
 */
package com.tencent.tddiag.upload

import android.content.Context
import app.provider.ZipOutputStreamEx
import com.tencent.tddiag.util.Logger2
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayList
import java.util.zip.ZipEntry

object PackingHelper {

    /**
     * Captures length and modification time once, so later packing uses the values from listing
     * time.
     */
    class FileEntry(val file: File, val basePath: String) : Comparable<FileEntry> {
        val absolutePath = file.absolutePath
        val length = file.length()
        val lastModified = file.lastModified()

        /**
         * Sorts newest first; equal timestamps fall back to ascending path order.
         */
        override fun compareTo(other: FileEntry) = if (this.lastModified != other.lastModified) {
            -java.lang.Long.compare(this.lastModified, other.lastModified)
        } else {
            this.absolutePath.compareTo(other.absolutePath)
        }

        /**
         * Identity depends only on the absolute path, matching hashCode.
         */
        override fun equals(other: Any?) = this === other || (other?.javaClass == FileEntry::class.java && this.absolutePath == (other as FileEntry).absolutePath)

        override fun hashCode() = absolutePath.hashCode()

        override fun toString() = "FileEntry(file=$file, basePath=$basePath)"
    }

    /**
     * 收集文件清单
     *
     * 总大小超过srcLimit时按修改时间从新到旧排序，并丢弃超出的部分
     */
    fun collectFiles(srcList: List<File>, srcLimit: Long): List<FileEntry> {
        val files = ArrayList<FileEntry>()
        for (src in srcList) {
            // For a source /data/logs the base becomes "/data/", so its files are named
            // "logs/...".
            val base = (src.parentFile?.absolutePath ?: "") + "/"
            collectEntries(src, base, files)
        }
        var totalSize = 0L
        var excessCount = 0
        // The first pass only detects whether the limit is crossed, skipping the sort when
        // everything fits.
        for (e in files) {
            if (totalSize + e.length > srcLimit) {
                excessCount = 1
                break
            }
            totalSize += e.length
        }
        if (excessCount != 0) {
            files.sort()
            totalSize = 0L
            for (i in 0 until files.size) {
                totalSize += files[i].length
                // With limit 100 and newest-first sizes 40, 50, 30, the running totals are 40, 90,
                // 120, so the third file and all after it are dropped, even smaller ones.
                if (totalSize > srcLimit) {
                    Logger2.instance.warn(
                        "tddiag.pack",
                        "skip ${files.size - i} files due to too large"
                    )
                    files.subList(i, files.size).clear()
                    break
                }
            }
        }
        return files
    }

    fun collectEntries(src: File, basePath: String, dst: MutableList<FileEntry>) {
        if (!src.canRead()) {
            Logger2.instance.warn("tddiag.pack", "can not read ${src.absolutePath}")
            return
        }
        if (src.isFile) {
            dst += FileEntry(src, basePath)
        } else if (src.isDirectory) {
            // An unlistable directory contributes nothing.
            val files = src.listFiles() ?: return
            for (f in files) {
                collectEntries(f, basePath, dst)
            }
        } else {
            Logger2.instance.warn("tddiag.pack", "Invalid file type ${src.absolutePath}")
        }
    }

    @Throws(IllegalStateException::class)
    fun relativePath(path: String, basePath: String): String {
        // Fails when the path is outside the base, which would make the zip entry name
        // meaningless.
        return if (path.startsWith(basePath)) {
            path.substring(basePath.length)
        } else {
            throw IllegalStateException("base not match")
        }
    }

    @Throws(IOException::class)
    fun createZip(context: Context, srcList: List<File>, srcLimit: Long): File? {
        val entries = collectFiles(srcList, srcLimit)
        if (entries.isEmpty()) {
            Logger2.instance.warn("tddiag.pack", "nothing packed")
            return null
        }
        // Prefers external cache when present and writable, otherwise internal cache.
        val cacheFile =
            File(context.externalCacheDir.let { if (it == null || !it.canWrite()) null else it }
                ?: context.cacheDir, "tddiag_tmp")
        cacheFile.mkdirs()
        // Time plus a random int make name clashes between calls unlikely.
        val zipFile = File(
            cacheFile,
            "${System.currentTimeMillis()}_${(Math.random() * Int.MAX_VALUE).toInt()}.zip"
        )
        try {
            ZipOutputStreamEx(BufferedOutputStream(FileOutputStream(zipFile))).use {
                for (e in entries) {
                    val name = relativePath(e.absolutePath, e.basePath)
                    Logger2.instance.debug("tddiag.pack", "put path=$name")
                    val entry = ZipEntry(name)
                    entry.time = e.lastModified
                    // No preset size: a log that shrank since it was listed still packs.
                    it.putNextEntry(entry)
                    // Copies at most the length recorded at listing, so a log still growing is cut
                    // at that size.
                    FileInputStream(e.file).use { `is` ->
                        copyLimited(`is`, it, e.length)
                    }
                    it.closeEntry()
                }
            }
            return zipFile
        } catch (e: Exception) {
            // Removes the partial archive so no broken zip is left in the cache.
            if (zipFile.exists()) {
                zipFile.delete()
            }
            throw e
        }
    }

    /**
     * Stops at the limit or at end of stream, whichever comes first.
     */
    private fun copyLimited(input: InputStream, out: OutputStream, limit: Long) {
        val buf = ByteArray(8192)
        var left = limit
        while (left > 0) {
            val n = input.read(buf, 0, minOf(buf.size.toLong(), left).toInt())
            if (n < 0) break
            out.write(buf, 0, n)
            left -= n
        }
    }
}
