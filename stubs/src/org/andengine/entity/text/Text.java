// Stand-in for the AndEngine Text, drawing nothing: a string in a font, sized by measuring it, holding a fixed number of characters.
package org.andengine.entity.text;

import java.util.ArrayList;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends RectangularShape {
	private final Font mFont;
	private final int mCharactersMaximum;
	private CharSequence mText;
	private AutoWrap mAutoWrap = AutoWrap.NONE;
	private float mAutoWrapWidth;

	/** Holds as many characters as pText has. */
	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, countCharacters(pText), pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final int pCharactersMaximum,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0);
		this.mFont = pFont;
		this.mCharactersMaximum = pCharactersMaximum;
		setText(pText);
	}

	public CharSequence getText() {
		return this.mText;
	}

	/** A text with more characters (line breaks not counted) than this Text holds throws. */
	public void setText(final CharSequence pText) {
		final int count = countCharacters(pText);
		if (count > this.mCharactersMaximum) {
			throw new IllegalArgumentException("Text '" + pText + "' has " + count + " characters; this Text holds "
					+ this.mCharactersMaximum + ".");
		}
		this.mText = pText;
		measure();
	}

	public void setAutoWrap(final AutoWrap pAutoWrap) {
		this.mAutoWrap = pAutoWrap;
		measure();
	}

	public void setAutoWrapWidth(final float pAutoWrapWidth) {
		this.mAutoWrapWidth = pAutoWrapWidth;
		measure();
	}

	/** The width is the widest line's, the height the line height times the lines. */
	private void measure() {
		final ArrayList<String> lines = new ArrayList<String>();
		for (final String line : this.mText.toString().split("\n", -1)) {
			if (this.mAutoWrap == AutoWrap.WORDS && this.mAutoWrapWidth > 0) {
				wrapWords(line, lines);
			} else {
				lines.add(line);
			}
		}
		float width = 0;
		for (final String line : lines) {
			width = Math.max(width, this.mFont.measureText(line));
		}
		this.mWidth = width;
		this.mHeight = lines.size() * this.mFont.getLineHeight();
	}

	/** Words go on a line while they fit the wrap width; a word wider than it has a line of its own. */
	private void wrapWords(final String pLine, final ArrayList<String> pLines) {
		String current = null;
		for (final String word : pLine.split(" ")) {
			if (word.isEmpty()) {
				continue;
			}
			final String longer = current == null ? word : current + " " + word;
			if (current != null && this.mFont.measureText(longer) > this.mAutoWrapWidth) {
				pLines.add(current);
				current = word;
			} else {
				current = longer;
			}
		}
		pLines.add(current == null ? "" : current);
	}

	private static int countCharacters(final CharSequence pText) {
		int count = 0;
		for (int i = 0; i < pText.length(); i++) {
			if (pText.charAt(i) != '\n') {
				count++;
			}
		}
		return count;
	}

	@Override
	public String describeContent() {
		return "\"" + this.mText.toString().replace("\n", "\\n") + "\"";
	}
}
