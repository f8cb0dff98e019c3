// Stand-in for the AndEngine AnimatedSprite, drawing nothing: a tiled sprite whose tile follows the clock while it animates.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends TiledSprite {
	private long mFrameDurationMs;
	private long mStartMs;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	/** Shows every tile in turn, each for pFrameDurationEach ms, looping. */
	public void animate(final long pFrameDurationEach) {
		this.mFrameDurationMs = pFrameDurationEach;
		this.mStartMs = System.currentTimeMillis();
	}

	@Override
	public int getCurrentTileIndex() {
		if (this.mFrameDurationMs <= 0) {
			return super.getCurrentTileIndex();
		}
		final long frame = (System.currentTimeMillis() - this.mStartMs) / this.mFrameDurationMs;
		return (int) (frame % getTileCount());
	}
}
