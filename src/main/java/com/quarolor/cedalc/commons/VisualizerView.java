/*
 * Draws a byte array of samples as a waveform polyline across the full view. updateVisualizer
 * stores the array and requests a redraw, and onDraw does nothing until an array has arrived.
 */
package com.quarolor.cedalc.commons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class VisualizerView extends View {

	private byte[] mBytes;

	private float[] mPoints;

	private Rect mRect = new Rect();

	private Paint mForePaint = new Paint();

	public VisualizerView(Context context) {
		super(context);
		init();
	}

	private void init() {
		mBytes = null;

		mForePaint.setStrokeWidth(2f);
		mForePaint.setAntiAlias(true);
		mForePaint.setColor(Color.WHITE);
	}

	public void updateVisualizer(byte[] bytes) {
		mBytes = bytes;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mBytes == null) {
			return;
		}

		// The points buffer only grows when it is too small, so its four floats per byte are
		// reused between frames.
		if (mPoints == null || mPoints.length < mBytes.length * 4) {
			mPoints = new float[mBytes.length * 4];
		}

		mRect.set(0, 0, getWidth(), getHeight());

		for (int i = 0; i < mBytes.length - 1; i++) {
			mPoints[i * 4] = mRect.width() * i / (mBytes.length - 1);
			// Adding 128 and casting back to byte flips the sign bit: sample -128 maps to 0 and
			// draws at mid-height, while 0 maps to -128 and draws at the top, y = 0.
			mPoints[i * 4 + 1] = mRect.height() / 2
					+ ((byte) (mBytes[i] + 128)) * (mRect.height() / 2) / 128;
			mPoints[i * 4 + 2] = mRect.width() * (i + 1) / (mBytes.length - 1);
			mPoints[i * 4 + 3] = mRect.height() / 2
					+ ((byte) (mBytes[i + 1] + 128)) * (mRect.height() / 2)
					/ 128;
		}

		canvas.drawLines(mPoints, mForePaint);
	}

}
