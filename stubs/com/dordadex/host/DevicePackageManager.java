package com.dordadex.host;

import android.app.ApplicationPackageManager;
import android.content.pm.IPackageDataObserver;
import android.os.RemoteException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Stand-in for the device's package service where Robolectric's does nothing: a request to free
 * storage (which on a device clears the apps' caches) is answered through its observer, as the
 * system answers when it has finished.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class DevicePackageManager extends ShadowApplicationPackageManager {

	@Implementation
	@Override
	protected void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer) {
		try {
			// Succeeds at once; a device clears caches first.
			observer.onRemoveCompleted(null, true);
		} catch (RemoteException e) {
			throw new IllegalStateException(e);
		}
	}
}
