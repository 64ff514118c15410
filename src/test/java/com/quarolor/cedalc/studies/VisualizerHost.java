package com.quarolor.cedalc.studies;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/** The host's part for Visualizer: the capture size range a device's audio effects report (native, null here). */
@Implements(Visualizer.class)
public class VisualizerHost extends ShadowVisualizer {

	@Implementation
	protected static int[] getCaptureSizeRange() {
		return new int[] { 128, 1024 };
	}
}
