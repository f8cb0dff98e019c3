// Stand-in for the AndEngine BitmapTextureAtlas, drawing nothing: a texture of a given size that regions must fit in.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class BitmapTextureAtlas implements ITexture {
	private final int mWidth;
	private final int mHeight;

	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight) {
		this(pTextureManager, pWidth, pHeight, null);
	}

	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight,
			final TextureOptions pTextureOptions) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}

	/**
	 * Does nothing in this stub, unlike AndEngine, where load hands the texture to its
	 * TextureManager for uploading.
	 */
	@Override
	public void load() {
	}

	@Override
	public void unload() {
	}

	/**
	 * The source is only checked against the bounds here, never stored.
	 */
	public void addTextureAtlasSource(final IBitmapTextureAtlasSource pSource, final int pX, final int pY) {
		checkFits(pX, pY, pSource.getTextureWidth(), pSource.getTextureHeight(), "source");
	}

	/** A region placed past the atlas' edges is refused. */
	void checkFits(final int pX, final int pY, final int pWidth, final int pHeight, final String pWhat) {
		if (pX < 0 || pY < 0 || pX + pWidth > this.mWidth || pY + pHeight > this.mHeight) {
			throw new IllegalArgumentException(pWhat + " (" + pWidth + "x" + pHeight + " at " + pX + "," + pY
					+ ") exceeds the bounds of the " + this.mWidth + "x" + this.mHeight + " texture atlas");
		}
	}
}
