/*
 * Board square sprite for the game grid. A factory places each square by its column and row.
 * Releasing a touch on an empty square sends the move either to the local robot or to the network
 * game. Marks and highlight overlays are shown as child sprites, so the child count also acts as
 * the occupied flag: any child, even a highlight, stops the square from taking moves. Textures
 * load once and are shared by every square.
 */
package org.prilatec.game.cell;

import caro.Robot;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.prilatec.scene.Game;

import ths.study.ths_demo.MainActivity;

public class Cell extends Sprite {

	static TextureRegion trCell;
	
	private Sprite spBrightness;
	public static int IMG_WIDTH = 45; 
	public static int IMG_HEIGHT = 45; 
	/**
	 * Grid column and row, set by create and sent as the move coordinates.
	 */
	public int cellX, cellY;
	
	public Cell(final float pX, final float pY, final TextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Touches outside the table's vertical band, or on a square that has any child attached,
		// are ignored.
		if (!Game.getInstance().isHitTable(pSceneTouchEvent.getY())) return false;
		if (this.getChildCount() != 0) return false;

		switch (pSceneTouchEvent.getAction()) {
	        case TouchEvent.ACTION_UP: 
	        	if(MainActivity.PLAY_WITH_ROBOT){
	        		Robot.getInstance().setPlayerPlay(cellX, cellY);
	        	} else {
	        		Game.getInstance().sendPlay(cellX, cellY);
	        	}
	            break;
	        case TouchEvent.ACTION_DOWN:
	            break;
	        case TouchEvent.ACTION_MOVE:
	            break;
        }
		// Always returns false, so the touch is reported as not handled.
		return false;
	}
	
	public static Cell create(int o_x, int o_y){

		if (trCell == null){
			BitmapTextureAtlas mBitmapTextureAtlas = new BitmapTextureAtlas(MainActivity.getInstance().getTextureManager(), 64, 64);
			trCell = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, MainActivity.getInstance(), "cell.png", 0, 0);
			mBitmapTextureAtlas.load();
		}

		Cell cell = new Cell(0,0,trCell, MainActivity.getInstance().getVertexBufferObjectManager());
		// Position is index times 45 and size is 44, which leaves a one-pixel gap between squares;
		// column 3 sits at x 135.
		cell.setX(IMG_WIDTH * o_x);
		cell.setY(IMG_HEIGHT * o_y);
		cell.setWidth(IMG_WIDTH -1);
		cell.setHeight(IMG_HEIGHT -1);
		cell.cellX = o_x;
	    cell.cellY = o_y;
		return cell;
	}

	public void showX() {
		// Any previous child, including a highlight, is removed so that only the mark remains.
		if (this.getChildCount() > 0){
			this.detachChildren();
		}
		this.attachChild(CellX.create());
	}
	
    public void showO() {
    	if (this.getChildCount() > 0){
			this.detachChildren();
		}
    	this.attachChild(CellY.create());
	}

	@Override
	public void reset() {
		// Clears marks and overlays, which makes the square empty and lets it accept touches
		// again.
		super.detachChildren();
	}
	static TextureRegion trBrightness;
	public void addBrightness() {
		// Each square reuses one highlight sprite, built on first use.
		if (spBrightness == null){
			if (trBrightness == null){
				BitmapTextureAtlas mBitmapTextureAtlas = new BitmapTextureAtlas(MainActivity.getInstance().getTextureManager(), 64, 64);
				trBrightness = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, MainActivity.getInstance(), "brightness.png", 0, 0);
				mBitmapTextureAtlas.load();
			}
			
			spBrightness = new Sprite(0,0, trBrightness, MainActivity.getInstance().getVertexBufferObjectManager());
			spBrightness.setWidth(IMG_WIDTH -1);
			spBrightness.setHeight(IMG_HEIGHT -1);
		}
		// Exceptions from attaching are swallowed, so repeated calls do not propagate errors.
		try {
			this.attachChild(spBrightness);
		} catch (Exception e) {	}
	}

	public void addFinishUI() {
		if (trBrightness == null){
			BitmapTextureAtlas mBitmapTextureAtlas = new BitmapTextureAtlas(MainActivity.getInstance().getTextureManager(), 64, 64);
			trBrightness = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, MainActivity.getInstance(), "brightness.png", 0, 0);
			mBitmapTextureAtlas.load();
		}
		
		// Each call makes a new, untracked sprite, so removeBrightness does not remove it; only
		// reset, showX or showO detach it.
		Sprite spFinish = new Sprite(0,0, trBrightness, MainActivity.getInstance().getVertexBufferObjectManager());
		spFinish.setWidth(IMG_WIDTH -1);
		spFinish.setHeight(IMG_HEIGHT -1);
		try {
			this.attachChild(spFinish);
		} catch (Exception e) {	}
	}

	public void removeBrightness() {
		if (spBrightness != null){
			try {
				spBrightness.detachSelf();	
			} catch (Exception e) {	}
		}
	}
}
