/*
 * Extracts and builds zip archives on the local file system. unzip streams entries with
 * java.util.zip, while unzipGbk reads them through the Apache Ant ZipFile with names decoded as
 * GBK. Both skip any entry whose name is empty or has a ".." path segment before writing it under
 * the target directory. zipFolder opens the output, lets addFileToZip walk the folder recursively
 * adding an entry per file or empty directory, then finishes and closes the stream.
 */
package com.qq.qcloud.utils;

import android.text.TextUtils;

import app.provider.ZipOutputStreamEx;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.tools.zip.ZipFile;

public final class ZipUtils {

    /**
     * Splits on both '/' and '\' so a ".." segment is caught in either separator style: "a\..\b"
     * gives true, while "a..b/c" gives false because no segment equals "..".
     */
    private static boolean hasParentSegment(String name) {
        for (String segment : name.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    public static void unzip(String zipFilePath, String targetDir)
            throws Exception {
        int BUFFER = 1024;
        String strEntry;

        BufferedOutputStream dest = null;
        FileInputStream fis = new FileInputStream(zipFilePath);
        ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(fis));
        java.util.zip.ZipEntry entry;
        try {
            while ((entry = zis.getNextEntry()) != null) {
                strEntry = entry.getName();
                // A skipped entry is neither created nor read; the next getNextEntry call moves
                // past its data.
                if (TextUtils.isEmpty(strEntry) || strEntry.contains("../") || hasParentSegment(strEntry)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    // 去掉末尾的目录分隔符
                    strEntry = strEntry.substring(0,strEntry.length()-1);
                    // For example "docs/img/" becomes "docs/img", and mkdirs creates every missing
                    // level under targetDir.
                    File entryDir = new File(targetDir + File.separator + strEntry);
                    entryDir.mkdirs();
                    continue;
                }

                File entryFile = new File(targetDir + File.separator + strEntry);
                // Parent directories are created here, so a file entry need not follow its
                // directory entry.
                entryFile.getParentFile().mkdirs();
                // createNewFile does nothing for an existing file; the FileOutputStream below
                // truncates it, so an existing file is overwritten.
                entryFile.createNewFile();

                int count;
                byte data[] = new byte[BUFFER];
                dest = new BufferedOutputStream(new FileOutputStream(entryFile));
                try {
                    // ZipInputStream.read returns -1 at the end of the current entry, not of the
                    // archive, so this copies only this entry's bytes.
                    while ((count = zis.read(data)) != -1) {
                        dest.write(data, 0, count);
                        dest.flush();
                    }
                } finally {
                    // Each entry's output is closed before the next entry; the outer finally
                    // closes the archive stream, which also closes fis.
                    dest.close();
                }
            }
        } finally {
            zis.close();
        }

    }

    /**
     * path is joined to srcFile by plain concatenation, so it must end with a separator; srcFile,
     * relative to path, becomes the entry name.
     */
    public static void addFileToZip(String path, String srcFile,
                                    ZipOutputStream zip) throws Exception {
        if (zip == null) {
            return;
        }
        File folder = new File(path + srcFile);
        if (folder.isFile()) {
            ZipEntry zipEntry = new ZipEntry(srcFile);
            FileInputStream inputStream = new FileInputStream(folder);
            try {
                zip.putNextEntry(zipEntry);
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    zip.write(buffer, 0, bytesRead);
                }
                zip.closeEntry();
            } finally {
                inputStream.close();
            }
        } else {
            String fileList[] = folder.list();
            // An empty directory still gets an entry whose trailing separator marks it as a
            // directory, so it reappears on extraction.
            if (fileList.length <= 0) {
                zip.putNextEntry(new ZipEntry(srcFile + File.separator));
                zip.closeEntry();
            }
            for (int i = 0; i < fileList.length; i++) {
                // Child names extend srcFile, so entry names keep the path from the starting
                // folder, such as "logs" then "logs/a.txt" where the separator is '/'.
                addFileToZip(path, srcFile + File.separator + fileList[i], zip);
            }
        }
    }

    public static void zipFolder(String srcFolder, String destZipFile) throws Exception {
        ZipOutputStream zip = null;
        FileOutputStream fileWriter = null;
        fileWriter = new FileOutputStream(destZipFile);
        zip = new ZipOutputStreamEx(new BufferedOutputStream(
                fileWriter));
        File folder = new File(srcFolder);
        // Splitting the folder into parent and name makes every entry start with the folder's own
        // name: "/sdcard/logs" is passed as "/sdcard/" and "logs".
        addFileToZip(folder.getParent() + File.separator, folder.getName(), zip);
        // finish writes the archive's closing records before close releases the file.
        zip.finish();
        zip.close();
    }

    public static void unzipGbk(File zipFile, String unzipPath) throws IOException {
        // Entry names are decoded with the GBK charset instead of the default used by
        // java.util.zip.
        ZipFile zf = new ZipFile(zipFile, "GBK");
        Enumeration<org.apache.tools.zip.ZipEntry> entries = zf.getEntries();
        int readedBytes;
        byte[] buf = new byte[1024];
        while (entries.hasMoreElements()){
            org.apache.tools.zip.ZipEntry ze2 = entries.nextElement();
            String entryName = ze2.getName();
            if (TextUtils.isEmpty(entryName) || entryName.contains("../") || hasParentSegment(entryName)) {
                continue;
            }
            // unzipPath is joined to the entry name directly, so it must end with a separator.
            File f = new File(unzipPath + entryName);
            if (ze2.isDirectory()) {
                if (! f.exists()) {
                    f.mkdir();
                }
            } else {
                // A file entry first creates any missing parent directories, so it need not follow
                // its directory entry.
                if (! f.exists()) {
                    File parent = f.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }

                    f.createNewFile();
                }

                InputStream is = zf.getInputStream(ze2);
                // Opening the FileOutputStream truncates an existing file, so its content is
                // replaced.
                BufferedOutputStream outs = new BufferedOutputStream(new FileOutputStream(f));
                try {
                    while ((readedBytes = is.read(buf)) > 0) {
                        outs.write(buf, 0, readedBytes);
                    }
                } finally {
                    outs.flush();
                    outs.close();
                }
            }
        }
    }
}
