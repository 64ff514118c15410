package com.quarolor.cedalc.commons.renderers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A class that draws FFT data in the form of a series of bars.
 */
public class BarGraphRenderer extends Renderer {
    /**
     * Must be positive, because onRender divides the byte count by it. Zero throws
     * ArithmeticException.
     */
    private int mDivisions;
    private Paint mPaint;
    private boolean mTop;

    /**
     * Renders the FFT data as a series of lines, in the form of a bar graph.
     *
     * @param divisions The step between the FFT values that are drawn as bars.
     * @param paint Paint instance that will be used to render the bars.
     * @param top Whether the bars should hang from the top of the
     * {@link android.view.View} canvas.
     */
    public BarGraphRenderer (int divisions, Paint paint, boolean top) {
        super();

        mDivisions = divisions;
        mPaint = paint;
        mTop = top;
    }

    @Override
    public void onRender(Canvas canvas, FFTData data, Rect rect) {
        // Draws one bar per group of mDivisions bytes, reading the first two bytes of each group
        // as a real and an imaginary part. Example with mDivisions 16: bar 3 reads bytes 48 and 49
        // and is drawn at x = 3*4*16 = 192.
        for (int i = 0; i < data.bytes.length / mDivisions; i++) {
            mFFTPoints[i * 4] = i * 4 * mDivisions;
            mFFTPoints[i * 4 + 2] = i * 4 * mDivisions;
            byte rfk = data.bytes[mDivisions * i];
            byte ifk = data.bytes[mDivisions * i + 1];
            // The byte products are computed in int, so even two -128 values give 32768 without
            // overflow. Example: 3 and 4 give 25, and 10*log10(25) = 13.98 truncates to 13.
            float magnitude = (rfk * rfk + ifk * ifk);
            int dbValue = (int) (10 * Math.log10(magnitude));

            if (mTop) {
                mFFTPoints[i * 4 + 1] = 0;
                // The bar length in pixels is twice the dB value minus 10, so 13 dB gives 16
                // pixels.
                mFFTPoints[i * 4 + 3] = (dbValue * 2 - 10);
            } else {
                // Bars rise from the bottom edge of rect, so the end point is measured upward from
                // its height.
                mFFTPoints[i * 4 + 1] = rect.height();
                mFFTPoints[i * 4 + 3] = rect.height() - (dbValue * 2 - 10);
            }
        }

        canvas.drawLines(mFFTPoints, mPaint);
    }

    @Override
    public void onRender(Canvas canvas, AudioData data, Rect rect) {
        // Do nothing, we only display FFT data
    }
}
