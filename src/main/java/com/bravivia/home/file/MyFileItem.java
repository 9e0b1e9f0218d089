package com.bravivia.home.file;

import java.io.Serializable;

/**
 * A local file picked in the file list; path is its absolute path. Serializable because the
 * picks are returned as an intent extra.
 */
public class MyFileItem implements Serializable {

	/**
	 * Fixed so serialization does not rely on a computed class hash.
	 */
	private static final long serialVersionUID = 1L;

	public String path;
}
