/*
 * Extracts each entry of a zip archive into a folder, copying files through one shared buffer and
 * creating folders as needed. Any entry whose resolved path falls outside that folder stops the
 * whole extraction with an IOException.
 */
package com.bravivia.home.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a folder.
 */
public class Zip {

    public static void UnZipFolder(File zipFile, String outPath) throws Exception {
        File outDir = new File(outPath);
        outDir.mkdirs();
        // The trailing separator makes the prefix test exact: with root /out/, an entry resolving
        // to /outside/x does not pass it.
        String root = outDir.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                // An entry name such as ../x resolves above the root and aborts here; files
                // already extracted before it are left on disk.
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are made because an archive may list a file without, or before,
                // its directory entry.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    int n;
                    // read only returns bytes of the current entry and returns -1 at its end,
                    // which ends this copy.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }
}
