/*
 * Draws nine circles in a 3x3 grid sized to the view, filled where the node's digit appears in the
 * pattern string and outlined elsewhere. setPattern stores the string and requests a redraw, which
 * onDraw then reads.
 */
package com.melvitix.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 设置手势时的 3x3 小指示图：已选节点实心，其余空心。
 */
public class LockIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String pattern = "";

	public LockIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(0x33, 0x99, 0xff));
	}

	public void setPattern(String pattern) {
		// Null becomes an empty string, so indexOf in onDraw never meets null and every circle is
		// outlined.
		this.pattern = pattern == null ? "" : pattern;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cw = getWidth() / 3f, ch = getHeight() / 3f;
		float r = Math.min(cw, ch) * 0.3f;
		paint.setStrokeWidth(Math.max(1f, r / 4f));
		for (int n = 1; n <= 9; n++) {
			// Node n matches the character '0'+n, so "157" fills nodes 1, 5 and 7. Order and
			// repeats in the pattern make no difference.
			paint.setStyle(pattern.indexOf((char) ('0' + n)) >= 0 ? Paint.Style.FILL : Paint.Style.STROKE);
			// Node n sits at column (n-1)%3 and row (n-1)/3, centred in its cell. On a 300x300
			// view, node 5 is at (150,150) with radius 30.
			canvas.drawCircle(((n - 1) % 3 + 0.5f) * cw, ((n - 1) / 3 + 0.5f) * ch, r, paint);
		}
	}
}
