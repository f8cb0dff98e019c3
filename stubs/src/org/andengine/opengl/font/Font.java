// Stand-in for the AndEngine Font, drawing nothing: a typeface at a size, measured with an android Paint.
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
	private final Paint mPaint = new Paint();
	private final int mColor;

	public Font(final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		this.mPaint.setTypeface(pTypeface);
		this.mPaint.setTextSize(pSize);
		this.mPaint.setAntiAlias(pAntiAlias);
		this.mColor = pColor;
	}

	public void load() {
	}

	public void unload() {
	}

	/** The advance width of a line of text in this font. */
	public float measureText(final String pText) {
		synchronized (this.mPaint) {
			return this.mPaint.measureText(pText);
		}
	}

	/** The height of one line: from the highest ascent to the lowest descent. */
	public float getLineHeight() {
		synchronized (this.mPaint) {
			final Paint.FontMetrics metrics = this.mPaint.getFontMetrics();
			return (float) Math.ceil(metrics.descent - metrics.ascent);
		}
	}
}
