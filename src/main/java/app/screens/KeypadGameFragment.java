/*
 * Builds the game screen in code. onCreateView makes the score and level readouts, gets the game
 * view from createKeypad, and adds an Up row and a Left/Down/Right row of buttons that call
 * Keypad.pressKey. updateLayout moves the header, keypad and controls between a horizontal root
 * with a side column and a vertical stack, and runs again on every layout change of the root.
 * Keypad events come back through an anonymous KeypadListener to setLevel, setScore, the host's
 * KeyListener and the onKeypadState hook. One main-thread Handler drives held-key repeat, and
 * onPause clears it and stops the keypad until onResume starts it again.
 */
package app.screens;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.game.KeypadListener;
import app.game.Keypad;

// Base for keypad games: hosts the keypad view, the score and level readouts and
// the arrow controls, and switches between a side-by-side layout (wide screens)
// and a stacked layout (tall screens). Subclasses supply the keypad and the Up key.
public abstract class KeypadGameFragment extends BaseFragment
{
	// Receives the key character reported by the keypad.
	// Implemented by the host context.
	public interface KeyListener
	{
		void onKeyPressed(char key);
	}

	/**
	 * The same object as keypadView, cast to Keypad. It is null outside the view's lifetime, so
	 * every use checks for null first.
	 */
	private Keypad keypad;
	private TextView scoreView;
	private TextView levelView;
	private LinearLayout rootLayout;
	private LinearLayout sidePanel;
	private LinearLayout controlsLayout;
	private LinearLayout upRow;
	private LinearLayout arrowRow;
	private View headerView;
	private View keypadView;

	private KeyListener keyListener;
	/**
	 * Shared by all repeat buttons. removeCallbacksAndMessages(null) clears every pending repeat
	 * at once, so at most one held key repeats.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	
	/**
	 * Stays false until updateLayout has built a layout. onDestroyView resets it so that the next
	 * view is built from scratch.
	 */
	private boolean laidOut;
	/**
	 * The orientation of the last layout built. It is compared with the new one to decide between
	 * a full rebuild and a width tweak.
	 */
	private boolean wideLayout;
	/**
	 * Set while views are being moved, so a nested updateLayout call returns at once.
	 */
	private boolean relayouting;
	/**
	 * The last level shown. Zero means none has been shown yet, so the first setLevel call never
	 * pulses.
	 */
	private int level;

