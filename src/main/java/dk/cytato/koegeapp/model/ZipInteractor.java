package dk.cytato.koegeapp.model;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Writes single zip entries to disk.
 */
public class ZipInteractor {

	/**
	 * Writes the entry below outputDir, making its folders; a folder entry only makes the folder.
	 */
	public static void unzipEntry(ZipFile zipfile, ZipEntry entry, String outputDir) throws IOException {
		// The entry name is a path relative to outputDir, so nested entries land in matching
		// subfolders.
		File outputFile = new File(outputDir, entry.getName());
		if (entry.isDirectory()) {
			outputFile.mkdirs();
			return;
		}
		// A file entry can come before its folder entry, so the parent is made here too. mkdirs
		// does nothing if the folder exists.
		outputFile.getParentFile().mkdirs();

		InputStream in = new BufferedInputStream(zipfile.getInputStream(entry));
		OutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile));
		try {
			byte[] buffer = new byte[4096];
			int count;
			// read returns -1 at the end and can fill less than the buffer, so only count bytes
			// are written.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			// out is closed first so its buffer is flushed into the file.
			out.close();
			in.close();
		}
	}
}
