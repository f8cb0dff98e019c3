// Stand-in for the AndEngine TextureRegionFactory, drawing nothing: regions over a whole texture or over a placed source.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class TextureRegionFactory {
	public static TextureRegion extractFromTexture(final ITexture pTexture) {
		return new TextureRegion(pTexture, 0, 0, pTexture.getWidth(), pTexture.getHeight());
	}

	public static TextureRegion createFromSource(final BitmapTextureAtlas pAtlas, final IBitmapTextureAtlasSource pSource,
			final int pX, final int pY) {
		return new TextureRegion(pAtlas, pX, pY, pSource.getTextureWidth(), pSource.getTextureHeight());
	}
}
