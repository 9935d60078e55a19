package net.pritevio.games.towerdefense;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A cache of byte arrays on disk: one file per key in one directory, the key URL-encoded into the
 * file name (keys are map and campaign URLs). A missing or unreadable file is a miss.
 */
public final class DiskCache {
	private final File dir;

	public DiskCache(File dir) {
		this.dir = dir;
	}

	/**
	 * The file that holds the data of the key, whether it exists or not.
	 */
	public final File getFile(String key) {
		try {
			return new File(dir, URLEncoder.encode(key, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Null when nothing is stored under the key.
	 */
	public final InputStream loadStream(String key) {
		try {
			return new FileInputStream(getFile(key));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * Null when nothing is stored under the key or it can't be read.
	 */
	public final byte[] load(String key) {
		InputStream input = loadStream(key);
		if (input == null) {
			return null;
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			try {
				for (int n; (n = input.read(buffer)) > 0;) {
					data.write(buffer, 0, n);
				}
			} finally {
				input.close();
			}
		} catch (IOException e) {
			return null;
		}
		return data.toByteArray();
	}

	/**
	 * Same as load; the map screen asks by this name whether a map was downloaded.
	 */
	public final byte[] get(String key) {
		return load(key);
	}

	/**
	 * Replaces what was stored under the key; the directory is made when missing.
	 */
	public final void store(String key, byte[] data) throws IOException {
		dir.mkdirs();
		OutputStream output = new FileOutputStream(getFile(key));
		try {
			output.write(data);
		} finally {
			output.close();
		}
	}
}
