/*
 * Builds the X mark that Cell.showX attaches inside a board square. Its image loads into a 64 by
 * 64 atlas on first use, and that region is shared by every X mark.
 */
package org.prilatec.game.cell;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import ths.study.ths_demo.MainActivity;

public class CellX extends Sprite {

	static int BITMAP_WIDTH = 64;
	static int BITMAP_HEIGHT = 64;

	public static String IMG = "cell_x.png";
	public static TextureRegion mArrowTextureRegion;

	public CellX(final float pX, final float pY, final TextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);

	}

	public static CellX create(){
		// The image loads only once; later calls reuse the stored region.
		if (mArrowTextureRegion == null)
		{
			BitmapTextureAtlas mBitmapTextureAtlas = new BitmapTextureAtlas(MainActivity.getInstance().getTextureManager(), BITMAP_WIDTH, BITMAP_HEIGHT);
			mArrowTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, MainActivity.getInstance(), IMG, 0, 0);
			mBitmapTextureAtlas.load();
		}

		CellX cellX = new CellX(0,0,mArrowTextureRegion, MainActivity.getInstance().getVertexBufferObjectManager());
		// Sized one pixel under the cell so it fills the 44-pixel square from the parent's origin.
		cellX.setWidth(Cell.IMG_WIDTH -1);
		cellX.setHeight(Cell.IMG_HEIGHT -1);
		return cellX;
	}
	
}
