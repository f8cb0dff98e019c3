// Stand-in for the AndEngine Camera, drawing nothing: the visible part of the scene, and the size of the surface it is shown on.
package org.andengine.engine.camera;

import org.andengine.input.touch.TouchEvent;

public class Camera {
	private final float mX;
	private final float mY;
	private final float mWidth;
	private final float mHeight;
	private int mSurfaceWidth;
	private int mSurfaceHeight;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mX = pX;
		this.mY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	/** Set by the activity from its view's size in pixels. */
	public void setSurfaceSize(final int pSurfaceWidth, final int pSurfaceHeight) {
		this.mSurfaceWidth = pSurfaceWidth;
		this.mSurfaceHeight = pSurfaceHeight;
	}

	public int getSurfaceWidth() {
		return this.mSurfaceWidth;
	}

	public int getSurfaceHeight() {
		return this.mSurfaceHeight;
	}

	/** Scene coordinates to surface pixels, in place. */
	public void convertSceneToSurfaceTouchEvent(final TouchEvent pTouchEvent, final int pSurfaceWidth, final int pSurfaceHeight) {
		pTouchEvent.set((pTouchEvent.getX() - this.mX) * pSurfaceWidth / this.mWidth,
				(pTouchEvent.getY() - this.mY) * pSurfaceHeight / this.mHeight);
	}
}
