/*
 * Appends timestamped lines to a text file, opening the writer once in the constructor and reusing
 * it until close. Each write also echoes to the console when GroupBlacklist.mergeLog is set.
 */
package com.bribemex.bukkit.GroupBlacklist;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class logIt {
	private String fileName;
	private FileWriter fstream;
	private BufferedWriter out;

	public logIt(String filename) {
		this.fileName = filename;

		try {
			// Passing true opens the file in append mode, so earlier log lines are kept.
			fstream = new FileWriter(fileName, true);
			out = new BufferedWriter(fstream);

		} catch (IOException ex) {
			System.out.println("[Logging]" + ex.getMessage());
		}
	}

	public static String date() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss");
		Date now = new Date();
		return format.format(now);
	}

	public String parseText(String input) {
		// Swaps every single quote for a double quote before writing.
		return input.replace('\'', '"');
	}

	public void write(String data) {
		try {
			if (GroupBlacklist.mergeLog)
				System.out.println(pmControl.mkBracket(GroupBlacklist.name) + " " + data);

			out.write(date() + " | " + parseText(data));
			out.newLine();
			// Flushing after each line puts every entry on disk at once.
			out.flush();
		} catch (Exception ex) {
			System.out.println("[Logging]" + ex.getMessage());
		}
	}

	public void close() {
		try {
			if (out != null)
				out.close();
		} catch (IOException ex) {
			System.out.println("[Logging]" + ex.getMessage());
		}
	}
}
