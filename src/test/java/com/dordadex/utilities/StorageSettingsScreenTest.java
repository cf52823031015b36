/*
 * Sets up a storage volume of 1 GiB total with 256 MiB free, then writes media and other files and
 * installs a 100 MiB app. It checks StorageSettingsScreen's breakdown of apps, media, other and
 * free space, with percentages. It also checks the 75% used figure, the wheel turning to 270, and
 * that the settings handler starts SettingsScreen.
 */
package com.dordadex.utilities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import com.dordadex.Device;
import com.dordadex.R;
import com.dordadex.util.SdCardUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StorageSettingsScreenTest {

	private static String text(StorageSettingsScreen screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showsAppsMediaOtherAndFreeAndTurnsTheWheel() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File storage = Device.emptyStorage();
		// 1 GiB of 4 KiB blocks, a quarter of them free.
		ShadowStatFs.registerStats(storage, 262144, 65536, 65536);
		// The data directory gets the same figures, so both the storage and data paths report 1
		// GiB total and 256 MiB free.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 65536, 65536);
		// Media counts the clip, song and photo: 30 + 10 + 10 = 50 MiB. The 40 MiB pdf and the 40
		// MiB .bak file are left to other.
		Device.write(new File(storage, "Movies/clip.mp4"), 30 << 20);
		Device.write(new File(storage, "Music/song.MP3.mp3"), 10 << 20);
		Device.write(new File(storage, "DCIM/a/photo.jpg"), 10 << 20);
		Device.write(new File(storage, "notes.pdf"), 40 << 20);
		Device.write(new File(storage, "clip.mp4.bak"), 40 << 20);
		Device.install("com.example.maps", "Maps", Device.write(new File(app.getFilesDir(), "maps.apk"), 100 << 20), 0);

		StorageSettingsScreen screen = Robolectric.buildActivity(StorageSettingsScreen.class).setup().get();
		Device.waitFor(() -> text(screen, R.id.txtOtherPercent).length() > 0 && text(screen, R.id.txtAppsPercent).length() > 0);
		assertEquals("256.00 MB of 1.00 GB", text(screen, R.id.home_tv_phone_details));
		assertEquals("50.00 MB", text(screen, R.id.txtMediaMemory));
		// 50 / 1024 is 4.88%, shown as 4%: the percentage is truncated, not rounded.
		assertEquals("4%", text(screen, R.id.txtMediaPercent));
		assertEquals("256.00 MB", text(screen, R.id.txtAvailMemory));
		assertEquals("25%", text(screen, R.id.txtAvailPercent));
		// The test app's own apk is installed too, so its size adds to the 100 MiB app.
		long apps = (100 << 20) + new File(app.getApplicationInfo().sourceDir).length();
		assertEquals(SdCardUtils.getTotalFormattedSizeWithString(apps), text(screen, R.id.txtAppsMemory));
		// Long division truncates the same way the screen does.
		assertEquals(apps * 100 / (1L << 30) + "%", text(screen, R.id.txtAppsPercent));
		// Other is what apps, media and free leave.
		long other = (1L << 30) - apps - (50 << 20) - (256 << 20);
		assertEquals(SdCardUtils.getTotalFormattedSizeWithString(other), text(screen, R.id.txtOtherMemory));
		assertEquals(other * 100 / (1L << 30) + "%", text(screen, R.id.txtOtherPercent));

		// Three quarters used: the wheel turns 270 degrees.
		assertEquals("75%", text(screen, R.id.home_tv_phone_percent));
		// 75% of 360 degrees is 270.
		assertEquals(270, screen.sdRatios);
		// The wheel animates toward sdRatios; waiting until progress reaches 270 and running is
		// false means the animation has ended.
		Device.waitFor(() -> screen.progress == 270 && !screen.running);

		// The handler is called with a null view and does not need it.
		screen.onSettingScreen(null);
		assertEquals(SettingsScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
