/*
 * Classifies a file by the suffix after the last dot in its name, looking that suffix up in a
 * fixed table of extension and category pairs. The categories returned are folder, apk, archive,
 * audio, video, image and text. folder is also the fallback for names with no dot or an unlisted
 * suffix. The check uses only the name, so a directory called backup.zip is reported as archive.
 */
package com.dordadex.util;

import android.annotation.SuppressLint;

import java.io.File;

/**
 * Lint's DefaultLocale check is suppressed here and on the method; the lowering below passes
 * Locale.ROOT explicitly.
 */
@SuppressLint("DefaultLocale")
public class FilesType {

	/**
	 * Each row is {lower-case extension with leading dot, category}, and lookup needs that dot
	 * because getFilesType keeps it in the substring. The table is a plain array, not a map, and
	 * some extensions repeat with the same category, .m4v twice and .cpp three times. The .bin and
	 * .exe rows give folder, the same as the fallback. A new row for an extension already present
	 * has no effect unless it is placed before the existing one.
	 */
	private final String[][] Files_MapTable = {

	// Binary files
	{ ".bin", "folder" },

	// Executable files
	{ ".exe", "folder" },

	// Other files
	{ ".apk", "apk" },

	// zip Extension Files
	{ ".7z", "archive" }, { ".ace", "archive" }, { ".arc", "archive" },
			{ ".arj", "archive" }, { ".bz2", "archive" },
			{ ".bzip2", "archive" },

			{ ".cab", "archive" }, { ".cfs", "archive" }, { ".cpt", "archive" },
			{ ".crx", "archive" }, { ".dgca", "archive" }, { ".dmg", "archive" },
                
            { ".egg", "archive" }, { ".gca", "archive" }, { ".gtar", "archive" },
			{ ".gz", "archive" }, { ".gzip", "archive" }, { ".hqx", "archive" },
                
            { ".jar", "archive" }, { ".kgb", "archive" }, { ".lha", "archive" },
			{ ".lzh", "archive" }, { ".lzip", "archive" }, { ".lzma", "archive" },
			{ ".lzo", "archive" }, { ".lzop", "archive" }, { ".lzx", "archive" },
                
            { ".mpq", "archive" }, { ".pak", "archive" }, { ".pal", "archive" },
			{ ".paz", "archive" }, { ".pea", "archive" }, { ".qda", "archive" },
                
            { ".rar", "archive" }, { ".rzip", "archive" }, { ".sit", "archive" },
			{ ".sq", "archive" }, { ".sqx", "archive" }, { ".tar", "archive" },

			{ ".taz", "archive" }, { ".tb2", "archive" }, { ".tbz", "archive" },
			{ ".tbz2", "archive" }, { ".tgz", "archive" }, { ".tlz", "archive" },

			{ ".txz", "archive" }, { ".tz", "archive" }, { ".uda", "archive" },
			{ ".uharc", "archive" }, { ".xar", "archive" }, { ".xz", "archive" },

			{ ".z", "archive" }, { ".zim", "archive" }, { ".zip", "archive" },
			{ ".zoo", "archive" },

            //Music files
			{ ".3gp", "audio" }, { ".aac", "audio" }, { ".acp", "audio" },
			{ ".aif", "audio" }, { ".aifc", "audio" }, { ".aiff", "audio" },
			{ ".au", "audio" }, { ".cda", "audio" }, { ".flac", "audio" },
			{ ".m3u", "audio" }, { ".m4a", "audio" }, { ".m4b", "audio" },
			{ ".m4p", "audio" }, { ".m4r", "audio" }, { ".m4v", "video" },
			{ ".mka", "audio" }, { ".mp2", "audio" }, { ".mp3", "audio" },
			{ ".mpga", "audio" }, { ".oga", "audio" }, { ".ra", "audio" },
			{ ".rm", "audio" }, { ".wav", "audio" }, { ".wma", "audio" },

            
            //Video files
			{ ".asf", "video" }, { ".avi", "video" }, { ".dat", "video" },
			{ ".divx", "video" }, { ".fla", "video" }, { ".flv", "video" },
			{ ".m2v", "video" }, { ".m4u", "video" }, { ".m4v", "video" },
			{ ".mkv", "video" }, { ".mng", "video" }, { ".mov", "video" },
			{ ".mp4", "video" }, { ".mpc", "video" }, { ".mpe", "video" },
			{ ".mpeg", "video" }, { ".mpg", "video" }, { ".mpg4", "video" },
			{ ".ogg", "video" }, { ".ogv", "video" }, { ".qt", "video" },
			{ ".rm", "video" }, { ".rmvb", "video" }, { ".rv", "video" },
			{ ".swf", "video" }, { ".vob", "video" }, { ".wmv", "video" },

            //Image files
			{ ".3fr", "image" }, { ".agp", "image" }, { ".ai", "image" },
			{ ".ari", "image" }, { ".arw", "image" }, { ".bay", "image" },
			{ ".bmp", "image" }, { ".cap", "image" }, { ".cdr", "image" },
			{ ".cpc", "image" }, { ".cpi", "image" }, { ".cr2", "image" },
			{ ".crw", "image" }, { ".dcr", "image" }, { ".dcs", "image" },
			{ ".dng", "image" }, { ".drf", "image" }, { ".eip", "image" },
			{ ".erf", "image" }, { ".fff", "image" }, { ".gif", "image" },
			{ ".ico", "image" }, { ".iff", "image" }, { ".iiq", "image" },
			{ ".ilbm", "image" }, { ".ima", "image" }, { ".j2c", "image" },
			{ ".jfi", "image" }, { ".jfif", "image" }, { ".jp2", "image" },
			{ ".jpeg", "image" }, { ".jpg", "image" }, { ".k25", "image" },
			{ ".kdc", "image" }, { ".lbm", "image" }, { ".mef", "image" },
			{ ".mos", "image" }, { ".mrw", "image" }, { ".nef", "image" },
			{ ".nrw", "image" }, { ".obm", "image" }, { ".orf", "image" },
			{ ".pct", "image" }, { ".pdd", "image" }, { ".pef", "image" },
			{ ".pic", "image" }, { ".pict", "image" }, { ".png", "image" },
			{ ".ppm", "image" }, { ".psd", "image" }, { ".psp", "image" },
			{ ".ptx", "image" }, { ".pxn", "image" }, { ".r3d", "image" },
			{ ".raf", "image" }, { ".raw", "image" }, { ".rw2", "image" },
			{ ".rwl", "image" }, { ".rwz", "image" }, { ".sr2", "image" },
			{ ".srf", "image" }, { ".srw", "image" }, { ".svg", "image" },
			{ ".svgz", "image" }, { ".tga", "image" }, { ".tif", "image" },
			{ ".tiff", "image" }, { ".tpic", "image" }, { ".wdp", "image" },
			{ ".x3f", "image" },

			// Source code and document files
			{ ".as", "text" }, { ".asp", "text" }, { ".bsh", "text" },
			{ ".c", "text" }, { ".cc", "text" }, { ".chm", "text" },
			{ ".class", "text" }, { ".conf", "text" }, { ".cpp", "text" },
			{ ".cpp", "text" }, { ".cpp", "text" }, { ".cs", "text" },
			{ ".css", "text" }, { ".cxx", "text" }, { ".doc", "text" },
			{ ".docx", "text" }, { ".f", "text" }, { ".f2k", "text" },
			{ ".f90", "text" }, { ".f95", "text" }, { ".for", "text" },
			{ ".h", "text" }, { ".hlp", "text" }, { ".hpp", "text" },
			{ ".htm", "text" }, { ".html", "text" }, { ".hxx", "text" },
			{ ".inc", "text" }, { ".inf", "text" }, { ".ini", "text" },
			{ ".java", "text" }, { ".js", "text" }, { ".jsp", "text" },
			{ ".log", "text" }, { ".ltx", "text" }, { ".lua", "text" },
			{ ".m", "text" }, { ".mak", "text" }, { ".mht", "text" },
			{ ".mhtml", "text" }, { ".msg", "text" }, { ".mx", "text" },
			{ ".nfo", "text" }, { ".nsh", "text" }, { ".nsi", "text" },
			{ ".odf", "text" }, { ".pas", "text" }, { ".pdf", "text" },
			{ ".php", "text" }, { ".phtml", "text" }, { ".pl", "text" },
			{ ".pm", "text" }, { ".pps", "text" }, { ".ppt", "text" },
			{ ".pptx", "text" }, { ".prj", "text" }, { ".prop", "text" },
			{ ".py", "text" }, { ".rb", "text" }, { ".rc", "text" },
			{ ".rtf", "text" }, { ".sh", "text" }, { ".shtml", "text" },
			{ ".sql", "text" }, { ".tex", "text" }, { ".txt", "text" },
			{ ".vb", "text" }, { ".vbs", "text" }, { ".wps", "text" },
			{ ".xhtml", "text" }, { ".xml", "text" }

	};

