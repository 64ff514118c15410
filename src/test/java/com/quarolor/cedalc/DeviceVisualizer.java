package com.quarolor.cedalc;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * The host's part for the recording screens' Visualizer: a device's capture size range and rate (the framework's are
 * native; Robolectric answers null and 0).
 */
@Implements(Visualizer.class)
public class DeviceVisualizer extends ShadowVisualizer {

	@Implementation
	protected static int[] getCaptureSizeRange() {
		return new int[] { 128, 1024 };
	}

	@Implementation
	protected static int getMaxCaptureRate() {
		return 20000;
	}
}
