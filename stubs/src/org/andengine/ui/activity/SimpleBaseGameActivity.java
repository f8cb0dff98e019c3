// Stand-in for the AndEngine SimpleBaseGameActivity, drawing nothing: a BaseGameActivity whose resources and scene are made at once in onCreate.
package org.andengine.ui.activity;

public abstract class SimpleBaseGameActivity extends BaseGameActivity {
}
