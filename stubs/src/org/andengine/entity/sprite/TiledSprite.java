// Stand-in for the AndEngine TiledSprite, drawing nothing: a sprite of one tile of its region at a time.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TiledSprite extends Sprite {
	private int mCurrentTileIndex;

	public TiledSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	protected int getTileCount() {
		return ((TiledTextureRegion) this.mTextureRegion).getTileCount();
	}

	public int getCurrentTileIndex() {
		return this.mCurrentTileIndex;
	}

	public void setCurrentTileIndex(final int pCurrentTileIndex) {
		if (pCurrentTileIndex < 0 || pCurrentTileIndex >= getTileCount()) {
			throw new ArrayIndexOutOfBoundsException("Tile " + pCurrentTileIndex + " of " + getTileCount());
		}
		this.mCurrentTileIndex = pCurrentTileIndex;
	}

	@Override
	public String describeContent() {
		// Gives the asset name followed by the shown tile's index, such as " [tile 2]";
		// AndEngine's TiledSprite has no such description method.
		return super.describeContent() + " [tile " + getCurrentTileIndex() + "]";
	}
}
