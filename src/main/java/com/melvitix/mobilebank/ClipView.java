/*
 * Draws a dark translucent mask over the view except for a centred frame outlined in white. The
 * frame's aspect ratio comes from setFrameSize. getFrame computes that frame for drawing here and
 * for the cropping activity, so both use the same rectangle.
 */
package com.melvitix.mobilebank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/** 裁剪框: 半透明遮罩, 中间留出透明的裁剪区域 */
public class ClipView extends View {
	private int frameWidth = 300;
	private int frameHeight = 300; // 默认正方形(头像)
	private final Paint maskPaint = new Paint();
	private final Paint borderPaint = new Paint();

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setColor(0xAA000000);
		borderPaint.setColor(0xFFFFFFFF);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);
	}

	/** 设置裁剪框尺寸(按此宽高比适应视图) */
	public void setFrameSize(int w, int h) {
		// Non-positive sizes are ignored. This keeps the previous size and keeps getFrame from
		// dividing by zero.
		if (w <= 0 || h <= 0)
			return;
		frameWidth = w;
		frameHeight = h;
		invalidate();
	}

	/** 当前视图中的裁剪框, 视图尚无尺寸时为(0,0,w,h) */
	public Rect getFrame() {
		int vw = getWidth();
		int vh = getHeight();
		if (vw <= 0 || vh <= 0)
			return new Rect(0, 0, frameWidth, frameHeight);
		// Picks the largest scale that fits the frame inside the view. A 1080x800 view with a
		// 300x300 frame gives min(3.6, 2.67) = 2.67, so the frame is 800x800 at left 140, top 0.
		float scale = Math.min((float) vw / frameWidth, (float) vh / frameHeight);
		int w = Math.max(1, Math.min(vw, Math.round(frameWidth * scale)));
		int h = Math.max(1, Math.min(vh, Math.round(frameHeight * scale)));
		int left = (vw - w) / 2;
		int top = (vh - h) / 2;
		return new Rect(left, top, left + w, top + h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int vw = getWidth();
		int vh = getHeight();
		Rect f = getFrame();
		// 框外四块遮罩
		canvas.drawRect(0, 0, vw, f.top, maskPaint);
		canvas.drawRect(0, f.bottom, vw, vh, maskPaint);
		canvas.drawRect(0, f.top, f.left, f.bottom, maskPaint);
		canvas.drawRect(f.right, f.top, vw, f.bottom, maskPaint);
		canvas.drawRect(f, borderPaint);
	}
}
