/*
 * Guesses the device language from locale name strings, checking Spanish by display name or ISO
 * 639-2 code and Portuguese by display name alone.
 */
package com.dordadex.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LanUtils {

	// Check the locale of the current device and return true or false

	// Spanish locale check.
	public static boolean isSpanishEnabled(Context context) {
		String Displaylang, Isolang;
		boolean spanishenabled = false;

		Configuration config = context.getResources().getConfiguration();

		Displaylang = config.locale.getDisplayName();
		Isolang =  Locale.getDefault().getISO3Language();
		
		// Display names come in the default locale's language, so es_ES shown in Spanish reads
		// "español (España)" and matches "espa".
		if (Displaylang.contains("espa") || Isolang.contains("spa"))
			spanishenabled = true;

		return spanishenabled;
	}

	// porguese locale check.
	public static boolean isBrazilEnabled(Context context) {
		String Displaylang, Isolang;
		boolean spanishenabled = false;

		Configuration config = context.getResources().getConfiguration();

		Displaylang = config.locale.getDisplayName();
		Isolang =  Locale.getDefault().getISO3Language();
		
		// The match is case-sensitive: "português" matches, while "Portuguese (Brazil)" does not.
		if (Displaylang.contains("port"))
			spanishenabled = true;

		return spanishenabled;
	}

}
