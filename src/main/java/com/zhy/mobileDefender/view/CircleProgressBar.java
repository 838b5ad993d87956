/*
 * Keeps only a progress value and its maximum, and turns them into a grey full ring, a green arc
 * running clockwise from the top, and the whole percentage centred inside. The two progress
 * setters differ only in how they ask for a redraw: invalidate must run on the UI thread,
 * postInvalidate can be called from any thread.
 */
package com.zhy.mobileDefender.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the share of progress done as an arc, with its percentage in the middle.
 */
public class CircleProgressBar extends View
{
	private int maxProgress = 100;
	private int progress = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public CircleProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public int getMaxProgress()
	{
		return maxProgress;
	}

	public void setMaxProgress(int maxProgress)
	{
		this.maxProgress = maxProgress;
	}

	/**
	 * 在UI线程中调用
	 */
	public void setProgress(int progress)
	{
		this.progress = progress;
		invalidate();
	}

	/**
	 * 在非UI线程中调用
	 */
	public void setProgressNotInUiThread(int progress)
	{
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int stroke = 8;
		int size = Math.min(getWidth(), getHeight());
		// Insets the oval by the 8px stroke inside a square the size of the smaller side, so the
		// ring is not clipped at the view's edges.
		oval.set(stroke, stroke, size - stroke, size - stroke);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, -90, 360, false, paint);
		paint.setColor(Color.rgb(0x2e, 0x8b, 0x57));
		// Integer division rounds down: progress 1 of max 3 gives 33, a sweep of 118.8 degrees and
		// the text 33%; a max of 0 or less shows 0%.
		int percent = maxProgress > 0 ? progress * 100 / maxProgress : 0;
		canvas.drawArc(oval, -90, 360 * percent / 100f, false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setTextSize(size / 5);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(percent + "%", size / 2,
				size / 2 - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
