/*
 * Draws a three-by-three grid of gesture nodes, tracks which nodes the finger passes over, and
 * reports the sequence when the finger lifts. The pattern is a string of node digits in touch
 * order, with no repeats. Touch handling appends to it, and onDraw paints the connecting lines and
 * node states from it. The wrong and drawing flags choose the colors and whether a line follows
 * the finger, and clear, run directly or through the delayed clearTask, resets all of it.
 */
package com.melvitix.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melvitix.mobilebank.R;

/**
 * 3x3 手势密码视图，节点按行编号 1..9，抬起手指时回调 OnPatternListener。
 */
public class GestureLockView extends View {

	/** 手势绘制完成回调 */
	public interface OnPatternListener {
		void onPatternDone(String pattern);
	}

	private final Drawable nodeNormal;
	private final Drawable nodePressed;
	private final Drawable nodeWrong;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Node digits in the order they were touched, such as 1478; each node appears at most once.
	 */
	private final StringBuilder pattern = new StringBuilder();
	private OnPatternListener listener;
	private boolean wrong = false;
	private boolean drawing = false;
	private float touchX, touchY;

	/**
	 * Kept in a field so that the same instance can be posted and later removed.
	 */
	private final Runnable clearTask = new Runnable() {
		public void run() {
			clear();
		}
	};

	public GestureLockView(Context context) {
		this(context, null);
	}

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		nodeNormal = context.getResources().getDrawable(R.drawable.gesture_node_normal);
		nodePressed = context.getResources().getDrawable(R.drawable.gesture_node_pressed);
		nodeWrong = context.getResources().getDrawable(R.drawable.gesture_node_wrong);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	/** 清空，重新开始绘制 */
	public void clear() {
		// Cancels a pending clearTask, so a reset scheduled by showWrong can't wipe a drawing
		// started after it.
		removeCallbacks(clearTask);
		pattern.setLength(0);
		wrong = false;
		drawing = false;
		invalidate();
	}

	/** 将当前节点标为错误，1 秒后自动清空（再次按下时立即清空） */
	public void showWrong() {
		wrong = true;
		drawing = false;
		invalidate();
		removeCallbacks(clearTask);
		postDelayed(clearTask, 1000);
	}

	/** 节点 1..9 的中心坐标 {x, y} */
	public float[] nodeCenter(int node) {
		int i = node - 1;
		// Column is i % 3 and row is i / 3, with each cell a third of the view. In a 300 by 300
		// view, node 5 has i 4, column 1 and row 1, so its center is 150,150; node 9 sits at
		// 250,250.
		return new float[] { (i % 3 + 0.5f) * getWidth() / 3f, (i / 3 + 0.5f) * getHeight() / 3f };
	}

	float nodeRadius() {
		// 70% of half a cell on the shorter side; a 300-wide square gives 300/6*0.7 = 35.
		return Math.min(getWidth(), getHeight()) / 6f * 0.7f;
	}

	/** 命中测试：返回手指所在节点号，未命中返回 0 */
	int hitNode(float x, float y) {
		// Checks nodes 1 to 9 in order using squared distances, which avoids a square root, and
		// the first node within the radius wins. With radius 35, a touch at 180,150 hits node 5,
		// since 30*30 is below 35*35.
		float r = nodeRadius();
		for (int n = 1; n <= 9; n++) {
			float[] c = nodeCenter(n);
			float dx = x - c[0], dy = y - c[1];
			if (dx * dx + dy * dy <= r * r)
				return n;
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch starts from an empty pattern, and falling into the move case lets the
			// first node register at the touch-down point.
			clear();
			drawing = true;
			// fall through
		case MotionEvent.ACTION_MOVE:
			if (!drawing)
				return true;
			touchX = x;
			touchY = y;
			int n = hitNode(x, y);
			// A node already in the pattern is skipped, so moving back over it adds nothing.
			if (n > 0 && pattern.indexOf(String.valueOf(n)) < 0)
				pattern.append(n);
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			if (!drawing)
				return true;
			drawing = false;
			invalidate();
			// A lift that never hit a node reports nothing.
			if (listener != null && pattern.length() > 0)
				listener.onPatternDone(pattern.toString());
			return true;
		case MotionEvent.ACTION_CANCEL:
			clear();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = nodeRadius();
		// Line width scales with node size; radius 35 gives a width of 7.
		linePaint.setStrokeWidth(r / 5f);
		linePaint.setColor(wrong ? Color.RED : Color.rgb(0x33, 0x99, 0xff));
		// 连线：已选节点之间，以及最后一个节点到手指
		for (int i = 1; i < pattern.length(); i++) {
			// Subtracting '0' turns each stored digit back into its node number.
			float[] a = nodeCenter(pattern.charAt(i - 1) - '0');
			float[] b = nodeCenter(pattern.charAt(i) - '0');
			canvas.drawLine(a[0], a[1], b[0], b[1], linePaint);
		}
		if (drawing && pattern.length() > 0) {
			float[] a = nodeCenter(pattern.charAt(pattern.length() - 1) - '0');
			canvas.drawLine(a[0], a[1], touchX, touchY, linePaint);
		}
		for (int n = 1; n <= 9; n++) {
			float[] c = nodeCenter(n);
			// Nodes outside the pattern use the normal image. Chosen nodes use the wrong image
			// after showWrong and the pressed image otherwise. Nodes are drawn after the lines, so
			// they cover the line ends.
			Drawable d = pattern.indexOf(String.valueOf(n)) < 0 ? nodeNormal : (wrong ? nodeWrong : nodePressed);
			d.setBounds((int) (c[0] - r), (int) (c[1] - r), (int) (c[0] + r), (int) (c[1] + r));
			d.draw(canvas);
		}
	}
}
