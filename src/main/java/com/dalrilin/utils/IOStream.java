/*
 * Helpers that move text through byte streams in a named encoding; an unknown encoding name fails
 * with an IOException.
 */
package com.dalrilin.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class IOStream {

	public static void writeToOutputStream(String message, OutputStream os, String enc)
			throws IOException {

		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, enc));

		try {
			bw.write(message);
			// close flushes the buffer and also closes os, so the caller cannot write to that
			// stream afterwards.
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static String readFromInputStream(InputStream is, String enc) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(is, enc));
		StringBuilder response = new StringBuilder();
		try {
			String line;
			while ((line = br.readLine()) != null) {
				response.append(line);
			}
		} catch (IOException e) {
			// A read error is passed on: what was read up to that point is not a whole answer.
			e.printStackTrace();
			throw e;
		}
		// readLine drops line breaks, so lines are joined without them before trimming: input "a\n
		// b \n" gives "a b".
		return response.toString().trim();
	}

}
