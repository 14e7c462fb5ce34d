package com.tcs.ncs.batchencrypt;

import java.io.ByteArrayOutputStream;
import java.io.Console;
import java.io.IOException;

/**
 * Reads a password without echoing it on the terminal.
 */
public class NcsPassMapping {

	/**
	 * Prints the prompt and reads one line. Without a console (standard input redirected) the line
	 * is read from standard input one byte at a time, so that nothing after it is taken.
	 */
	public static String readPassword(String prompt) throws IOException {
		Console console = System.console();
		if (console != null) {
			char[] password = console.readPassword("%s", prompt);
			return password == null ? "" : new String(password);
		}
		System.out.print(prompt);
		System.out.flush();
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = System.in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString();
	}
}
