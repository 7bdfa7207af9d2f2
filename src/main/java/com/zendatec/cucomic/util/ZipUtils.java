/*
 * Extracts every entry of a zip file under a destination directory, creating directories as
 * needed, streaming each file entry through copyStream and rejecting any entry whose canonical
 * path leaves the destination. The close helpers accept null and swallow close failures, so they
 * can run in finally blocks without replacing an earlier exception.
 */
package com.zendatec.cucomic.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {
    /**
     * Copies in 2048-byte chunks until read returns -1 and returns the total byte count; neither
     * stream is flushed or closed, so the caller keeps ownership.
     */
    public static int copyStream(InputStream in, OutputStream out) throws IOException {
        int b, cnt = 0;
        byte[] buf = new byte[2048];
        while (true) {
            b = in.read(buf, 0, buf.length);
            if (b == -1) break;
            out.write(buf, 0, b);
            cnt += b;
        }
        return cnt;
    }

    public static void closeInputStream(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void closeOutputStream(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void unzip(String filename, String destination) throws IOException {
        unzipFile(new File(filename), new File(destination));
    }

    public static void unzipFile(File filename, File destination) throws IOException {
        ZipFile zip = new ZipFile(filename);
        try {
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            String entryName = entry.getName();
            File destFile;
            // With a null destination, entries resolve against the working directory, which also
            // becomes the containment base.
            if (destination != null) destFile = new File(destination, entryName);
            else destFile = new File(entryName);
            // Checked before anything is written for this entry. Example with base out: entry
            // a/b.png resolves to out/a/b.png and passes, while ../x resolves beside out and
            // throws, ending the extraction with earlier entries left on disk.
            ensureWithin(destination != null ? destination : new File(""), destFile, entryName);
            if (entry.isDirectory()) {
                // mkdirs returns false for a directory that already exists, so the isDirectory
                // check lets repeated directory entries through.
                if (!destFile.mkdirs() && !destFile.isDirectory()) throw new IOException(
                        "Error creating directory: " + destFile);
            } else {
                File destinationParent = destFile.getParentFile();
                if (destinationParent != null && !destinationParent.exists()) {
                    if (!destinationParent.mkdirs() && !destFile.isDirectory()) throw new IOException(
                            "Error creating directory: " + destinationParent);
                }
                InputStream in = zip.getInputStream(entry);
                OutputStream out = null;
                try {
                    out = new FileOutputStream(destFile);
                    copyStream(in, out);
                } finally {
                    // Both streams are closed even when the copy fails, the output first.
                    closeOutputStream(out);
                    closeInputStream(in);
                }
            }
        }
        } finally {
            closeZipFile(zip);
        }
    }

    private static void ensureWithin(File base, File target, String entryName) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The separator suffix stops a sibling such as outside from matching base out by plain
        // prefix.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target directory: " + entryName);
        }
    }

    public static void closeZipFile(ZipFile zipFile) {
        if (zipFile != null) {
            try {
                // Close failures are ignored because they do not affect any extracted entries.
                zipFile.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
