package com.dordadex.circle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The storage wheel: a grey ring with a blue arc of as many degrees as the progress counted.
 * StorageSettingsScreen steps it from a background thread, so it redraws with postInvalidate.
 */
public class ProgressWheel extends View {
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	/**
	 * Degrees of arc: 360 fills the ring, and a sweep of 360 or more draws the whole circle.
	 */
	private int progress = 0;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12 dp in pixels; on a density 2.0 screen the stroke is 24 px.
		float width = 12 * getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(width);
		rimPaint.setColor(Color.LTGRAY);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(width);
		barPaint.setColor(Color.rgb(0x21, 0x96, 0xf3));
	}

	public void resetCount() {
		progress = 0;
		postInvalidate();
	}

	public void incrementProgress() {
		progress++;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A stroke is centred on its path, so the bounds are pulled in by half its width to keep
		// it from being clipped.
		float inset = rimPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		bounds.set(inset, inset, size - inset, size - inset);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		// Starts at -90 degrees so the arc grows clockwise from the top.
		canvas.drawArc(bounds, -90, progress, false, barPaint);
	}
}
