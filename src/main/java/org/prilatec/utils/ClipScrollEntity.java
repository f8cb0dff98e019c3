/*
 * Shows a transparent content rectangle that scrolls vertically inside a scissor-clipped viewport,
 * with a scroll bar sprite drawn at the viewport's right edge. Once addEvents registers the
 * content as a touch area, dragging moves it within scrollMinY and scrollMaxY, and moveScroll
 * places the scroll button in proportion. setScrollContentHeight computes scrollMinY from the
 * viewport height, so setHeight must be called before it. Both of these methods also toggle the
 * scroll bar's visibility. onManagedDraw maps the viewport's corners to surface pixels and limits
 * child drawing to their bounding box.
 */
package org.prilatec.utils;

import android.opengl.GLES20;
import android.view.MotionEvent;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.util.color.Color;

import ths.study.ths_demo.MainActivity;

public class ClipScrollEntity extends Entity{

	private TextureRegion trScrollButton;
	private TextureRegion trScrollBG	;

	private Sprite spScrollButton, spScrollBG;
	private Rectangle scrollContent;

	private boolean mClippingEnabled = true;
	/**
	 * Reused for every scene-to-surface conversion, so drawing allocates no event objects.
	 */
	private TouchEvent mDummyTouchEvent = new TouchEvent(); 
	private float scrollMaxY,scrollMinY, scrollMargin = 0;
	
	float scrollButton_maxY ;

	public ClipScrollEntity(){
		
		MainActivity context 		= MainActivity.getInstance();
		// Both images are packed into one atlas at different x offsets. load() must run after the
		// regions are created so that both images are uploaded together.
		BitmapTextureAtlas  mBitmapTextureAtlas = new BitmapTextureAtlas(context.getTextureManager(), 32, 512,  TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		trScrollButton = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "scroll.png", 0,0);
		trScrollBG     = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "bg_scroll.png", 9,0);
		
		mBitmapTextureAtlas.load();

		spScrollButton = new Sprite(0, 0,  trScrollButton, context.getVertexBufferObjectManager());
		spScrollBG = new Sprite(0, 0,  trScrollBG, context.getVertexBufferObjectManager());

		scrollContent = new Rectangle(0, 0,0, 0,
				context.getVertexBufferObjectManager()){
			
			
			// Content Y and finger Y are captured at ACTION_DOWN. Each later move is measured from
			// them, so the drag does not accumulate rounding from frame to frame.
			float currentY,oldY;
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY){
				
				// The two-argument isOutScrollZone always returns false, so every event on the
				// content reaches the switch.
				if (!isOutScrollZone(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
					switch(pSceneTouchEvent.getAction()){

					case MotionEvent.ACTION_DOWN:

						oldY = pSceneTouchEvent.getY();
						currentY = getY();
						break;

					case MotionEvent.ACTION_MOVE:

						float newY = pSceneTouchEvent.getY();
						// Example: the content was at -50 and the finger went down at 300 and
						// moved to 260, so toY is -50 + 260 - 300 = -90.
						float toY = currentY+newY-oldY;

						// A move that would pass either limit is ignored rather than clamped, so
						// the content stays at its last accepted position.
						if(scrollMinY<=toY &&  toY <= scrollMaxY){
							this.setY(toY);
							// The ratio is 0 at the top and 1 at the bottom. For example, with max
							// 0, min -400 and toY -100, the ratio is 0.25.
							moveScroll((scrollMaxY-toY)/(scrollMaxY-scrollMinY));
						}
						break;

					case MotionEvent.ACTION_UP:

						// Returning false leaves the release unconsumed, while down and move
						// events return true.
						return false;
					}
					return true;
				}
				return false;
			}
		};

		this.scrollContent.setColor(Color.TRANSPARENT);
		this.scrollMaxY = scrollMargin;
		
