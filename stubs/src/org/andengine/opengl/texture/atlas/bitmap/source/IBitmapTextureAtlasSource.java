// Stand-in for the AndEngine IBitmapTextureAtlasSource, drawing nothing: a bitmap of a known size to place in an atlas.
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.Bitmap;

public interface IBitmapTextureAtlasSource {
	int getTextureWidth();

	int getTextureHeight();

	Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig);

	IBitmapTextureAtlasSource deepCopy();
}
