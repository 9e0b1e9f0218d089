/*
 * Stand-in for afinal's org.afinal.simplecache.ACache: a small file cache. Each key is one file
 * (named by the MD5 of the key) in a folder, by default "ACache" in the context's cache dir; after
 * a put the oldest files are deleted while the folder holds more than maxSize bytes or maxCount
 * files. A value put with a save time in seconds is read as null once that time has passed.
 */
package org.afinal.simplecache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

public class ACache {

    private static final long MAX_SIZE = 50 * 1024 * 1024;
    private static final int MAX_COUNT = Integer.MAX_VALUE;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final File dir;
    private final long maxSize;
    private final int maxCount;

    private ACache(File dir, long maxSize, int maxCount) {
        this.dir = dir;
        this.maxSize = maxSize;
        this.maxCount = maxCount;
    }

    public static ACache get(Context context) {
        return get(new File(context.getCacheDir(), "ACache"), MAX_SIZE, MAX_COUNT);
    }

    public static ACache get(File cacheDir, long maxSize, int maxCount) {
        cacheDir.mkdirs();
        return new ACache(cacheDir, maxSize, maxCount);
    }

    public void put(String key, String value) {
        write(key, value.getBytes(UTF_8));
    }

    public void put(String key, String value, int saveTime) {
        put(key, value);
        // The deadline goes to a separate ".t" file beside the value's file. The afinal ACache
        // instead writes the save time as a prefix inside the value's own file.
        File deadline = new File(dir, file(key).getName() + ".t");
        try (FileOutputStream out = new FileOutputStream(deadline)) {
            out.write(String.valueOf(System.currentTimeMillis() + saveTime * 1000L).getBytes(UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            write(key, bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, UTF_8);
    }

    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public Drawable getAsDrawable(String key) {
        byte[] data = read(key);
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        return bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    /**
     * Files are named by the MD5 of the key, or by the key's hashCode only if MD5 is unavailable.
     * The afinal ACache names each file by key.hashCode().
     */
    private File file(String key) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8));
            return new File(dir, String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            return new File(dir, String.valueOf(key.hashCode()));
        }
    }

    /**
     * Reading leaves the file's modified time as it is, so trim ranks entries only by when they
     * were written. The afinal ACache marks a file as used on each read, so entries that are read
     * often are kept longer there.
     */
    private byte[] read(String key) {
        File file = file(key);
        File deadline = new File(dir, file.getName() + ".t");
        if (deadline.exists() && Long.parseLong(new String(readAll(deadline), UTF_8).trim()) < System.currentTimeMillis()) {
            file.delete();
            deadline.delete();
        }
        if (!file.exists()) {
            return null;
        }
        return readAll(file);
    }

    private byte[] readAll(File file) {
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    private void write(String key, byte[] data) {
        dir.mkdirs();
        File file = file(key);
        new File(dir, file.getName() + ".t").delete();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        trim(file);
    }

    /** Deletes the oldest files, never the one just written, until the limits hold. */
    private void trim(File keep) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        int count = files.length;
        for (File f : files) {
            if (size <= maxSize && count <= maxCount) {
                break;
            }
            long length = f.length();
            if (!f.equals(keep) && f.delete()) {
                size -= length;
                count--;
            }
        }
    }
}