		// Calls the private no-argument overload below, not Entity's attachChild.
		attachChild();
	}

	public ClipScrollEntity(float pX, float pY) {
		this();
		setPosition(pX, pY);
	}
	
	/**
	 * Sets the size fields directly. The scroll bar position and the content width only follow
	 * when setWidth, setHeight or setScrollContentHeight is called.
	 */
	public ClipScrollEntity(float pX, float pY,float pWidth,float pHeight){
		this(pX, pY);
		mWidth	= pWidth;
		mHeight = pHeight;
	}

	public float getScrollMinY() {
		return scrollMinY;
	}
	
	public float getScrollMaxY() {
		return scrollMaxY;
	}

	
	public boolean isClippingEnabled() {
		return mClippingEnabled;
	}

	/**
	 * @param pClippingEnabled {@code true} to activate clipping; {@code false} otherwise.
	 */
	public void setClippingEnabled(final boolean pClippingEnabled) {
		this.mClippingEnabled = pClippingEnabled;
	}

	@Override
	public void onManagedDraw(GLState pGLState, Camera pCamera){
		if(this.mClippingEnabled) {
			// Enable the scissor test
			final boolean wasScissorTestEnabled = pGLState.enableScissorTest();

			// invert the y coordinate
			final int surfaceHeight = pCamera.getSurfaceHeight();

			final float[] bottomLeftSurfaceCoordinates = this.getSurfaceCoordinatesFromSceneCoordinates(this.convertLocalToSceneCoordinates(0, 0), pCamera);
			final int lowerLeftX = Math.round(bottomLeftSurfaceCoordinates[0]);
			// Surface coordinates grow downward, but glScissor counts from the bottom, so each y
			// is flipped against the surface height.
			final int lowerLeftY = surfaceHeight - Math.round(bottomLeftSurfaceCoordinates[1]);

			final float[] topLeftSurfaceCoordinates = this.getSurfaceCoordinatesFromSceneCoordinates(this.convertLocalToSceneCoordinates(0, this.mHeight), pCamera);
			final int upperLeftX = Math.round(topLeftSurfaceCoordinates[0]);
			final int upperLeftY = surfaceHeight - Math.round(topLeftSurfaceCoordinates[1]);

			final float[] topRightSurfaceCoordinates = this.getSurfaceCoordinatesFromSceneCoordinates(this.convertLocalToSceneCoordinates(this.mWidth, this.mHeight), pCamera);
			final int upperRightX = Math.round(topRightSurfaceCoordinates[0]);
			final int upperRightY = surfaceHeight - Math.round(topRightSurfaceCoordinates[1]);

			final float[] bottomRightSurfaceCoordinates = this.getSurfaceCoordinatesFromSceneCoordinates(this.convertLocalToSceneCoordinates(this.mWidth, 0), pCamera);
			final int lowerRightX = Math.round(bottomRightSurfaceCoordinates[0]);
			final int lowerRightY = surfaceHeight - Math.round(bottomRightSurfaceCoordinates[1]);

			// The bounding box of all four corners still covers the viewport when the entity is
			// rotated or scaled.
			final int minClippingX = min(lowerLeftX, upperLeftX, upperRightX, lowerRightX);
			final int maxClippingX = max(lowerLeftX, upperLeftX, upperRightX, lowerRightX);
			final int minClippingY = min(lowerLeftY, upperLeftY, upperRightY, lowerRightY);
			final int maxClippingY = max(lowerLeftY, upperLeftY, upperRightY, lowerRightY);

			final int x = minClippingX;
			final int y = minClippingY;
			final int width = maxClippingX - minClippingX;
			final int height = maxClippingY - minClippingY;

			GLES20.glScissor(x, y, width, height);

			super.onManagedDraw(pGLState, pCamera);

			// Restores the earlier enabled state so that entities drawn after this one are not
			// clipped.
			pGLState.setScissorTestEnabled(wasScissorTestEnabled);
		} else {
			super.onManagedDraw(pGLState, pCamera);
		}
	}

	private int min(int a, int b, int c, int d) {
		return Math.min(a, Math.min(b, Math.min(c, d)));
	}

	private int max(int a, int b, int c, int d) {
		return Math.max(a, Math.max(b, Math.max(c, d)));
	}

	/**
	 * One shared buffer is used by all instances. Its contents are overwritten on every call, so
	 * the caller must read both values before converting the next point, as onManagedDraw does.
	 */
	static final float[] VERTICES_TMP = new float[2];
	private float[] getSurfaceCoordinatesFromSceneCoordinates(final float[] pSceneCoordinates, final Camera pCamera) {
		this.mDummyTouchEvent.set(pSceneCoordinates[0], pSceneCoordinates[1]);
		pCamera.convertSceneToSurfaceTouchEvent(this.mDummyTouchEvent, pCamera.getSurfaceWidth(), pCamera.getSurfaceHeight());
		ClipScrollEntity.VERTICES_TMP[0] = this.mDummyTouchEvent.getX();
		ClipScrollEntity.VERTICES_TMP[1] = this.mDummyTouchEvent.getY();
		return ClipScrollEntity.VERTICES_TMP;
	}

	private void attachChild(){

		// The button is a child of the background, so it moves with it. The content is attached
		// first so the scroll bar draws on top of it.
		this.spScrollBG.attachChild(this.spScrollButton);
		this.attachChild(scrollContent);
		this.attachChild(spScrollBG);
	}
	
	public void addEvents(Scene scene) {
		scene.registerTouchArea(this.scrollContent);
	}
	
	public void removeEvents(Scene scene) {
		scene.unregisterTouchArea(this.scrollContent);
	}

	protected float mWidth, mHeight;

	public void setWidth(float width){
		this.mWidth = width;
		// Keeps the scroll bar flush with the right edge of the viewport.
		this.spScrollBG.setX(width-spScrollBG.getWidth());
		this.scrollContent.setWidth(width);
	}

	public void setHeight(float height){
		this.mHeight = height;
		this.spScrollBG.setHeight(height);
		checkVisibleScrollBar();
	}
	
	public void moveScroll(float ratio){
		 // This is the button's travel distance. For example, a 300 px background and a 60 px
		 // button give 240, so a ratio of 0.25 places the button at y 60.
		 scrollButton_maxY  = spScrollBG.getHeight()-spScrollButton.getHeight();
		 this.spScrollButton.setY(scrollButton_maxY*ratio);
	}
	
	public void setScrollContentHeight(float scrollContentHeight){
		this.scrollContent.setHeight(scrollContentHeight);
		// Example: a viewport height of 300, content of 700 and margin 0 give -400, the lowest y
		// at which the content's bottom is still visible.
		this.scrollMinY =  this.getHeight()-scrollContentHeight-scrollMargin;
		// Pulls the content back into range after its height changes, then re-syncs the button.
		if(this.scrollContent.getY()<=this.scrollMinY){
			float toY= this.scrollMinY;
			this.scrollContent.setY(toY);
			moveScroll((scrollMaxY-toY)/(scrollMaxY-this.scrollMinY));
		}
		
		// For content shorter than the viewport, scrollMinY is above scrollMaxY. The first clamp
		// moves the content down, and this one brings it back to scrollMaxY.
		if(this.scrollContent.getY()>=this.scrollMaxY){
			float toY= this.scrollMaxY;
			this.scrollContent.setY(toY);
			moveScroll((scrollMaxY-toY)/(scrollMaxY-this.scrollMinY));
		}
		checkVisibleScrollBar();
	}
	
	@Override
	public void setY(float pY){
		super.setY(pY);
	}
	
	@Override
	public void setX(float pX){
		super.setX(pX);
	}
	
	private void checkVisibleScrollBar(){
		// The scroll bar is shown only when the content is taller than the viewport.
		this.spScrollBG.setVisible(this.scrollContent.getHeight()>this.getHeight());
	}
	
	public float getHeight(){
		return this.mHeight;
	}
	
	public float getWidth(){
		return this.mWidth;
	}
	
	public float getScrollMargin() {
		return scrollMargin;
	}
	
	public void setScrollMargin(float mScrollMargin) {
		this.scrollMargin = mScrollMargin;
	}
	
	public Rectangle getScrollContent(){
		return scrollContent;
	}
	
	/**
	 * Reused scene position of this entity's origin, filled on each three-argument isOutScrollZone
	 * call.
	 */
	float[] realCord = new float[]{0,0};
	
	/**
	 * Converts the point from refEntity's local space to scene space and tests it against this
	 * entity's unrotated box, from its origin to its width and height. Points on the edge count as
	 * inside.
	 */
	public boolean isOutScrollZone(float pLocalX, float pLocalY, Entity refEntity){
		
		float[] point =  new float[]{0,0};
		
		refEntity.convertLocalToSceneCoordinates(pLocalX, pLocalY, point);
		this.convertLocalToSceneCoordinates(0, 0, realCord);
		
		if((point[0]<realCord[0]||point[0]>realCord[0]+ this.getWidth()) || point[1]<realCord[1]||point[1]>realCord[1]+this.getHeight())
			return true;
		return false;
	}
	
	/**
	 * Ignores its arguments and reports every point as inside.
	 */
	public boolean isOutScrollZone(float pGlobalX, float pGlobalY){
		return false;
	}
	
}
