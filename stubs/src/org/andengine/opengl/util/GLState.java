// Stand-in for the AndEngine GLState, drawing nothing: the scissor calls are kept as flags, and the draw pass writes a description of what it would draw.
package org.andengine.opengl.util;

import java.util.Locale;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;

public class GLState {
	private final Camera mCamera;
	private final StringBuilder mDescription = new StringBuilder();
	private boolean mScissorTestEnabled;
	private boolean mScissorRequest;
	/** The current clip box in scene coordinates (minX, minY, maxX, maxY), or null. */
	private float[] mClip;

	public GLState(final Camera pCamera) {
		this.mCamera = pCamera;
	}

	/** Returns whether the test was on before. The next entity drawn clips its children. */
	public boolean enableScissorTest() {
		final boolean was = this.mScissorTestEnabled;
		this.mScissorTestEnabled = true;
		this.mScissorRequest = true;
		return was;
	}

	public void setScissorTestEnabled(final boolean pEnabled) {
		this.mScissorTestEnabled = pEnabled;
	}

	public boolean takeScissorRequest() {
		final boolean request = this.mScissorRequest;
		this.mScissorRequest = false;
		return request;
	}

	public float[] getClip() {
		return this.mClip;
	}

	public void setClip(final float[] pClip) {
		this.mClip = pClip;
	}

	public void clipTo(final Entity pEntity) {
		this.mClip = intersect(this.mClip, bounds(pEntity));
	}

	/** Adds "ClassName x,y wxh what" for the entity, cut to the clip box, or nothing if it is clipped away. */
	public void describe(final Entity pEntity) {
		float[] b = bounds(pEntity);
		if (this.mClip != null) {
			final float[] cut = intersect(this.mClip, b);
			final boolean point = b[2] == b[0] || b[3] == b[1];
			if (cut[2] < cut[0] || cut[3] < cut[1] || (!point && (cut[2] == cut[0] || cut[3] == cut[1]))) {
				return;
			}
			b = cut;
		}
		Class<?> type = pEntity.getClass();
		while (type.getSimpleName().isEmpty()) {
			type = type.getSuperclass();
		}
		this.mDescription.append(String.format(Locale.ROOT, "%s %d,%d %dx%d", type.getSimpleName(), Math.round(b[0]),
				Math.round(b[1]), Math.round(b[2] - b[0]), Math.round(b[3] - b[1])));
		final String content = pEntity.describeContent();
		if (!content.isEmpty()) {
			this.mDescription.append(' ').append(content);
		}
		this.mDescription.append('\n');
	}

	public String getDescription() {
		return this.mDescription.toString();
	}

	/** A scene covers the camera; any other entity its own size, through every parent's transform. */
	private float[] bounds(final Entity pEntity) {
		if (pEntity instanceof Scene) {
			return new float[] { 0, 0, this.mCamera.getWidth(), this.mCamera.getHeight() };
		}
		final float w = pEntity.getWidth();
		final float h = pEntity.getHeight();
		final float[] b = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		final float[] p = new float[2];
		for (int corner = 0; corner < 4; corner++) {
			pEntity.convertLocalToSceneCoordinates(corner % 2 == 0 ? 0 : w, corner < 2 ? 0 : h, p);
			b[0] = Math.min(b[0], p[0]);
			b[1] = Math.min(b[1], p[1]);
			b[2] = Math.max(b[2], p[0]);
			b[3] = Math.max(b[3], p[1]);
		}
		return b;
	}

	private static float[] intersect(final float[] pA, final float[] pB) {
		if (pA == null) {
			return pB;
		}
		return new float[] { Math.max(pA[0], pB[0]), Math.max(pA[1], pB[1]), Math.min(pA[2], pB[2]), Math.min(pA[3], pB[3]) };
	}
}
