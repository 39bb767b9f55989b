/*
 * Copies an input stream into the file descriptor of a ParcelFileDescriptor in 8 KB chunks, then
 * closes both streams.
 */
package org.fenmevex.moml.core.framework;

import android.os.ParcelFileDescriptor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class PipeUtil {

	private PipeUtil(){
	}

	/**
	 * The byte argument is ignored.
	 */
	public PipeUtil(byte unused){
		this();
	}

	public static void pipeStream(ParcelFileDescriptor out, InputStream in){
		byte[] inbuf = new byte[8192];
		FileOutputStream outfis = new FileOutputStream(out.getFileDescriptor());

		try{
			int got;
			// Copying stops at end of stream; a read or write error ends it silently, and the
			// finally block still closes both streams.
			while ( (got = in.read(inbuf)) >= 0){
				outfis.write(inbuf, 0, got);
			}
		} catch (IOException e){

		} finally {
			try{
				in.close();
			} catch (IOException e){

			}

			try{
				outfis.close();
			} catch (IOException e2){

			}
		}
	}

}
