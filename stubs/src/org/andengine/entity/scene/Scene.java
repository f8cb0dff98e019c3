// Stand-in for the AndEngine Scene, drawing nothing: an entity with a child scene on top and touch areas.
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.Collections;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;

public class Scene extends Entity {
	private Scene mChildScene;
	private boolean mBackgroundEnabled = true;
	private boolean mFrontToBack;
	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();

	public void setBackgroundEnabled(final boolean pEnabled) {
		this.mBackgroundEnabled = pEnabled;
	}

	/** The child scene is drawn over this scene and asked first for touches. */
	public void setChildScene(final Scene pChildScene) {
		synchronized (Engine.LOCK) {
			this.mChildScene = pChildScene;
		}
	}

	public Scene getChildScene() {
		return this.mChildScene;
	}

	public void registerTouchArea(final ITouchArea pTouchArea) {
		synchronized (Engine.LOCK) {
			this.mTouchAreas.add(pTouchArea);
		}
	}

	public boolean unregisterTouchArea(final ITouchArea pTouchArea) {
		synchronized (Engine.LOCK) {
			return this.mTouchAreas.remove(pTouchArea);
		}
	}

	/** Areas are asked last registered first (the topmost first) instead of in registration order. */
	public void setOnAreaTouchTraversalFrontToBack() {
		this.mFrontToBack = true;
	}

	/**
	 * The child scene (and so the deepest one) gets the touch first. If it does not take it, this
	 * scene's areas that contain the point (visible or not) are asked in turn, in registration
	 * order unless front to back is set, until one returns true.
	 */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final Scene childScene = this.mChildScene;
		if (childScene != null && childScene.onSceneTouchEvent(pSceneTouchEvent)) {
			return true;
		}
		final ArrayList<ITouchArea> areas;
		synchronized (Engine.LOCK) {
			areas = new ArrayList<ITouchArea>(this.mTouchAreas);
		}
		if (this.mFrontToBack) {
			Collections.reverse(areas);
		}
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		for (final ITouchArea area : areas) {
			if (area.contains(x, y)) {
				final float[] local = area.convertSceneToLocalCoordinates(x, y);
				if (area.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
					return true;
				}
			}
		}
		return false;
	}

	/** This scene and its children, then the child scene over them. */
	@Override
	public void onManagedDraw(final GLState pGLState, final Camera pCamera) {
		super.onManagedDraw(pGLState, pCamera);
		final Scene childScene = this.mChildScene;
		if (isVisible() && childScene != null) {
			childScene.onManagedDraw(pGLState, pCamera);
		}
	}
}
