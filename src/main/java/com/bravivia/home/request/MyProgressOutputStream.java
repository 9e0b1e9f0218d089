/*
 * Passes every write through to the wrapped stream and then reports the running byte total, held
 * as a Double, to the listener.
 */
package com.bravivia.home.request;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MyProgressOutputStream extends FilterOutputStream {

	private final ProgressOutStreamListener listener;
	private Double transferred;

	public MyProgressOutputStream(OutputStream out, ProgressOutStreamListener listener) {
		super(out);
		this.listener = listener;
		transferred = (double) 0;
	}

	/**
	 * FilterOutputStream.write(byte[]) forwards here, so whole-array writes are also counted once,
	 * by length.
	 */
	@Override
	public void write(byte[] buffer, int offset, int length) throws IOException {
		out.write(buffer, offset, length);
		transferred += length;
		listener.transfer(transferred);

	}

	@Override
	public void write(int oneByte) throws IOException {
		out.write(oneByte);
		transferred++;
		listener.transfer(transferred);
	}
}