	// Fires the button once on touch down and tracks its pressed state.
	private boolean handleTap(Button button, MotionEvent event)
	{
		// Clicking on touch down fires the key without waiting for release. Returning true for
		// every event consumes the gesture, so the normal click on release never fires a second
		// time.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
			button.setPressed(true);
			button.performClick();
			}
		else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			button.setPressed(false);
		}

		return true;
	}

	// Fires the button on touch down, then repeats the key while it is held.
	private boolean handleRepeatTouch(Button button, char key, MotionEvent event)

	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Drops any repeat still pending from another button before this one starts its own.
			handler.removeCallbacksAndMessages(null);
			button.setPressed(true);
			button.performClick();
			// After a 280 ms hold, the key repeats every 75 ms.
			Runnable repeat = new Runnable()
			{
				@Override
				public void run()
					{
					// The loop ends itself once the button is released or the view is destroyed.
					// It calls pressKey directly, skipping the haptic feedback of the click
					// listener.
					if (button.isPressed() && keypad != null)
								{
						keypad.pressKey(key);
						handler.postDelayed(this, 75);
						}
						    }
						};
			// Holding for 500 ms gives the press at 0 and repeats at 280, 355 and 430 ms, so four
			// presses in total.
			handler.postDelayed(repeat, 280);
			}
		else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			button.setPressed(false);
			handler.removeCallbacksAndMessages(null);
		}

		return true;
	}

	/**
	 * Only writes the width when it differs, because setLayoutParams requests a new layout pass. A
	 * missing layout or missing params is skipped.
	 */
	private void setLayoutWidth(LinearLayout layout, int width)
	{
		if (layout == null)
			return;
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
		if (params != null && params.width != width)
			{
				params.width = width;
				layout.setLayoutParams(params);
			}
	}

	private void updateLayout(int width, int height)
	{
		// Sizes of zero or less are ignored, as is a call made during a rebuild.
		if (relayouting || rootLayout == null || width <= 0 || height <= 0)
			return;

		// A square area counts as stacked, not wide.
		boolean wide = width > height;
		int sidebarWidth = getSidePanelWidth(width);
		int controlsWidth = wide ? sidebarWidth : width;
		// Takes the controls width minus dp(16), never below 0 and capped at dp(360). For example,
		// if dp(16) gave 48 and dp(360) gave 1080, a 1000 px stacked screen gives rows of 952.
		int arrowRowWidth = Math.min(dp(360), Math.max(0, controlsWidth - dp(16)));

		setLayoutWidth(upRow, arrowRowWidth);
		setLayoutWidth(arrowRow, arrowRowWidth);
		
		// The orientation has not changed. A stacked layout needs nothing beyond the row widths
		// set above. A wide one only resizes the side panel, and only when its width differs.
		if (laidOut && wideLayout == wide)
		{
			if (!wide || sidePanel == null)
			{
				return;
			}

			LinearLayout.LayoutParams sidePanelParams = (LinearLayout.LayoutParams) sidePanel.getLayoutParams();
			if (sidePanelParams == null || sidePanelParams.width == sidebarWidth)
			{
				return;
			}

			sidePanelParams.width = sidebarWidth;
			sidePanel.setLayoutParams(sidePanelParams);
			return;
		}
		
		relayouting = true;
		try
		{
			// Each piece is detached first because addView throws IllegalStateException for a view
			// that still has a parent. In wide mode that parent is sidePanel, not the root.
			detachFromParent(headerView);
			detachFromParent(keypadView);
			detachFromParent(controlsLayout);
			// This also drops the old side panel and its spacers from the root.
			rootLayout.removeAllViews();
			
			// The side panel is created once and reused across switches, emptied of its old
			// children each time.
			if (sidePanel == null)
				{
					sidePanel = new LinearLayout(requireContext());
					sidePanel.setOrientation(LinearLayout.VERTICAL);
					sidePanel.setGravity(Gravity.CENTER_HORIZONTAL);
				}
				else
				{
					sidePanel.removeAllViews();
				}

			// Gives the header 16 dp margins on the left, top and right, with none below. Each
			// branch uses this object only once.
			LinearLayout.LayoutParams sidePanelChildParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			sidePanelChildParams.setMargins(dp(16), dp(16), dp(16), 0);

			if (wide)
			{
				rootLayout.setOrientation(LinearLayout.HORIZONTAL);

				// With width 0 and weight 1, the keypad takes all width left after the fixed
				// sidebarWidth column.
				rootLayout.addView(
						keypadView,
						new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

				sidePanel.addView(headerView, sidePanelChildParams);
				// The two equal-weight spacers split the free height, which centres the controls
				// between the header and the bottom.
				sidePanel.addView(new View(requireContext()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
				sidePanel.addView(controlsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				sidePanel.addView(new View(requireContext()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

				rootLayout.addView(
						sidePanel,
						new LinearLayout.LayoutParams(sidebarWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			else
			{
				rootLayout.setOrientation(LinearLayout.VERTICAL);
				
				// Stacked order: header on top, keypad filling the remaining height, controls at
				// the bottom.
				rootLayout.addView(headerView, sidePanelChildParams);
				rootLayout.addView(keypadView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
				rootLayout.addView(controlsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
							);
					}

			wideLayout = wide;
			laidOut = true;
			// The controls have just moved, so insets are requested again to reapply the
			// navigation-bar bottom padding.
			ViewCompat.requestApplyInsets(controlsLayout);
		}
		finally
		{
			// The guard is cleared even if a step throws, so later layout changes are not ignored
			// for good.
			relayouting = false;
		}
		}

	// Updates the level readout and pulses it when the level advances. Called via
	// {@link KeypadListener#onLevelChanged(int)}.
	private void setLevel(int newLevel)
	{
		if (levelView == null)
			return;

		// Only a real advance pulses. For example, 0→1 (the first setLevel) sets the text only,
		// 1→2 pulses, and 3→2 sets the text only.
		boolean increased = level > 0 && newLevel > level;
		level = newLevel;

		levelView.setText(translateFormat("Game_Level", newLevel));

		if (!increased)
			return;

		// Cancelling first lets a quick second advance restart the pulse from its full size.
		levelView.animate().cancel();
		levelView.setScaleX(1.14f);
		levelView.setScaleY(1.14f);
		levelView.setAlpha(0.65f);
		levelView.animate()
			.scaleX(1f)
			.scaleY(1f)
			.alpha(1f)
			.setDuration(420)
			.start();
	}

	// Updates the score readout. Called via {@link KeypadListener#onScoreChanged(int)}.
	private void setScore(int score)
	{
		if (scoreView == null)
			return;

		scoreView.setText(translateFormat("Game_Score", score));
	}

	/**
	 * Touch down fires the click, which gives the haptic tap and calls pressKey. Repeats from a
	 * held key call pressKey only.
	 */
	private void addKeyButton(LinearLayout row, String label, final char key, String description)
	{
		final Button button = new Button(requireContext());
		button.setText(label);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
		button.setTextColor(Color.rgb(238, 244, 247));
		button.setPadding(0, 0, 0, 0);
		button.setGravity(Gravity.CENTER);
		button.setIncludeFontPadding(false);
		// setMinWidth/setMinHeight and setMinimumWidth/setMinimumHeight set separate minimums, so
		// all four are zeroed. That leaves the weight and the fixed height to decide the size.
		button.setMinWidth(0);
		button.setMinHeight(0);
		button.setMinimumWidth(0);
		button.setMinimumHeight(0);
		button.setBackground(createButtonBackground());
		ViewCompat.setElevation(button, dp(2));
		button.setContentDescription(translate(description));

		button.setOnClickListener(v -> {
			v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
			if (keypad != null)
				keypad.pressKey(key);
		});

		// The choice is made once per button when it is created.
		if (isRepeatKey(key))
		{
			button.setOnTouchListener((v, event) -> handleRepeatTouch(button, key, event));
		}
		else
		{
			button.setOnTouchListener((v, event) -> handleTap(button, event));
		}

		// Buttons share the row width equally. Their 68 dp height plus 4 dp margins above and
		// below fills the 76 dp row exactly.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(68), 1f);
		int margin = dp(4);
		params.setMargins(margin, margin, margin, margin);
		row.addView(button, params);
	}
	
	/**
	 * Weight-1 spacers on both sides put the Up button in the middle third, above the Down button.
	 */
	private void addSpacer(LinearLayout row)
	{
		View spacer = new View(requireContext());
		row.addView(spacer, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
	}

	private StateListDrawable createButtonBackground()
	{
		// Lighter fill and border while pressed, darker when idle.
		StateListDrawable drawable = new StateListDrawable();
		// StateListDrawable uses the first state that matches, and the empty set matches
		// everything, so the pressed state must be added first.
		drawable.addState(new int[]{android.R.attr.state_pressed},
				createRoundedBackground(Color.rgb(70, 84, 99), Color.rgb(122, 144, 164)));
		drawable.addState(new int[]{},
				createRoundedBackground(Color.rgb(43, 51, 61), Color.rgb(78, 93, 108)));
		return drawable;
	}

	private GradientDrawable createRoundedBackground(int fillColor, int strokeColor)
	{
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(dp(18));
		drawable.setColor(fillColor);
		drawable.setStroke(dp(1), strokeColor);
		return drawable;
	}

	private void detachFromParent(View child)
	{
		// Does nothing for null or for a view with no parent.
		if (child != null && child.getParent() instanceof ViewGroup)
		{
			((ViewGroup) child.getParent()).removeView(child);
		}
	}

	/**
	 * The display width minus 16 dp, capped at 360 dp. It only sets the rows' first widths, which
	 * updateLayout then replaces.
	 */
	private int getKeypadWidth()
	{
		return Math.min(getResources().getDisplayMetrics().widthPixels - dp(16), dp(360));
	}

	/**
	 * Takes 36% of the width, at least dp(220) and at most dp(360), and never more than half the
	 * width. If dp(220)=660 and dp(360)=1080, a 1600 px width gives 576→660, and half of 1600 is
	 * 800, so the result is 660.
	 */
	private int getSidePanelWidth(int screenWidth)
	{
		return Math.min(
				Math.min(Math.max(dp(220), Math.round(screenWidth * 0.36f)), dp(360)),
				screenWidth / 2);
	}
	
	// Return true in subclasses for keys that auto-repeat while held. Defaults to false.
	protected boolean isRepeatKey(char key)
	{
		return false;
	}

	// Called when the keypad reports its state; does nothing by default.
	protected void onKeypadState(int level, boolean[][] rows)
	{
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// Without this, key reports from the keypad are dropped.
		if (context instanceof KeyListener)
		{
			keyListener = (KeyListener) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Context context = requireContext();
		final LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.rgb(24, 26, 32));

		scoreView = new TextView(context);
		scoreView.setGravity(Gravity.CENTER);
		scoreView.setTextColor(Color.WHITE);
		scoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		scoreView.setPadding(dp(16), dp(8), dp(16), dp(8));
		GradientDrawable scoreBackground = new GradientDrawable();
		scoreBackground.setColor(Color.rgb(31, 37, 45));
		scoreBackground.setCornerRadius(dp(16));
		scoreBackground.setStroke(dp(1), Color.rgb(57, 67, 79));
		scoreView.setBackground(scoreBackground);
		// Sets the first score text. setLevel(1) below runs while level is 0, so it shows level 1
		// without pulsing.
		setScore(0);

		levelView = new TextView(context);
		levelView.setGravity(Gravity.CENTER);
		levelView.setTextColor(Color.rgb(218, 227, 233));
		levelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		levelView.setTypeface(Typeface.DEFAULT_BOLD);
		levelView.setPadding(dp(14), dp(8), dp(14), dp(8));
		setLevel(1);

		// createHeader can be overridden. It receives both readouts so it can place them itself.
		headerView = createHeader(context, scoreView, levelView);

		// setLevel and setScore check their views for null, so callbacks that arrive after
		// onDestroyView change nothing.
		keypadView = createKeypad(context, new KeypadListener()
		{
			@Override
			public void onLevelChanged(int newLevel)
			{
				KeypadGameFragment.this.setLevel(newLevel);
			}

			@Override
			public void onScoreChanged(int score)
			{
				KeypadGameFragment.this.setScore(score);
			}

			@Override
			public void onKeyPressed(char key)
			{
				if (keyListener != null)
				{
					keyListener.onKeyPressed(key);
				}
			}

			@Override
			public void onKeypadState(int currentLevel, boolean[][] matrix)
			{
				KeypadGameFragment.this.onKeypadState(currentLevel, matrix);
			}
		});
		// createKeypad's view must also implement Keypad, or this cast throws ClassCastException.
		keypad = (Keypad) keypadView;

		final int controlsPadding = dp(8);
		controlsLayout = new LinearLayout(context);
		controlsLayout.setOrientation(LinearLayout.VERTICAL);
		controlsLayout.setGravity(Gravity.CENTER);
		controlsLayout.setPadding(controlsPadding, controlsPadding, controlsPadding, controlsPadding);
		// Adds the navigation-bar bottom inset to the controls' own padding, so the buttons sit
		// above the bar in either layout.
		ViewCompat.setOnApplyWindowInsetsListener(controlsLayout, (v, insets) -> {
			Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
			v.setPadding(controlsPadding, controlsPadding, controlsPadding, controlsPadding + systemBars.bottom);
			return insets;
		});

		upRow = new LinearLayout(context);
		upRow.setGravity(Gravity.CENTER);
		// Forced left-to-right so that ← stays on the left and → on the right in right-to-left
		// locales.
		ViewCompat.setLayoutDirection(upRow, ViewCompat.LAYOUT_DIRECTION_LTR);
		addSpacer(upRow);
		addKeyButton(upRow, getUpText(), 'U', getUpDescription());
		addSpacer(upRow);
		controlsLayout.addView(upRow, new LinearLayout.LayoutParams(getKeypadWidth(), dp(76)));

		arrowRow = new LinearLayout(context);
		arrowRow.setGravity(Gravity.CENTER);
		ViewCompat.setLayoutDirection(arrowRow, ViewCompat.LAYOUT_DIRECTION_LTR);
		addKeyButton(arrowRow, "←", 'L', "Game_Left");
		addKeyButton(arrowRow, "↓", 'D', "Game_Down");
		addKeyButton(arrowRow, "→", 'R', "Game_Right");
		controlsLayout.addView(arrowRow, new LinearLayout.LayoutParams(getKeypadWidth(), dp(76)));

		rootLayout = root;
		// The first pass uses the display size because the root has not been measured yet. The
		// layout-change listener then corrects it with the root's real size.
		updateLayout(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
		root.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
			updateLayout(right - left, bottom - top));
		// The root takes only the side insets. The bottom inset is handled by the controls.
		ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
			Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
			v.setPadding(systemBars.left, 0, systemBars.right, 0);
			return insets;
		});

		ViewCompat.requestApplyInsets(controlsLayout);
		ViewCompat.requestApplyInsets(root);

		return root;
	}

	@Override
	public void onDestroyView()
	{
		// Dropping these references makes the null checks ignore late callbacks. laidOut=false and
		// level=0 make the next view rebuild fully and skip the first pulse.
		keypad = null;
		scoreView = null;
		levelView = null;
		rootLayout = null;
		sidePanel = null;
		controlsLayout = null;
		upRow = null;
		arrowRow = null;
		headerView = null;
		keypadView = null;
		laidOut = false;
		level = 0;
		super.onDestroyView();
	}

	@Override
	public void onDetach()
	{
		keyListener = null;
		super.onDetach();
	}

	@Override
	public void onPause()
	{
		// Clearing the handler ends any held-key repeat before the keypad stops.
		handler.removeCallbacksAndMessages(null);
		if (keypad != null)
			keypad.stop();

		super.onPause();
		}

	@Override
	public void onResume()
	{
		super.onResume();
		if (keypad != null)
		{
			keypad.start();
		}
	}

	// Returns the keypad view; it must implement Keypad.
	protected abstract View createKeypad(Context context, KeypadListener listener);

	/**
	 * The default header is one rounded bar: the score on the left taking the spare width, a 1 dp
	 * divider, then the level. The score view's own rounded background is cleared because the bar
	 * already draws one.
	 */
	protected View createHeader(Context context, TextView scoreView, TextView levelView)
	{
		final LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.rgb(31, 37, 45));
		background.setCornerRadius(dp(16));
		background.setStroke(dp(1), Color.rgb(57, 67, 79));
		row.setBackground(background);

		scoreView.setBackgroundColor(Color.TRANSPARENT);
		scoreView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		row.addView(scoreView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		View divider = new View(context);
		divider.setBackgroundColor(Color.rgb(57, 67, 79));
		row.addView(divider, new LinearLayout.LayoutParams(dp(1), dp(32)));
		row.addView(levelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		return row;
	}

	// Translation key for the Up key's content description.
	protected abstract String getUpDescription();

	// Label shown on the Up key.
	protected abstract String getUpText();
}
