/*
 * Snake game screen built on the keypad game base; createKeypad builds the game view with
 * localized game-over, restart and score texts. The up key shows an upward arrow, while
 * getUpDescription returns the key Game_Up rather than a localized string.
 */
package app.screens;

import android.content.Context;
import android.view.View;

import app.game.KeypadListener;

import org.renvaren.app.android.common.game.SnakeGameView;

public class SnakeGameFragment extends KeypadGameFragment {
	public static SnakeGameFragment newInstance() {
		return new SnakeGameFragment();
	}

	@Override
	public int getFragmentId() {
		return 12;
	}

	@Override
	protected View createKeypad(Context context, KeypadListener listener) {
		return new SnakeGameView(context, listener, localize("Game_Over"), localize("Game_Restart"), localize("Game_Score"));
	}

	@Override
	protected String getUpText() {
		return "\u2191";
	}

	@Override
	protected String getUpDescription() {
		return "Game_Up";
	}
}
