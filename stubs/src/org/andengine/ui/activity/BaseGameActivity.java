// Stand-in for the AndEngine BaseGameActivity, drawing nothing: builds the engine, shows a plain view for it and sends that view's touches to the scene.
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BaseGameActivity extends Activity {
	protected Engine mEngine;
	private View mRenderSurfaceView;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();

	/** Called first in onCreate, before any content is set. */
	public abstract EngineOptions onCreateEngineOptions();

	protected abstract void onCreateResources();

	protected abstract Scene onCreateScene();

	/**
	 * Builds the engine from onCreateEngineOptions(), sets the engine's view as content, then
	 * creates the resources and the scene that the engine shows.
	 */
	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.mEngine = new Engine(onCreateEngineOptions());
		final Camera camera = this.mEngine.getCamera();
		this.mRenderSurfaceView = new View(this) {
			@Override
			protected void onSizeChanged(final int pWidth, final int pHeight, final int pOldWidth, final int pOldHeight) {
				camera.setSurfaceSize(pWidth, pHeight);
			}
		};
		// View pixels map linearly onto the camera: cameraX = viewX * camera width / view width.
		this.mRenderSurfaceView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
				final TouchEvent touchEvent = new TouchEvent(pMotionEvent.getActionMasked(),
						pMotionEvent.getX() * camera.getWidth() / pView.getWidth(),
						pMotionEvent.getY() * camera.getHeight() / pView.getHeight());
				runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						final Scene scene = BaseGameActivity.this.mEngine.getScene();
						if (scene != null) {
							scene.onSceneTouchEvent(touchEvent);
						}
					}
				});
				return true;
			}
		});
		onSetContentView();
		onCreateResources();
		this.mEngine.setScene(onCreateScene());
	}

	/** Shows the engine's view as the whole content. */
	protected void onSetContentView() {
		setContentView(this.mRenderSurfaceView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.mEngine.start();
	}

	@Override
	protected void onPause() {
		this.mEngine.stop();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		this.mEngine.stop();
		super.onDestroy();
	}

	public Engine getEngine() {
		return this.mEngine;
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mEngine.runOnUpdateThread(pRunnable);
	}

	public View getRenderSurfaceView() {
		return this.mRenderSurfaceView;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public SoundManager getSoundManager() {
		return this.mSoundManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}
}
