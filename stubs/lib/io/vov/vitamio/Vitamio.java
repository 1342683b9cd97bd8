/*
 * Replacement for Vitamio's Vitamio (Vitamio is not served): Vitamio's players here hand on to
 * android.media.MediaPlayer, which needs no native decoders to be unpacked, so it is always ready.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

	public static boolean isInitialized(Context context) {
		return true;
	}
}
