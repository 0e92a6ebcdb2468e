// A small working replacement of ASimpleCache's ACache for this app, written from its callers:
// a named store of Serializable objects, one Java-serialized file per key in a folder under the
// context's cache dir, so values outlive the process.
package org.afinal.simplecache;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Nothing is ever evicted in this stub, unlike ASimpleCache's ACache, which deletes the oldest
 * files once its total size or file count limit is passed.
 */
public class ACache {

	private static final Map<String, ACache> STORES = new HashMap<String, ACache>();

	private final File folder;

	private ACache(File folder) {
		this.folder = folder;
	}

	/**
	 * Stores with the same name share one folder and one instance.
	 */
	public static ACache get(Context ctx, String name) {
		File folder = new File(ctx.getCacheDir(), name);
		synchronized (STORES) {
			String key = folder.getAbsolutePath();
			ACache cache = STORES.get(key);
			if (cache == null) {
				cache = new ACache(folder);
				STORES.put(key, cache);
			}
			return cache;
		}
	}

	// Keys become fixed-length file names, whatever characters they hold.
	private File fileOf(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
			return new File(folder, String.format("%032x", new BigInteger(1, digest)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Replaces any value stored under key. Written to a temporary file first, so a failed write
	 * leaves the previous value.
	 */
	public synchronized void put(String key, Serializable value) {
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IllegalStateException("cannot create " + folder);
		}
		File target = fileOf(key);
		File temp = new File(folder, target.getName() + ".tmp");
		try {
			ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(temp)));
			try {
				out.writeObject(value);
			} finally {
				out.close();
			}
			if (!temp.renameTo(target)) {
				throw new IOException("cannot rename " + temp + " to " + target);
			}
		} catch (IOException e) {
			temp.delete();
			throw new IllegalStateException("cannot store " + key, e);
		}
	}

	/**
	 * Returns null when nothing is stored under key or the stored value cannot be read.
	 */
	public synchronized Object getAsObject(String key) {
		File file = fileOf(key);
		if (!file.isFile()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	public synchronized void clear() {
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
