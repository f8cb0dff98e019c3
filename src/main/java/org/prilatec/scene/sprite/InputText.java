package org.prilatec.scene.sprite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.EditText;

import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * Text box: a sprite of the given region showing its text in the given font, at (textX, textY)
 * inside it. Released, it asks for a text in a dialog with the given title and message, and OK
 * shows what was typed.
 */
public class InputText extends TiledSprite {

	private final String title;
	private final String message;
	private final Font font;
	private final float textX, textY;
	private final VertexBufferObjectManager vertexBufferObjectManager;
	private final BaseGameActivity activity;
	private Text tText;
	private String text;

	public InputText(float pX, float pY, String title, String message, TiledTextureRegion region, Font font,
			float textX, float textY, VertexBufferObjectManager vertexBufferObjectManager, BaseGameActivity activity) {
		super(pX, pY, region, vertexBufferObjectManager);
		this.title = title;
		this.message = message;
		this.font = font;
		this.textX = textX;
		this.textY = textY;
		this.vertexBufferObjectManager = vertexBufferObjectManager;
		this.activity = activity;
		setText("");
	}

	public String getText() {
		return text;
	}

	/**
	 * A Text holds no more characters than its first string, so each new text gets a new Text.
	 */
	public void setText(String text) {
		this.text = text;
		if (tText != null) {
			tText.detachSelf();
		}
		tText = new Text(textX, textY, font, text, vertexBufferObjectManager);
		attachChild(tText);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
			askText();
		}
		return true;
	}

	/**
	 * The dialog is built on the UI thread; the typed text is shown from the update thread.
	 */
	private void askText() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alert = new AlertDialog.Builder(activity);
				alert.setTitle(title);
				alert.setMessage(message);
				final EditText editText = new EditText(activity);
				editText.setTextSize(20f);
				editText.setGravity(Gravity.CENTER_HORIZONTAL);
				alert.setView(editText);
				alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						final String typed = editText.getText().toString();
						activity.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								setText(typed);
							}
						});
					}
				});
				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled: the text stays as it was.
					}
				});
				alert.create().show();
			}
		});
	}
}
