/*
 * Writes to files under the external storage root, joining the path argument to that root with a
 * slash. append adds a UTF-8 line, while writeBytes replaces the file with the given bytes. Each
 * opens, writes, flushes and closes within one call, and an IOException is only printed, so
 * callers see no failure.
 */
package com.epson.pulsenseview.utility;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileUtils {

    public static void append(String path, String text) {
    	try {
            File file = Environment.getExternalStorageDirectory();
        	String absolutePath_ = file.getAbsolutePath();

        	// True opens in append mode, creating the file if absent, so each call adds the text
        	// plus a line separator.
        	FileOutputStream output = new FileOutputStream(absolutePath_ + "/" + path, true);
        	BufferedWriter bufferdWriter = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));

        	try {
        		bufferdWriter.write(text);
        		bufferdWriter.newLine();
        		bufferdWriter.flush();
        	} finally {
        		bufferdWriter.close();
        	}
        } catch (IOException e) {
        	e.printStackTrace();
        }
    }

    public static void writeBytes(String path, byte[] buf) {
        try {
            File file = Environment.getExternalStorageDirectory();
            String absolutePath_ = file.getAbsolutePath();
            // False truncates any existing file, so buf becomes its whole content.
            BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(absolutePath_ + "/" + path, false));

            try {
                output.write(buf);
                output.flush();
            } finally {
                output.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
