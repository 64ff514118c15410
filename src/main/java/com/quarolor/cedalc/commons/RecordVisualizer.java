/*
 * Draws a live level meter for a voice recorder as sixteen white horizontal bars near the bottom
 * of a black view. Each frame reads the recorder's max amplitude and scales it into bar heights
 * that mirror around the middle. While the recorder reports RECORDING_STATE, the view schedules
 * the next frame every ANIMATION_INTERVAL milliseconds; setRecorder starts the cycle with one
 * redraw.
 */
package com.quarolor.cedalc.commons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quarolor.cedalc.media.I5LPVoiceRecorder;

public class RecordVisualizer extends View {

	Paint mPaint;
	Paint mShadow;
	float mCurrentAngle;
	I5LPVoiceRecorder mRecorder;

	static final long ANIMATION_INTERVAL = 70;

	public RecordVisualizer(Context context) {
		super(context);
		init(context);
	}

	public RecordVisualizer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	void init(Context context) {
		setBackgroundColor(Color.BLACK);

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.WHITE);

		mShadow = new Paint(Paint.ANTI_ALIAS_FLAG);
		mShadow.setColor(Color.argb(0x3c, 0, 0, 0));

		mRecorder = null;
		mCurrentAngle = 0;

	}

	public void setRecorder(I5LPVoiceRecorder recorder) {
		mRecorder = recorder;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		float[] mPoints = {
				0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0
		};

		int val = 0;
		
		if (mRecorder != null)
			val = mRecorder.getMaxAmplitude();
		
		// Integer math scales amplitude to pixel heights, with the largest factors at the ends;
		// e.g. val 16384 gives 16384*80/32767 = 40 px for bar 0.
		mPoints[0] = (val * 80 / 32767);
		mPoints[1] = (val * 75 / 32767);
		mPoints[2] = (val * 65 / 32767);
		mPoints[3] = (val * 55 / 32767);
		mPoints[4] = (val * 45 / 32767);
		mPoints[5] = (val * 35 / 32767);
		mPoints[6] = (val * 25 / 32767);
		mPoints[7] = (val * 15 / 32767);
		mPoints[8] = (val * 20 / 32767);
		// The second half mirrors the first, so bar 15 equals bar 0 and bar 9 equals bar 6.
		mPoints[9] = mPoints[6];
		mPoints[10] = mPoints[5];
		mPoints[11] = mPoints[4];
		mPoints[12] = mPoints[3];
		mPoints[13] = mPoints[2];
		mPoints[14] = mPoints[1];
		mPoints[15] = mPoints[0];

		canvas.drawLine(0, getHeight() - mPoints[0], getWidth() / 16, getHeight() - mPoints[0], mPaint);
		float i = 16;
		
		float dw = 0;
		// Each later bar starts at width/i plus a running sum of width/16, with i dropping by 0.5
		// each time. For width 320, bar 1 spans 20.6..40.6, bar 2 spans 40.6..60.6 and bar 3 spans
		// 61.3..81.3.
		float w = getWidth() / 15.5f;
		
		for (int p = 1; p < 16; p++) {	
			canvas.drawLine(w + dw, getHeight() - mPoints[p], w + dw + getWidth() / 16, getHeight() - mPoints[p], mPaint);
			i = i - (float)0.5;
			w = getWidth() / i;
			dw += (getWidth() / 16);
		}
		
		// keep redrawing while the recorder is recording
		if (mRecorder != null && mRecorder.state() == I5LPVoiceRecorder.RECORDING_STATE){
			// Schedules the next frame. Animation stops once the state is no longer RECORDING_STATE.
			postInvalidateDelayed(ANIMATION_INTERVAL);
		}
	}
}
