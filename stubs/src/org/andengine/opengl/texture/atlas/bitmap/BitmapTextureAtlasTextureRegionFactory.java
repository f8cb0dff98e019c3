// Stand-in for the AndEngine BitmapTextureAtlasTextureRegionFactory, drawing nothing: regions sized from their asset images.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	/** The folder (ending in "/", or empty) that asset names are read from. */
	public static void setAssetBasePath(final String pAssetBasePath) {
		if (!pAssetBasePath.isEmpty() && !pAssetBasePath.endsWith("/")) {
			throw new IllegalArgumentException("pAssetBasePath must end with '/' or be empty.");
		}
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext,
			final String pAssetPath, final int pX, final int pY) {
		final int[] size = readSize(pContext, pAssetPath);
		pAtlas.checkFits(pX, pY, size[0], size[1], pAssetPath);
		return new TextureRegion(pAtlas, pX, pY, size[0], size[1], pAssetPath);
	}

	/** The image is cut into pColumns x pRows tiles; the region's size is one tile's. */
	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext,
			final String pAssetPath, final int pX, final int pY, final int pColumns, final int pRows) {
		final int[] size = readSize(pContext, pAssetPath);
		pAtlas.checkFits(pX, pY, size[0], size[1], pAssetPath);
		return new TiledTextureRegion(pAtlas, pX, pY, size[0], size[1], pColumns, pRows, pAssetPath);
	}

	/** The image's width and height, read from the asset without decoding its pixels. */
	private static int[] readSize(final Context pContext, final String pAssetPath) {
		final String path = sAssetBasePath + pAssetPath;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pContext.getAssets().open(path)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Failed loading asset: " + path, e);
		}
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IllegalArgumentException("Not an image: " + path);
		}
		return new int[] { options.outWidth, options.outHeight };
	}
}
