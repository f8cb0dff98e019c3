// Stand-in for the AndEngine TiledTextureRegion, drawing nothing: a region cut into equal tiles; its size is one tile's.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion extends TextureRegion {
	private final int mColumns;
	private final int mRows;

	public TiledTextureRegion(final ITexture pTexture, final float pTextureX, final float pTextureY, final float pWidth,
			final float pHeight, final int pColumns, final int pRows, final String pAssetName) {
		super(pTexture, pTextureX, pTextureY, pWidth, pHeight, pAssetName);
		this.mColumns = pColumns;
		this.mRows = pRows;
	}

	/**
	 * AndEngine gives the current tile's width; this stub, with no current tile, divides the width
	 * by the columns.
	 */
	@Override
	public float getWidth() {
		return this.mWidth / this.mColumns;
	}

	@Override
	public float getHeight() {
		return this.mHeight / this.mRows;
	}

	public int getTileCount() {
		return this.mColumns * this.mRows;
	}

	@Override
	public TiledTextureRegion deepCopy() {
		return new TiledTextureRegion(this.mTexture, this.mTextureX, this.mTextureY, this.mWidth, this.mHeight,
				this.mColumns, this.mRows, this.mAssetName);
	}
}
