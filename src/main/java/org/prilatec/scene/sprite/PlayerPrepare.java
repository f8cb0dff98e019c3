/*
 * Makes a player card: an avatar plus name, level and score lines at x = 150, y = 0, 40 and 80, in
 * a black 30 px font. build fills this instance's fields, but attaches the children to a new
 * PlayerPrepare placed at (pX, pY) and returns that one.
 */
package org.prilatec.scene.sprite;

import android.graphics.Color;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.prilatec.vos.UserVO;

import ths.study.ths_demo.MainActivity;

@SuppressWarnings("deprecation")
public class PlayerPrepare extends Entity {

	Text tName;
	Text tLevel;
	Text tScore;
	TextureRegion trAvatar;
	Font font;
	ImageLoader spAvatar;

	public PlayerPrepare build(float pX, float pY, UserVO user) {
		MainActivity context = MainActivity.getInstance();
		BitmapTextureAtlas mBitmapTextureAtlas = new BitmapTextureAtlas(context
				.getTextureManager(), 128, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The factory's base path is shared, so this setting also applies to later asset loads
		// through the factory.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// Each build call creates and loads a new 256x256 font.
		font = FontFactory.createFromAsset(
				context.getFontManager(),
				context.getTextureManager(),
				256,
				256,
				context.getAssets(),
				"fnt/OpenSans-CondBold.ttf",
				30, true, Color.BLACK);
		font.load();
		mBitmapTextureAtlas.load();
		spAvatar = new ImageLoader(user.avatarUrl);
		// The returned entity, not this one, gets the position and children.
		PlayerPrepare playerRoom = new PlayerPrepare();
		playerRoom.setX(pX);
		playerRoom.setY(pY);
		tName = new Text(150, 0, font,
				user.name, context.getVertexBufferObjectManager());
		tLevel = new Text(150, 40, font,
				"Level : " + String.valueOf(user.getLevel()), context.getVertexBufferObjectManager());
		tScore = new Text(150, 80, font, "Score : "+String.valueOf(user.score),
				context.getVertexBufferObjectManager());
		
		playerRoom.attachChild(spAvatar);
		playerRoom.attachChild(tName);
		playerRoom.attachChild(tLevel);
		playerRoom.attachChild(tScore);
		return playerRoom;
	}

	/**
	 * Registers nothing; the card has no touch areas.
	 */
	public void addEvents(Scene scene) {
		
	}
}
