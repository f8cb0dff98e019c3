/*
 * A 25×25 game board: a blank sprite sized to the cell grid that owns every Cell as a child and
 * pans when dragged. create loads the one-image texture, sizes the board and fills it row by row,
 * and getCellAt reads that list back by coordinates. Dragging is limited by the public MIN_X,
 * MAX_X, MIN_Y and MAX_Y fields, which this class never sets.
 */
package org.prilatec.scene.sprite;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.prilatec.game.cell.Cell;
import org.prilatec.scene.Game;

import ths.study.ths_demo.MainActivity;

public class Table extends Sprite {

	public static int NUMBER_OF_LINE = 25;
	public static int NUMBER_OF_ROW = 25;
	public static TextureRegion trBackground;
	List<Cell> cells = new ArrayList<Cell>();

	/**
	 * Finger and board positions captured at ACTION_DOWN; a drag moves the board by the finger's
	 * offset from that point.
	 */
	private float pX = getX();
	private float pY = getY();
	private float cX = getX();
	private float cY = getY();
	private boolean returnToCell = false;

	public Table(float pX, float pY, TextureRegion pTextureRegion, VertexBufferObjectManager bufferObject) {
		super(pX, pY, pTextureRegion, bufferObject);
	}

	public static Table create() {
		BitmapTextureAtlas mBitmapTextureAtlas = new BitmapTextureAtlas(MainActivity.getInstance().getTextureManager(),
				2, 2);
		trBackground = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas,
				MainActivity.getInstance(), "blank.png", 0, 0);
		mBitmapTextureAtlas.load();
		Table table = new Table(0, 0, trBackground, MainActivity.getInstance().getVertexBufferObjectManager());
		table.setWidth(Cell.IMG_WIDTH * Table.NUMBER_OF_ROW);
		table.setHeight(Cell.IMG_HEIGHT * Table.NUMBER_OF_LINE);
		table.initialize();
		return table;
	}

	private void initialize() {
		// Rows outer, columns inner, so cell (column, row) lands at index row × 25 + column.
		for (int roll = 0; roll < NUMBER_OF_ROW; roll++) {
			for (int column = 0; column < NUMBER_OF_LINE; column++) {
				Cell cell = Cell.create(column, roll);
				cells.add(cell);
				attachChild(cell);
			}
		}
	}

	public void refreshCells() {
		for (Cell cell : getCells()) {
			cell.reset();
		}
	}

	public void removeAllCellBrightness() {
		for (Cell cell : getCells()) {
			cell.removeBrightness();
		}
	}

	public List<Cell> getCells() {
		return cells;
	}

	public Cell getCellAt(int cellX, int cellY) {
		// Same row-major index as initialize: (3, 2) gives 25 × 2 + 3 = 53. Only an index outside
		// 0–624 throws from List.get.
		return cells.get(NUMBER_OF_ROW * cellY + cellX);
	}

	public void addEventListenerForCells(Scene scene) {
		for (Cell cell : getCells()) {
			scene.registerTouchArea(cell);
		}
	}

	public void removeEventListenerForCells(Scene scene) {
		for (Cell cell : getCells()) {
			scene.unregisterTouchArea(cell);
		}
	}

	/**
	 * Bounds for the board's position; while they are all 0, every drag clamps the board to (0,
	 * 0).
	 */
	public float MAX_X;
	public float MAX_Y;
	public float MIN_X;
	public float MIN_Y;

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			returnToCell = true;
			pX = pSceneTouchEvent.getX();
			pY = pSceneTouchEvent.getY();
			cX = getX();
			cY = getY();
			break;
		case TouchEvent.ACTION_MOVE:
			// Moves are handled only when Game.isHitTable accepts the touch's scene y.
			if (Game.getInstance().isHitTable(pSceneTouchEvent.getY())) {
				float p2X = pSceneTouchEvent.getX();
				float p2Y = pSceneTouchEvent.getY();
				// drag only once the finger has moved farther than one cell diagonal
				if ((p2X - pX) * (p2X - pX) + (p2Y - pY) * (p2Y - pY) > Cell.IMG_WIDTH * Cell.IMG_WIDTH
						+ Cell.IMG_HEIGHT * Cell.IMG_HEIGHT) {
					float toX = cX + p2X - pX;
					float toY = cY + p2Y - pY;
					// Each axis is clamped on its own: with MIN_X −200, MAX_X 0 and cX −50, a
					// finger move of +80 gives toX 30, which is clamped to 0.
					if ((MIN_X <= toX && toX <= MAX_X) && (MIN_Y <= toY && toY <= MAX_Y)) {
					} else {
						if (MIN_X > toX) {
							toX = MIN_X;
						}
						if (MIN_Y > toY) {
							toY = MIN_Y;
						}
						if (MAX_X < toX) {
							toX = MAX_X;
						}
						if (MAX_Y < toY) {
							toY = MAX_Y;
						}
					}
					setPosition(toX, toY);
					returnToCell = false;
				}
			}

			break;

		default:
			break;
		}
		// Until a drag starts, false leaves the touch to other touch areas such as the cells;
		// after one, true consumes it, including the following ACTION_UP, until the next
		// ACTION_DOWN sets the flag again.
		if (!returnToCell) {
			return true;
		}
		return false;
	}
}
