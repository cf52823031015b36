package com.dordadex.host;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's activity service where Robolectric answers null: each process's
 * memory, in kB of private dirty pages, is what a test or a run sets for its process id.
 */
@Implements(ActivityManager.class)
public class DeviceActivityManager extends ShadowActivityManager {
	private static final Map<Integer, Integer> privateDirtyKb = new HashMap<Integer, Integer>();

	public static void setPrivateDirty(int pid, int kb) {
		privateDirtyKb.put(pid, kb);
	}

	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			infos[i] = new Debug.MemoryInfo();
			Integer kb = privateDirtyKb.get(pids[i]);
			// An unset process id reports 0 kB; a device reports real usage.
			infos[i].otherPrivateDirty = kb == null ? 0 : kb;
		}
		return infos;
	}
}
