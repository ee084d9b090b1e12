package com.dalrilin.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class IOStream {

	public static void writeToOutputStream(String message, OutputStream os, String enc)
			throws UnsupportedEncodingException {

		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, enc));

		try {
			bw.write(message);
			// Closing flushes the buffer and also closes os. Without it, buffered text might never
			// reach os.
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String readFromInputStream(InputStream is, String enc) throws UnsupportedEncodingException {
		BufferedReader br = new BufferedReader(new InputStreamReader(is, enc));
		StringBuilder response = new StringBuilder();
		try {
			String line;
			while ((line = br.readLine()) != null) {
				// readLine drops line breaks, so "a\nb" comes back as "ab". The joined text is
				// also trimmed.
				response.append(line);
			}
		} catch (IOException e) {
			// On a read error, whatever was read up to that point is returned.
			e.printStackTrace();
		}
		return response.toString().trim();
	}

}
