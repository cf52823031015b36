package com.dordadex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Test input: APK files made with aapt, installed launcher apps, and waiting for the screens. */
public class Device {

	/** Writes a real APK of the package (label, install location or null) with Debian's aapt. */
	public static File apk(File file, String pkg, String label, String installLocation) throws Exception {
		// A fresh temp folder per call, so one call's manifest never overwrites another's.
		File manifest = new File(java.nio.file.Files.createTempDirectory("apk").toFile(), "AndroidManifest.xml");
		try (FileOutputStream out = new FileOutputStream(manifest)) {
			out.write(("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg + "\""
					+ (installLocation == null ? "" : " android:installLocation=\"" + installLocation + "\"")
					+ "><application android:label=\"" + label + "\"/></manifest>").getBytes("UTF-8"));
		}
		file.getParentFile().mkdirs();
		// Needs aapt on the PATH and framework resources at this path; -f overwrites an existing
		// output file.
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", file.getPath()).inheritIO().start();
		// A non-zero exit fails the test instead of leaving a missing or partial APK behind.
		assertTrue("aapt failed", aapt.waitFor() == 0);
		return file;
	}

	/** Copies an APK behind a sparse hole of the given bytes, so it is that much larger and still reads. */
	public static File padded(File apk, File file, long hole) throws IOException {
		byte[] zip = java.nio.file.Files.readAllBytes(apk.toPath());
		java.nio.ByteBuffer buf = java.nio.ByteBuffer.wrap(zip).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		// The ZIP end-of-central-directory record, taken as the last 22 bytes, so the archive must
		// have no comment. Offset 16 holds the central directory's start and offset 10 its entry
		// count.
		int end = zip.length - 22;
		int entry = buf.getInt(end + 16);
		// These fields are 32 bits wide, so hole plus archive must stay under 4 GiB; the int cast
		// keeps the low 32 bits.
		buf.putInt(end + 16, (int) (entry + hole));
		for (int i = buf.getShort(end + 10); i > 0; i--) {
			// Each central header keeps its local header's offset at 42, and every offset moves by
			// the hole. A header is 46 bytes plus the name, extra and comment lengths at 28, 30
			// and 32.
			buf.putInt(entry + 42, (int) (buf.getInt(entry + 42) + hole));
			entry += 46 + buf.getShort(entry + 28) + buf.getShort(entry + 30) + buf.getShort(entry + 32);
		}
		file.getParentFile().mkdirs();
		try (java.io.RandomAccessFile out = new java.io.RandomAccessFile(file, "rw")) {
			// Seeking past the end leaves a gap of zeros before the archive, so the file length is
			// hole plus the APK's length.
			out.seek(hole);
			out.write(zip);
		}
		return file;
	}

	/** Installs a launcher app whose APK is sourceApk, with the data size its stats report. */
	public static void install(String pkg, CharSequence label, File sourceApk, long dataSize, String... permissions) {
		PackageInfo info = new PackageInfo();
		info.requestedPermissions = permissions;
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// The label goes on both the application and the launcher entry, so either lookup finds
		// it.
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.sourceDir = sourceApk.getPath();
		info.applicationInfo.publicSourceDir = sourceApk.getPath();
		PackageStats stats = new PackageStats(pkg);
		stats.dataSize = dataSize;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(info, stats);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = pkg;
		launcher.activityInfo.name = pkg + ".Main";
		launcher.activityInfo.applicationInfo = info.applicationInfo;
		launcher.nonLocalizedLabel = label;
		// Registered under MAIN with LAUNCHER, so a query for launcher activities returns this
		// app.
		Intent intent = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, launcher);
	}

	/** Empties external storage, which Robolectric keeps from one test to the next. */
	public static File emptyStorage() {
		File storage = android.os.Environment.getExternalStorageDirectory();
		// Removes the storage folder itself, then recreates it empty.
		delete(storage);
		storage.mkdirs();
		return storage;
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	public static File write(File file, int bytes) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[bytes]);
		}
		return file;
	}

	/** Runs the main looper until the condition holds, as the UI thread would while tasks finish. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Twenty seconds in all before the test fails.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling the main looper runs results that background tasks have posted; the sleep
			// gives those tasks time to get further.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
