/*
 * Builds a zip archive in memory. zipFiles wraps one ZipOutputStream around a byte buffer and
 * sends each listed file through addEntry. addEntry recurses into directories, and for each
 * regular file copy streams its bytes into the entry that is currently open.
 */
package com.alberio.sdwanvpn.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {

    /**
     * Zips the given files into memory. A directory adds the files under it, named by their path
     * below the directory's parent (e.g. "app/Sdwanlog_app.xlog"); missing files are left out.
     */
    public static byte[] zipFiles(List<File> files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The try block closes the zip before toByteArray runs, which writes the archive's central
        // directory; reading the buffer inside the block would give an incomplete zip.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (File file : files) {
                addEntry(zip, file, file.getName());
            }
        }
        return out.toByteArray();
    }

    private static void addEntry(ZipOutputStream zip, File file, String name) throws IOException {
        // A directory gets no entry of its own, so an empty directory adds nothing to the archive.
        if (file.isDirectory()) {
            // listFiles returns null when the directory cannot be read; that directory is skipped.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addEntry(zip, child, name + "/" + child.getName());
                }
            }
            return;
        }
        if (!file.isFile()) {
            return;
        }
        // ZipOutputStream throws ZipException for a name already used, for example two listed
        // files that share a name.
        zip.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            copy(in, zip);
        }
        zip.closeEntry();
    }

    static void copy(InputStream in, java.io.OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // Only the bytes actually read are written, so a short final read of 100 bytes writes 100
        // bytes, not 8192.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
