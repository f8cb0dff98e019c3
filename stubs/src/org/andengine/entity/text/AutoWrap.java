// Stand-in for the AndEngine AutoWrap, drawing nothing: how a Text breaks its lines.
package org.andengine.entity.text;

public enum AutoWrap {
	NONE, WORDS
}
