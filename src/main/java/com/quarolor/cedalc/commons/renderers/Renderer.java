package com.quarolor.cedalc.commons.renderers;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * An abstract class which other renderers extend. This provides a standardized method
 * to display the waveform and FFT.
 */
public abstract class Renderer {
    /**
     * These line buffers are reused across frames and hold four floats (x0, y0, x1, y1) per line,
     * as Canvas.drawLines expects. They only ever grow, so a frame with fewer bytes draws into a
     * larger buffer.
     */
    protected float[] mPoints;
    protected float[] mFFTPoints;

    /**
     * Renders the FFT data.
     *
     * @param canvas The {@link Canvas} object on which to draw.
     * @param data The {@link FFTData} to render.
     * @param rect The {@link Rect} to draw into.
     */
    public final void render(Canvas canvas, FFTData data, Rect rect) {
        // The buffer is sized at four floats per input byte, so 1024 FFT bytes give 4096 floats.
        // It is reallocated only when the current one is too small, so a steady input size costs
        // no allocation per frame.
        if (mFFTPoints == null || mFFTPoints.length < data.bytes.length * 4) {
            mFFTPoints = new float[data.bytes.length * 4];
        }

        onRender(canvas, data, rect);
    }

    /**
     * Override this to define how the FFT should be rendered.
     *
     * @param canvas The {@link Canvas} object on which to draw.
     * @param data The {@link FFTData} to render.
     * @param rect The {@link Rect} to draw into.
     */
    public abstract void onRender(Canvas canvas, FFTData data, Rect rect);

    /**
     * Renders the audio data.
     *
     * @param canvas The {@link Canvas} object on which to draw.
     * @param data The {@link AudioData} to render.
     * @param rect The {@link Rect} to draw into.
     */
    public final void render(Canvas canvas, AudioData data, Rect rect) {
        // Uses the same grow-only sizing as the FFT buffer, at four floats per waveform byte.
        if (mPoints == null || mPoints.length < data.bytes.length * 4) {
            mPoints = new float[data.bytes.length * 4];
        }

        onRender(canvas, data, rect);
    }

    /**
     * Override this to define how the audio data should be rendered.
     *
     * @param canvas The {@link Canvas} object on which to draw.
     * @param data The {@link AudioData} to render.
     * @param rect The {@link Rect} to draw into.
     */
    public abstract void onRender(Canvas canvas, AudioData data, Rect rect);
}