	/***
	 * Get a file type of a file passed on its extension (if this is not found,
	 * folder is the default value)
	 */

	@SuppressLint("DefaultLocale")
	public String getFilesType(File file) {

		// folder doubles as the result for unknown files, so callers cannot tell them apart from
		// .bin or .exe.
		String fileType = "folder";
		// getName takes only the last path element, so dots in parent folders, as in
		// /sdcard/v1.2/readme, are ignored.
		String fileName = file.getName();

		// lastIndexOf keeps only the final suffix: "backup.tar.gz" yields ".gz" (archive), and
		// "README" gives -1.
		int dotIndex = fileName.lastIndexOf(".");

		// A leading dot counts: ".nomedia" has index 0, its whole name becomes the extension, and
		// with no matching row it stays folder.
		if (dotIndex >= 0) {
			// The substring keeps the dot, so "Photo.JPG" gives ".JPG"; a trailing dot, as in
			// "notes.", gives just "." which matches nothing.
			final String extAvailable = fileName.substring(dotIndex,
					fileName.length());
			// Lowercased in the root locale, so an upper-case I stays i whatever the device locale.
			final String extension = extAvailable.toLowerCase(java.util.Locale.ROOT);
			// size is the row count; every call scans from row 0, so lookup time grows with the
			// table.
			final int size = Files_MapTable.length;

			// Linear scan; for an extension listed twice, such as ".rm", the earlier row wins, so it
			// comes back as audio.
			for (int i = 0; i < size; i++) {
				// Exact string match after lowering, so ".JPG" becomes ".jpg" and maps to image.
				if (extension.equals(Files_MapTable[i][0])) {
					fileType = Files_MapTable[i][1];
					break;
				}
			}
		}
		// Never null: either the default or a category string from the table.
		return fileType;
	}

}
