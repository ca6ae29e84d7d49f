/*
 * Reads and writes text files in a caller-chosen encoding through one buffered reader and one
 * buffered writer held as state. openReader must come before readLine, and openWriter before any
 * write call. Line breaks are always written as CRLF, and close releases whichever of the two
 * streams is open.
 */
package com.fc2.blog68.symfoware.struct.core;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class MyFile {

	private BufferedReader		br			= null;
	private BufferedWriter		bw			= null;
	/**
	 * Fixed to CRLF whatever the platform, and shared by writeNewLine and getLineSeparator.
	 */
	private String				newLine		= "\r\n";

	public void openReader(File file, String encoding) throws Exception {
		try {
			FileInputStream fis = new FileInputStream(file);
			InputStreamReader ir = new InputStreamReader(fis, encoding);
			br = new BufferedReader(ir);
		} catch (Exception e) {
			// close() shuts every stream this object holds, including one opened earlier by the
			// other open method.
			close();
			throw e;
		}
	}
	
	public void openWriter(File file, String encoding) throws Exception {
		try {
			FileOutputStream fos = new FileOutputStream(file);
			OutputStreamWriter ow = new OutputStreamWriter(fos, encoding);
			bw = new BufferedWriter(ow);
		} catch (Exception e) {
			close();
			throw e;
		}
	}
	
	public String readLine() throws Exception {
		// Null means either that no reader was opened or that the file has ended, and callers
		// cannot tell these apart.
		if (br == null) return null;
			
		return br.readLine();
	}
	
	public void writeLine(String line) throws Exception {
		write(line);
		writeNewLine();
	}
	
	public void writeNewLine(int num) throws Exception {
		// A num of zero or less writes nothing.
		for (int i=0; i<num; i++) {
			writeNewLine();
		}
	}
	
	public void writeNewLine() throws Exception {
		write(newLine);
	}
	
	public void write(String data) throws Exception {
		// Text may stay in the buffer until close flushes it to the file.
		bw.write(data);		
	}
	
	public String getLineSeparator() {
		return newLine;
	}
	
	/**
	 * Separate try blocks so a failure closing one stream still closes the other.
	 * BufferedWriter.close() flushes first and closes even when that flush fails.
	 */
	public void close() {
		try {
			if (br != null) br.close();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			if (bw != null) {
				bw.close();
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

}
