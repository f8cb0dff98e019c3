/*
 * Startup scene that loads the logo and slogan into one 512x512 atlas and places them in the
 * content layer. It then posts the server connect call to the UI thread and starts the
 * ScheduleTask tick thread. The private constructor does all of this, so it happens once, on the
 * first getInstance call.
 */
package org.prilatec.scene;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.prilatec.net.SFSConnection;
import org.prilatec.utils.ScheduleTask;

import ths.study.ths_demo.MainActivity;

public class Login extends LayeredScene {
	//-----------------------------------------------------
	//// Textures Attibutes ////
	static private String IMG_MAIN = "logo.png";
	static private String sloganImage = "login_slogan.png";
	static private TextureRegion trImg = null, sloganTr = null;
	static private Sprite spImg = null, sloganSP = null;
	private static Login instance = null;
	//-----------------------------------------------------
	public static Login getInstance() {
		if (instance == null) {
			instance = new Login();

		}
		return instance;
	}

	private Login(){
		MainActivity mainActivity = MainActivity.getInstance();
	{
		
		//// Load Login Scene Texture ////
		BitmapTextureAtlas bitmapTextureAtlas = new BitmapTextureAtlas(mainActivity.getTextureManager(), 512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The logo goes at the top of the atlas and the slogan starts 90 pixels below it, so the
		// two regions are loaded from separate areas.
		trImg 			= BitmapTextureAtlasTextureRegionFactory.createFromAsset(bitmapTextureAtlas, mainActivity, IMG_MAIN,				0,   0);
		sloganTr 		= BitmapTextureAtlasTextureRegionFactory.createFromAsset(bitmapTextureAtlas, mainActivity, sloganImage,				0,   90);
		bitmapTextureAtlas.load();
		
		//// Add Components to Scene ////
		spImg = new Sprite(28.5f, 200, trImg, mainActivity.getVertexBufferObjectManager());
		sloganSP = new Sprite(0, 300, sloganTr, mainActivity.getVertexBufferObjectManager());
	}
	// The layered scene already turns its own background off, so the layers below show through
	// here.
	setBackgroundEnabled(false);
	setChildPosition();
	attachChild();
	
	// The connect call waits about one second before it runs. Any exception during the wait is
	// ignored, so the connect still happens.
	MainActivity.getInstance().runOnUiThread(new Runnable(){
		public void run(){
			try
			{
			    Thread.sleep(1000);
			}
			catch(Exception e){}
			SFSConnection.getInstance().connect();
		}
		});
	// Started from the constructor, so it runs once, when the Login scene is first built.
	ScheduleTask.runThreadOntick();
	}
	
	//-----------------------------------------------------
	protected void setChildPosition() {
		switch (MainActivity.RESOLUTION_TYPE) {
		case 1:{
			spImg.setPosition(28.5f, 200);
			sloganSP.setPosition(0, 300);
			break;
		}default:{
			spImg.setPosition(28.5f, 200);
			sloganSP.setPosition(0, 300);
			break;
		}
		}
	}

	// -----------------------------------------------------
	private void attachChild() {
		getContentLayer().attachChild(spImg);
		getContentLayer().attachChild(sloganSP);
		
	}

	// -----------------------------------------------------
	private void addEvents() {
		
	}
}
