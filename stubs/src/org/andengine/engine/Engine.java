// Stand-in for the AndEngine Engine, drawing nothing: holds the camera and the scene, runs an update thread (about 60 Hz) and describes what it would draw.
package org.andengine.engine;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.util.GLState;

public class Engine {
	/**
	 * One lock for every engine and entity: the update thread holds it while it runs its queue,
	 * handlers and touches, entities hold it to change their children, and describe() holds it.
	 */
	public static final Object LOCK = new Object();
	private static final long FRAME_NANOS = 1000000000L / 60;

	private final EngineOptions mEngineOptions;
	private final Camera mCamera;
	private Scene mScene;
	private final ArrayList<Runnable> mQueue = new ArrayList<Runnable>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private volatile Thread mUpdateThread;

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
		this.mCamera = pEngineOptions.getCamera();
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		synchronized (LOCK) {
			this.mScene = pScene;
		}
	}

	/** Queued runnables run in order on the update thread, on its next tick. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		synchronized (this.mQueue) {
			this.mQueue.add(pRunnable);
		}
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		synchronized (LOCK) {
			this.mUpdateHandlers.add(pUpdateHandler);
		}
	}

	public synchronized void start() {
		if (this.mUpdateThread != null) {
			return;
		}
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				updateLoop();
			}
		}, "UpdateThread");
		thread.setDaemon(true);
		this.mUpdateThread = thread;
		thread.start();
	}

	/** The queue is kept; it runs when the engine starts again. */
	public synchronized void stop() {
		final Thread thread = this.mUpdateThread;
		this.mUpdateThread = null;
		if (thread != null && thread != Thread.currentThread()) {
			try {
				thread.join(1000);
			} catch (final InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void updateLoop() {
		long last = System.nanoTime();
		while (this.mUpdateThread == Thread.currentThread()) {
			final long now = System.nanoTime();
			onTickUpdate((now - last) / 1e9f);
			last = now;
			final long sleep = FRAME_NANOS - (System.nanoTime() - now);
			if (sleep > 0) {
				try {
					Thread.sleep(sleep / 1000000, (int) (sleep % 1000000));
				} catch (final InterruptedException e) {
					return;
				}
			}
		}
	}

	private void onTickUpdate(final float pSecondsElapsed) {
		synchronized (LOCK) {
			final ArrayList<Runnable> runnables;
			synchronized (this.mQueue) {
				runnables = new ArrayList<Runnable>(this.mQueue);
				this.mQueue.clear();
			}
			for (final Runnable runnable : runnables) {
				try {
					runnable.run();
				} catch (final Throwable t) {
					System.err.println("Exception on the update thread: " + t);
					t.printStackTrace();
				}
			}
			for (final IUpdateHandler handler : new ArrayList<IUpdateHandler>(this.mUpdateHandlers)) {
				try {
					handler.onUpdate(pSecondsElapsed);
				} catch (final Throwable t) {
					System.err.println("Exception in an update handler: " + t);
					t.printStackTrace();
				}
			}
		}
	}

	/**
	 * Blocks until the update thread has run every Runnable queued before this call. Returns at
	 * once when the engine is stopped (nothing would run) or when called on the update thread.
	 */
	public void waitUpdates() {
		final CountDownLatch done = new CountDownLatch(1);
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				done.countDown();
			}
		});
		try {
			while (!done.await(50, TimeUnit.MILLISECONDS)) {
				final Thread thread = this.mUpdateThread;
				if (thread == null || thread == Thread.currentThread()) {
					return;
				}
			}
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * One line per visible entity of the shown scene tree, depth first, child scenes after their
	 * parent's children: "ClassName x,y wxh what", bounds in scene coordinates, cut to any
	 * clipping entity.
	 */
	public String describe() {
		synchronized (LOCK) {
			final GLState glState = new GLState(this.mCamera);
			if (this.mScene != null) {
				this.mScene.onManagedDraw(glState, this.mCamera);
			}
			return glState.getDescription();
		}
	}
}
