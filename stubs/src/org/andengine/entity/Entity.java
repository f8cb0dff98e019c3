// Stand-in for the AndEngine Entity, drawing nothing: a node of the scene tree (position, scale, visibility, color, children).
package org.andengine.entity;

import java.util.ArrayList;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.opengl.util.GLState;

public class Entity {
	protected float mX;
	protected float mY;
	protected float mScaleX = 1;
	protected float mScaleY = 1;
	protected boolean mVisible = true;
	protected int mZIndex;
	protected float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
	private boolean mDisposed;
	private Entity mParent;
	private final ArrayList<Entity> mChildren = new ArrayList<Entity>();

	public Entity() {
	}

	public Entity(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public void setX(final float pX) {
		this.mX = pX;
	}

	public void setY(final float pY) {
		this.mY = pY;
	}

	public void setPosition(final float pX, final float pY) {
		setX(pX);
		setY(pY);
	}

	/** A plain entity has no size; shapes override these. */
	public float getWidth() {
		return 0;
	}

	public float getHeight() {
		return 0;
	}

	public boolean isVisible() {
		return this.mVisible;
	}

	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	/** Kept only: nothing sorts children, so they draw in attach order. */
	public void setZIndex(final int pZIndex) {
		this.mZIndex = pZIndex;
	}

	/** Scaling is about the entity's centre. */
	public void setScale(final float pScale) {
		this.mScaleX = pScale;
		this.mScaleY = pScale;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	public void setColor(final org.andengine.util.color.Color pColor) {
		setColor(pColor.getRed(), pColor.getGreen(), pColor.getBlue());
		this.mAlpha = pColor.getAlpha();
	}

	public Entity getParent() {
		return this.mParent;
	}

	/** Children draw in attach order, the last on top. An entity can have one parent only. */
	public void attachChild(final Entity pEntity) {
		synchronized (Engine.LOCK) {
			if (pEntity.mParent != null) {
				throw new IllegalStateException("pEntity already has a parent: " + pEntity.getClass().getName());
			}
			this.mChildren.add(pEntity);
			pEntity.mParent = this;
		}
	}

	public boolean detachChild(final Entity pEntity) {
		synchronized (Engine.LOCK) {
			if (pEntity == null || !this.mChildren.remove(pEntity)) {
				return false;
			}
			pEntity.mParent = null;
			return true;
		}
	}

	public boolean detachSelf() {
		synchronized (Engine.LOCK) {
			return this.mParent != null && this.mParent.detachChild(this);
		}
	}

	public void detachChildren() {
		synchronized (Engine.LOCK) {
			for (final Entity child : this.mChildren) {
				child.mParent = null;
			}
			this.mChildren.clear();
		}
	}

	public int getChildCount() {
		synchronized (Engine.LOCK) {
			return this.mChildren.size();
		}
	}

	public Entity getChildByIndex(final int pIndex) {
		synchronized (Engine.LOCK) {
			return this.mChildren.get(pIndex);
		}
	}

	public Entity getLastChild() {
		synchronized (Engine.LOCK) {
			return this.mChildren.isEmpty() ? null : this.mChildren.get(this.mChildren.size() - 1);
		}
	}

	/** Puts the entity back to its first look: visible, unscaled, white and opaque. */
	public void reset() {
		this.mVisible = true;
		this.mScaleX = 1;
		this.mScaleY = 1;
		setColor(1, 1, 1);
		this.mAlpha = 1;
	}

	/** Nothing to free without OpenGL; the entity stays usable. */
	public void dispose() {
		this.mDisposed = true;
	}

	public boolean isDisposed() {
		return this.mDisposed;
	}

	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		return convertLocalToSceneCoordinates(pX, pY, new float[2]);
	}

	/** Walks up the parents (each one's position and centre scale) to the root. */
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY, final float[] pResult) {
		float x = pX;
		float y = pY;
		for (Entity e = this; e != null; e = e.mParent) {
			final float cx = e.getWidth() / 2;
			final float cy = e.getHeight() / 2;
			x = e.mX + cx + (x - cx) * e.mScaleX;
			y = e.mY + cy + (y - cy) * e.mScaleY;
		}
		pResult[0] = x;
		pResult[1] = y;
		return pResult;
	}

	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final ArrayList<Entity> chain = new ArrayList<Entity>();
		for (Entity e = this; e != null; e = e.mParent) {
			chain.add(0, e);
		}
		float x = pX;
		float y = pY;
		for (final Entity e : chain) {
			final float cx = e.getWidth() / 2;
			final float cy = e.getHeight() / 2;
			x = cx + (x - e.mX - cx) / e.mScaleX;
			y = cy + (y - e.mY - cy) / e.mScaleY;
		}
		return new float[] { x, y };
	}

	/**
	 * The draw pass, which draws nothing: it gives this entity and its children to the GLState's
	 * description, skipping an invisible subtree. An entity that enabled the scissor test just
	 * before clips its children to its own bounds.
	 */
	public void onManagedDraw(final GLState pGLState, final Camera pCamera) {
		final boolean clips = pGLState.takeScissorRequest();
		if (!this.mVisible) {
			return;
		}
		pGLState.describe(this);
		final float[] outerClip = pGLState.getClip();
		if (clips) {
			pGLState.clipTo(this);
		}
		final ArrayList<Entity> children;
		synchronized (Engine.LOCK) {
			children = new ArrayList<Entity>(this.mChildren);
		}
		for (final Entity child : children) {
			child.onManagedDraw(pGLState, pCamera);
		}
		pGLState.setClip(outerClip);
	}

	/** What the description shows after the bounds: an image name, a quoted text, or nothing. */
	public String describeContent() {
		return "";
	}
}
