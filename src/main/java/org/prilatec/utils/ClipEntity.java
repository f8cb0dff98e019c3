package org.prilatec.utils;

import android.opengl.GLES20;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;

/**
 * An entity with a width and a height that clips its children to them: they are drawn through a
 * GL scissor box over its bounds, as ClipScrollEntity's draw does.
 */
public class ClipEntity extends Entity {

	private float mWidth, mHeight;
	private final TouchEvent mSurfacePoint = new TouchEvent();

	public void setWidth(float width) {
		this.mWidth = width;
	}

	public void setHeight(float height) {
		this.mHeight = height;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	@Override
	public void onManagedDraw(GLState pGLState, Camera pCamera) {
		final boolean wasScissorTestEnabled = pGLState.enableScissorTest();

		// The box covers the four corners in surface pixels; the scissor's y counts up from the
		// surface's bottom edge.
		final int surfaceHeight = pCamera.getSurfaceHeight();
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
		for (int corner = 0; corner < 4; corner++) {
			final float[] scene = this.convertLocalToSceneCoordinates(corner % 2 == 0 ? 0 : mWidth, corner < 2 ? 0 : mHeight);
			mSurfacePoint.set(scene[0], scene[1]);
			pCamera.convertSceneToSurfaceTouchEvent(mSurfacePoint, pCamera.getSurfaceWidth(), surfaceHeight);
			final int x = Math.round(mSurfacePoint.getX());
			final int y = surfaceHeight - Math.round(mSurfacePoint.getY());
			minX = Math.min(minX, x);
			maxX = Math.max(maxX, x);
			minY = Math.min(minY, y);
			maxY = Math.max(maxY, y);
		}
		GLES20.glScissor(minX, minY, maxX - minX, maxY - minY);

		super.onManagedDraw(pGLState, pCamera);

		// Restores the state from before this draw, so a clipping parent keeps its own clipping.
		pGLState.setScissorTestEnabled(wasScissorTestEnabled);
	}
}
