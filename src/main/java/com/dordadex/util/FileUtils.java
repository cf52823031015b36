package com.dordadex.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the files under a folder whose names one of several filters accepts.
 */
public class FileUtils {

	/**
	 * Walks dir and its folders down to depth levels (-1: no limit) and returns every file that one
	 * of the filters accepts; never null.
	 */
	public File[] listFilesAsArray(File dir, FilenameFilter[] filters, int depth) {
		List<File> found = new ArrayList<File>();
		listFiles(dir, filters, depth, found);
		return found.toArray(new File[found.size()]);
	}

	private void listFiles(File dir, FilenameFilter[] filters, int depth, List<File> found) {
		File[] files = dir.listFiles();
		// Null for an unreadable folder; its files are skipped without any report.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Depth 0 lists only this folder's files. -1 never reaches 0 as it falls, so it
				// has no limit. Example: depth 1 reaches dir/a/x but not dir/a/b/y.
				if (depth != 0) {
					listFiles(file, filters, depth - 1, found);
				}
				continue;
			}
			for (FilenameFilter filter : filters) {
				if (filter.accept(dir, file.getName())) {
					found.add(file);
					// Stopping at the first accepting filter adds a file once. Folders themselves
					// are never returned.
					break;
				}
			}
		}
	}
}
