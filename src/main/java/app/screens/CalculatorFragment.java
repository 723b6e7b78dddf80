/*
 * Runs a four-function calculator screen. Keypad buttons, hardware keys and the clipboard all feed
 * small edit methods that rebuild the expression string in expressionText, and most edits pass
 * through setExpression to re-evaluate it and show a live result underneath. Equals moves the
 * formatted result into the expression line and sets justEvaluated, so a following digit starts a
 * new expression. It also stores a trailing operator and operand, and pressing equals again
 * applies them once more. The expression, that flag and the repeat pair are written to the
 * saved-state bundle and read back in onCreateView; orientation, sizes and colours are all set in
 * code.
 */
package app.screens;

import util.ExpressionEvaluator;
import util.ExpressionUtils;
import util.ExpressionUtils.ExpressionPair;
import util.StringUtils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.ui.IdRes;
import app.ui.LayoutRes;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

public class CalculatorFragment extends BaseFragment
{
	/**
	 * Bundle keys for the four values that onSaveInstanceState writes and onCreateView reads back.
	 */
	private static final String STATE_EXPRESSION = "calculator_expression";
	private static final String STATE_JUST_EVALUATED = "calculator_just_evaluated";
	private static final String STATE_REPEAT_OPERATOR = "calculator_repeat_operator";
	private static final String STATE_REPEAT_OPERAND = "calculator_repeat_operand";

	/**
	 * The height is the minimum that styleButton gives every button; the margin is what
	 * updateLayoutForSize puts around the display and the keypad.
	 */
	private static final int BUTTON_HEIGHT_DP = 48;
	private static final int BUTTON_MARGIN_DP = 4;

	private LinearLayout rootLayout;
	private View displayView;
	private LinearLayout keypadLayout;
	private HorizontalScrollView expressionScroll;
	private HorizontalScrollView resultScroll;
	private TextView expressionText;
	private TextView resultText;
	/** The expression shown when the view was last destroyed, saved while there is no view. */
	private String keptExpression = "";

	/**
	 * Built by initNumberFormat from the device locale. decimalSeparator is that locale's
	 * separator: it labels the point key, is passed to ExpressionUtils when typed or pasted text
	 * is handled, and is swapped for '.' before the listener is called.
	 */
	private NumberFormat numberFormat;
	private char decimalSeparator;

	/**
	 * Set through setListener, or in onAttach when the host implements ResultListener; cleared in
	 * onDetach.
	 */
	private ResultListener listener;

	/**
	 * True right after a successful equals. While it is set, the next digit or decimal point
	 * replaces the expression instead of appending to it, and another equals appends the repeat
	 * pair.
	 */
	private boolean justEvaluated;
	/**
	 * Set by showError and reset by clearResult. While it is set, copyResult refuses to copy and
	 * evaluate leaves the expression line alone.
	 */
	private boolean hasError;
	/**
	 * The operator and operand that a repeated equals appends; both are empty when there is
	 * nothing to repeat. The edit methods clear them through clearRepeat.
	 */
	private String repeatOperator = "";
	private String repeatOperand = "";

	/** Receives the current expression when equals is pressed. */
	public interface ResultListener
	{
		/**
		 * Called with the expression, using '.' as decimal separator.
		 */
		public void onExpressionChanged(String expression);
	}

	public static CalculatorFragment newInstance()
	{
		return new CalculatorFragment();
	}

	@Override
	public int getPageType()
	{
		return 5;
	}

	public void setListener(ResultListener listener)
	{
		this.listener = listener;
	}

	/**
	 * A host that implements ResultListener becomes the listener and replaces any listener set
	 * earlier through setListener.
	 */
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if (context instanceof ResultListener) {
			listener = (ResultListener) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(LayoutRes.fragment_calculator, container, false);
		// Must run before bindKeypad, which labels the point key with decimalSeparator.
		initNumberFormat();
		// bindDisplay sets rootLayout, which bindKeypad searches for buttons and to which the
		// layout and inset listeners are attached, so it must come before them.
		bindDisplay(view);
		bindKeypad(view);
		setupLayoutListener();
		setupInsets();
		setupKeyListener(view);

		// With no saved state the screen starts empty. Passing false to setExpression shows the
		// restored text without evaluating it, so the result line stays blank until the next edit.
		String expression = "";
		if (savedInstanceState != null) {
			expression = savedInstanceState.getString(STATE_EXPRESSION, "");
			justEvaluated = savedInstanceState.getBoolean(STATE_JUST_EVALUATED, false);
			repeatOperator = savedInstanceState.getString(STATE_REPEAT_OPERATOR, "");
			repeatOperand = savedInstanceState.getString(STATE_REPEAT_OPERAND, "");
		}
		setExpression(expression, false);
		// Posted so focus is requested once the view is in the hierarchy, letting the key listener
		// receive hardware keys.
		view.post(view::requestFocus);

		return view;
	}

	@Override
	public void onDestroyView()
	{
		// Views are dropped here, so getExpression, clearResult and the scroll helpers check for
		// null; getExpression then gives the expression kept here.
		keptExpression = getExpression();
		rootLayout = null;
		displayView = null;
		keypadLayout = null;
		expressionScroll = null;
		resultScroll = null;
		expressionText = null;
		resultText = null;
		super.onDestroyView();
	}

	@Override
	public void onDetach()
	{
		listener = null;
		super.onDetach();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// rootLayout is null while there is no view, so focus is only requested when a view
		// exists.
		if (rootLayout != null) {
			rootLayout.requestFocus();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// getExpression falls back to keptExpression, so state saved after onDestroyView still
		// holds the last expression.
		outState.putString(STATE_EXPRESSION, getExpression());
		outState.putBoolean(STATE_JUST_EVALUATED, justEvaluated);
		outState.putString(STATE_REPEAT_OPERATOR, repeatOperator);
		outState.putString(STATE_REPEAT_OPERAND, repeatOperand);
		super.onSaveInstanceState(outState);
	}

	private void initNumberFormat()
	{
		// The pattern prints at least one integer digit and at most eight fraction digits,
		// dropping trailing zeros: 2.50 gives "2.5" and 1/3 gives "0.33333333". The locale's
		// decimal separator is kept. The zero digit and minus sign are forced to '0' and '-', and
		// grouping is turned off so no separators appear in the integer part.
		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
		decimalSeparator = symbols.getDecimalSeparator();
		symbols.setZeroDigit('0');
		symbols.setMinusSign('-');
		numberFormat = new DecimalFormat("#0.########", symbols);
		numberFormat.setGroupingUsed(false);
	}

	private void bindDisplay(View view)
	{
		rootLayout = view.findViewById(IdRes.layout);
		rootLayout.setBackgroundColor(Color.rgb(24, 26, 32));

		displayView = view.findViewById(IdRes.display);
		displayView.setBackground(createRoundedBackground(Color.rgb(31, 37, 45),
				Color.rgb(57, 67, 79), 20));
		ViewCompat.setElevation(displayView, dp(2));
		// The display and both text lines are forced left-to-right, so expressions read the same
		// in right-to-left locales.
		ViewCompat.setLayoutDirection(displayView, ViewCompat.LAYOUT_DIRECTION_LTR);

		expressionText = view.findViewById(IdRes.text_edit);
		expressionText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		expressionText.setTextColor(Color.WHITE);
		expressionText.setText("");
		expressionText.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		// Long-pressing the expression pastes and long-pressing the result copies; each lambda
		// returns what the method returns, which decides whether the long press counts as handled.
		expressionText.setOnLongClickListener((v) -> pasteExpression());
		expressionScroll = view.findViewById(IdRes.expression_scroll);

		resultText = view.findViewById(IdRes.text_result);
		resultText.setTextColor(Color.rgb(174, 190, 201));
		resultText.setText("");
		resultText.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		resultText.setOnLongClickListener((v) -> copyResult());
		resultScroll = view.findViewById(IdRes.result_scroll);

		ImageButton backspace = view.findViewById(IdRes.button_backspace);
		styleBackspace(backspace);
		backspace.setContentDescription(translate("Calculator_Backspace"));
		backspace.setOnClickListener((v) -> {
			performHaptic(v);
			backspace();
		});
		// A long press on backspace clears everything, the same as a long press on C.
		backspace.setOnLongClickListener((v) -> {
			performHaptic(v);
			clearAll();
			return true;
		});
	}

	private void bindKeypad(View view)
	{
		keypadLayout = view.findViewById(IdRes.keypad);
		ViewCompat.setLayoutDirection(keypadLayout, ViewCompat.LAYOUT_DIRECTION_LTR);

		bindDigitButton(IdRes.button0);
		bindDigitButton(IdRes.button1);
		bindDigitButton(IdRes.button2);
		bindDigitButton(IdRes.button3);
		bindDigitButton(IdRes.button4);
		bindDigitButton(IdRes.button5);
		bindDigitButton(IdRes.button6);
		bindDigitButton(IdRes.button7);
		bindDigitButton(IdRes.button8);
		bindDigitButton(IdRes.button9);

		// Operators show the Unicode ×, ÷ and − signs. The button's own text is what
		// appendOperator receives, and onKeyPressed maps the ASCII keys to the same signs.
		bindOperatorButton(IdRes.button_multiply, "×", "Calculator_Multiply");
		bindOperatorButton(IdRes.button_divide, "÷", "Calculator_Divide");
		bindOperatorButton(IdRes.button_plus, "+", "Calculator_Add");
		bindOperatorButton(IdRes.button_minus, "−", "Calculator_Subtract");

		Button point = view.findViewById(IdRes.button_point);
		styleButton(point, ButtonStyle.NUMBER);
		// The label is the locale's separator, so a comma locale shows ",".
		point.setText(String.valueOf(decimalSeparator));
		point.setContentDescription(translate("Calculator_Decimal"));
		point.setOnClickListener((v) -> {
			performHaptic(v);
			appendDecimal();
		});

		Button clear = view.findViewById(IdRes.button_clear);
		clear.setText("C");
		styleButton(clear, ButtonStyle.UTILITY);
		clear.setContentDescription(translate("Calculator_Clear"));
		// A tap passes the expression through ExpressionUtils.clearEntry; a long press clears
		// everything.
		clear.setOnClickListener((v) -> {
			performHaptic(v);
			clearEntry();
		});
		clear.setOnLongClickListener((v) -> {
			performHaptic(v);
			clearAll();
			return true;
		});

		Button sign = view.findViewById(IdRes.button_change_sign);
		sign.setText("±");
		styleButton(sign, ButtonStyle.UTILITY);
		sign.setContentDescription(translate("Calculator_Change_Sign"));
		sign.setOnClickListener((v) -> {
			performHaptic(v);
			toggleSign();
		});

		Button percent = view.findViewById(IdRes.button_percent);
		percent.setText("%");
		styleButton(percent, ButtonStyle.UTILITY);
		percent.setContentDescription(translate("Calculator_Percent"));
		percent.setOnClickListener((v) -> {
			performHaptic(v);
			applyPercent();
		});

		Button equals = view.findViewById(IdRes.button_equals);
		equals.setText("=");
		styleButton(equals, ButtonStyle.ACCENT);
		equals.setContentDescription(translate("Calculator_Equals"));
		equals.setOnClickListener((v) -> {
			performHaptic(v);
			evaluate();
		});
	}

	private void bindDigitButton(int id)
	{
		// Each digit button carries its digit as a String tag in the layout. The tag is both the
		// label and the text appended, so it must be a String for the casts to work.
		Button button = rootLayout.findViewById(id);
		button.setText((String) button.getTag());
		styleButton(button, ButtonStyle.NUMBER);
		button.setOnClickListener((v) -> {
			performHaptic(v);
			appendInput((String) v.getTag());
		});
	}

	private void bindOperatorButton(int id, String text, String description)
	{
		Button button = rootLayout.findViewById(id);
		button.setText(text);
		button.setContentDescription(translate(description));
		styleButton(button, ButtonStyle.OPERATOR);
		button.setOnClickListener((v) -> {
			performHaptic(v);
			appendOperator(((Button) v).getText().toString());
		});
	}

	private void setupLayoutListener()
	{
		// The size last laid out for: new layout parameters ask for another layout pass, so they
		// are set only when the usable area changes, not on every pass.
		int[] appliedSize = new int[2];
		rootLayout.addOnLayoutChangeListener((v, left, top, right, bottom,
				oldLeft, oldTop, oldRight, oldBottom) -> {
			// The padding set by the insets listener is subtracted so the choice is based on the
			// usable area; a 1080x2000 layout with 21 px of padding on each side gives a width of
			// 1038.
			int contentWidth = right - left - v.getPaddingLeft() - v.getPaddingRight();
			int contentHeight = bottom - top - v.getPaddingTop() - v.getPaddingBottom();
			// The array starts at 0x0, so nothing is applied until a real size arrives;
			// updateLayoutForSize also skips sizes that are not positive.
			if (contentWidth != appliedSize[0] || contentHeight != appliedSize[1]) {
				appliedSize[0] = contentWidth;
				appliedSize[1] = contentHeight;
				updateLayoutForSize(contentWidth, contentHeight);
			}
		});
	}

	private void setupInsets()
	{
		int margin = dp(8);
		// Pads the sides and bottom by the navigation bar insets plus an 8 dp margin, and the top
		// by the margin alone. The insets are returned unconsumed.
		ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, windowInsets) -> {
			Insets systemInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
			v.setPadding(
					systemInsets.left + margin,
					margin,
					systemInsets.right + margin,
					systemInsets.bottom + margin);
			return windowInsets;
		});
		// Asks for an insets pass so the padding is applied even if insets were dispatched before
		// the listener was set.
		ViewCompat.requestApplyInsets(rootLayout);
	}

	private void setupKeyListener(View view)
	{
		// Focusable in touch mode so the view can hold focus, and receive key events, while the
		// screen is being touched.
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener((v, keyCode, event) -> onKeyPressed(keyCode, event));
	}

	private boolean onKeyPressed(int keyCode, KeyEvent event)
	{
		// Events other than key-down are claimed for the same keys a key-down would act on, so
		// they are not passed on; only ACTION_DOWN triggers an action.
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return isCalculatorKey(keyCode, event);
		}
		// Ctrl+V and Ctrl+C are checked before the character tests, so Ctrl+C never reaches the
		// plain 'c' clear-entry case below.
		if (event.isCtrlPressed() && keyCode == KeyEvent.KEYCODE_V) {
			pasteExpression();
			return true;
		}
		if (event.isCtrlPressed() && keyCode == KeyEvent.KEYCODE_C) {
			copyResult();
			return true;
		}

		int digit = digitFromKeyCode(keyCode);
		// A digit key that types a symbol (Shift+5 gives '%' on many layouts) is that symbol's key.
		if (digit >= 0 && (event.getUnicodeChar() == 0 || Character.isDigit(event.getUnicodeChar()))) {
			appendInput(String.valueOf(digit));
			return true;
		}

		// getUnicodeChar is 0 for keys that produce no character, and 0 matches none of the
		// character checks below.
		char character = (char) event.getUnicodeChar();
		if (character == '.' || character == ',') {
			appendDecimal();
			return true;
		}
		if (character == '+') {
			appendOperator("+");
			return true;
		}
		// The ASCII '-' is mapped to the Unicode minus used on the keypad.
		if (character == '-') {
			appendOperator("−");
			return true;
		}
		if (character == '*') {
			appendOperator("×");
			return true;
		}
		if (character == '/') {
			appendOperator("÷");
			return true;
		}
		if (character == '%') {
			applyPercent();
			return true;
		}
		// Enter and numpad Enter evaluate as well as '=', which covers layouts where '=' needs a
		// modifier.
		if (character == '=' || keyCode == KeyEvent.KEYCODE_ENTER
				|| keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
			evaluate();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
			backspace();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
			clearAll();
			return true;
		}
		// Only a plain c or C gets here, because Ctrl+C was handled above.
		if (character == 'c' || character == 'C') {
			clearEntry();
			return true;
		}

		return false;
	}

	/**
	 * Mirrors the key set of onKeyPressed so that the releases of handled keys are consumed too; a
	 * key added to one method needs the same change in the other.
	 */
	private boolean isCalculatorKey(int keyCode, KeyEvent event)
	{
		char character = (char) event.getUnicodeChar();
		if (event.isCtrlPressed() && (keyCode == KeyEvent.KEYCODE_V
				|| keyCode == KeyEvent.KEYCODE_C)) {
			return true;
		}
		if ((digitFromKeyCode(keyCode) >= 0 && (character == 0 || Character.isDigit(character)))
				|| character == '.' || character == ','
				|| character == '+' || character == '-' || character == '*'
				|| character == '/' || character == '%' || character == '='
				|| character == 'c' || character == 'C') {
			return true;
		}
		return keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
				|| keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_FORWARD_DEL
				|| keyCode == KeyEvent.KEYCODE_ESCAPE;
	}

	private int digitFromKeyCode(int keyCode)
	{
		// Top-row and numpad digit codes are each contiguous, so the offset from the 0 key is the
		// digit: KEYCODE_NUMPAD_7 minus KEYCODE_NUMPAD_0 is 7. Any other key gives -1.
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			return keyCode - KeyEvent.KEYCODE_0;
		}
		if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
			return keyCode - KeyEvent.KEYCODE_NUMPAD_0;
		}
		return -1;
	}

	private void appendInput(String characters)
	{
		// After an equals the shown result is dropped, so pressing 5 after "12" came out gives
		// "5", not "125".
		String text = justEvaluated ? "" : getExpression();
		justEvaluated = false;
		clearRepeat();
		setExpression(text + characters, true);
	}

	private void appendDecimal()
	{
		String text = justEvaluated ? "" : getExpression();
		justEvaluated = false;
		clearRepeat();
		// ExpressionUtils decides where and whether to add the locale separator; the result is
		// re-evaluated like any other edit.
		setExpression(ExpressionUtils.appendDecimalPoint(text, decimalSeparator), true);
	}

	private void appendOperator(String operator)
	{
		// Unlike a digit, an operator keeps the text after an equals, so the result becomes the
		// left operand of the next calculation.
		justEvaluated = false;
		clearRepeat();
		setExpression(ExpressionUtils.appendOperator(getExpression(), operator), true);
	}

	private void backspace()
	{
		String expression = getExpression();
		justEvaluated = false;
		clearRepeat();
		// On an empty expression only the result line is cleared, which removes a leftover error
		// message.
		if (StringUtils.isNotEmpty(expression)) {
			setExpression(expression.substring(0, expression.length() - 1), true);
		} else {
			clearResult();
		}
	}

	private void clearAll()
	{
		justEvaluated = false;
		clearRepeat();
		// Passing false clears the result line instead of evaluating the now-empty expression.
		setExpression("", false);
	}

	private void clearEntry()
	{
		justEvaluated = false;
		clearRepeat();
		setExpression(ExpressionUtils.clearEntry(getExpression()), true);
	}

	private void toggleSign()
	{
		justEvaluated = false;
		clearRepeat();
		setExpression(ExpressionUtils.toggleSign(getExpression()), true);
	}

	private void applyPercent()
	{
		String expression = getExpression();
		// Does nothing on an empty expression or one that ends in an operator.
		if (StringUtils.isEmpty(expression) || ExpressionUtils.endsWithOperator(expression)) {
			return;
		}
		// Taken before the computation. The text from this index onward is replaced by the
		// formatted percentage; an infinite or NaN value leaves the expression untouched, and a
		// runtime failure shows the invalid-expression message.
		int operatorIndex = ExpressionUtils.lastOperandStart(expression);
		try {
			double percentageValue = ExpressionUtils.computePercent(expression, decimalSeparator);
			if (isFiniteResult(percentageValue)) {
				justEvaluated = false;
				clearRepeat();
				setExpression(expression.substring(0, operatorIndex) + formatResult(percentageValue), true);
			}
		} catch (RuntimeException e) {
			showError("Calculator_Invalid_Expression");
		}
	}

	private void evaluate()
	{
		// The listener gets the expression as shown before equals, with no repeat pair appended.
		notifyExpressionChanged();
		String expression = getExpression();
		// Pressing equals again repeats the last operator and operand
		if (justEvaluated && StringUtils.isNotEmpty(repeatOperator)
				&& StringUtils.isNotEmpty(repeatOperand)) {
			expression = expression + repeatOperator + repeatOperand;
		} else {
			ExpressionPair repeatPair = ExpressionUtils.findRepeat(expression);
			if (repeatPair != null) {
				repeatOperator = repeatPair.getOperator();
				repeatOperand = repeatPair.getOperand();
			} else {
				clearRepeat();
			}
		}

		String formattedResult = evaluateExpression(expression, true);
		// Only a non-empty result with no error replaces the expression line. The result line is
		// then cleared because its value now sits above; on failure the expression stays and the
		// error shows below it.
		if (StringUtils.isNotEmpty(formattedResult) && !hasError) {
			justEvaluated = true;
			expressionText.setText(formattedResult);
			scrollExpressionToEnd();
			clearResult();
			animateResult();
		}
	}

	private String evaluateExpression(String expression, boolean showError)
	{
		// Clears the result line first, so a stale value or error never survives a new evaluation.
		clearResult();
		String cleaned = ExpressionUtils.clean(expression);
		// Empty or non-evaluable text returns "" without a message during live evaluation. An
		// error is shown only when showError is set and the text ends in an operator.
		if (StringUtils.isEmpty(cleaned) || !ExpressionUtils.isEvaluable(cleaned)) {
			if (showError && StringUtils.isNotEmpty(expression)
					&& ExpressionUtils.endsWithOperator(expression)) {
				showError("Calculator_Invalid_Expression");
			}
			return "";
		}

		String formattedResult = "";
		try {
			double value = ExpressionEvaluator.evaluate(
					ExpressionUtils.toEvaluable(cleaned, decimalSeparator));
			// An infinite value is reported as division by zero, and NaN as an invalid expression;
			// both return "", which callers treat as no result.
			if (Double.isInfinite(value)) {
				showError("Calculator_Divide_By_Zero");
				return "";
			}
			if (Double.isNaN(value)) {
				showError("Calculator_Invalid_Expression");
				return "";
			}

			formattedResult = formatResult(value);
			resultText.setText(formattedResult);
			// The result's content description is built from a translated format that carries the
			// formatted value.
			resultText.setContentDescription(translateFormatted("Calculator_Result",
					new Object[] {formattedResult}));
			scrollResultToEnd();
			return formattedResult;
		} catch (RuntimeException e) {
			if (showError) {
				showError("Calculator_Invalid_Expression");
			}
			// formattedResult is assigned only after the evaluator returns, so this is "" when the
			// evaluator threw.
			return formattedResult;
		}
	}

	private boolean isFiniteResult(double value)
	{
		return !Double.isInfinite(value) && !Double.isNaN(value);
	}

	private String formatResult(double value)
	{
		// Treat tiny rounding residue as zero
		if (Math.abs(value) < 0.000000005) {
			value = 0.0;
		}
		String result = numberFormat.format(value);
		// The ASCII minus from the format is swapped for the Unicode minus shown on the keypad, so
		// -2.5 becomes "−2.5".
		if (result.startsWith("-")) {
			return "−" + result.substring(1);
		}
		return result;
	}

	private void clearRepeat()
	{
		repeatOperator = "";
		repeatOperand = "";
	}

	private void scrollExpressionToEnd()
	{
		// Copied to a local so the posted lambda keeps the view even if onDestroyView nulls the
		// field. Posting lets the scroll run after the new text has been laid out.
		HorizontalScrollView scroll = expressionScroll;
		if (scroll != null) {
			scroll.post(() -> scroll.fullScroll(View.FOCUS_RIGHT));
		}
	}

	private void scrollResultToEnd()
	{
		HorizontalScrollView scroll = resultScroll;
		if (scroll != null) {
			scroll.post(() -> scroll.fullScroll(View.FOCUS_RIGHT));
		}
	}

	private void animateResult()
	{
		// Cancelling first makes rapid equals presses restart from the dimmed, shrunk state
		// instead of running overlapping animations.
		expressionText.animate().cancel();
		expressionText.setAlpha(0.65f);
		expressionText.setScaleX(0.98f);
		expressionText.setScaleY(0.98f);
		expressionText.animate()
				.alpha(1f)
				.scaleX(1f)
				.scaleY(1f)
				.setDuration(180)
				.start();
	}

	/**
	 * A wider-than-tall area puts the display and keypad side by side with width weights of 0.38
	 * and 0.62. Otherwise, including a square area, they stack with height weights of 0.30 and
	 * 0.70, and the keypad is centred with its width capped at 560 dp. On a density-2.0 screen, a
	 * 1200 px wide area gets a 1120 px keypad.
	 */
	private void updateLayoutForSize(int contentWidth, int contentHeight)
	{
		// Also called from the layout listener, so it guards against a missing view and against
		// sizes that are not positive.
		if (rootLayout == null || contentWidth <= 0 || contentHeight <= 0) {
			return;
		}

		boolean useSideBySide = contentWidth > contentHeight;
		int margin = dp(BUTTON_MARGIN_DP);

		if (useSideBySide) {
			rootLayout.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout.LayoutParams displayParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT, 0.38f);
			displayParams.setMargins(margin, margin, margin, margin);
			displayView.setLayoutParams(displayParams);

			LinearLayout.LayoutParams keypadParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT, 0.62f);
			keypadParams.setMargins(margin, 0, margin, 0);
			keypadLayout.setLayoutParams(keypadParams);
		} else {
			rootLayout.setOrientation(LinearLayout.VERTICAL);

			LinearLayout.LayoutParams displayParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.30f);
			displayParams.setMargins(margin, margin, margin, margin);
			displayView.setLayoutParams(displayParams);

			int maxKeypadWidth = dp(560);
			int keypadWidth = Math.min(contentWidth, maxKeypadWidth);
			LinearLayout.LayoutParams keypadParams = new LinearLayout.LayoutParams(
					keypadWidth, 0, 0.70f);
			keypadParams.gravity = Gravity.CENTER_HORIZONTAL;
			keypadParams.setMargins(margin, 0, margin, 0);
			keypadLayout.setLayoutParams(keypadParams);
		}

		applyTextSizes(useSideBySide);
	}

	/**
	 * Side-by-side uses smaller text. The id list must name every button bound in bindKeypad, and
	 * each lookup expects the button to exist.
	 */
	private void applyTextSizes(boolean sideBySide)
	{
		expressionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sideBySide ? 36f : 40f);
		resultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sideBySide ? 22f : 26f);

		int buttonTextSize = sideBySide ? 26 : 30;
		int[] buttonIds = new int[] {
				IdRes.button0,
				IdRes.button1,
				IdRes.button2,
				IdRes.button3,
				IdRes.button4,
				IdRes.button5,
				IdRes.button6,
				IdRes.button7,
				IdRes.button8,
				IdRes.button9,
				IdRes.button_multiply,
				IdRes.button_divide,
				IdRes.button_plus,
				IdRes.button_minus,
				IdRes.button_clear,
				IdRes.button_change_sign,
				IdRes.button_percent,
				IdRes.button_equals,
				IdRes.button_point
		};

		for (int id : buttonIds) {
			TextView button = rootLayout.findViewById(id);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		}
	}

	private boolean pasteExpression()
	{
		ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(
				Context.CLIPBOARD_SERVICE);
		// Only the first clip item is used. It is coerced to text and passed to
		// ExpressionUtils.parsePasted with the locale separator; a null from parsePasted shows the
		// invalid-expression message.
		if (clipboard == null || !clipboard.hasPrimaryClip() || clipboard.getPrimaryClip() == null
				|| clipboard.getPrimaryClip().getItemCount() <= 0) {
			return false;
		}

		CharSequence content = clipboard.getPrimaryClip().getItemAt(0)
				.coerceToText(requireContext());
		String expression = ExpressionUtils.parsePasted(content == null ? "" : content.toString(),
				decimalSeparator);
		if (expression != null) {
			justEvaluated = false;
			clearRepeat();
			setExpression(expression, true);
			// Returns true only when the expression was replaced, which tells the long-press
			// listener the press was handled.
			return true;
		}

		showError("Calculator_Invalid_Expression");
		return false;
	}

	private boolean copyResult()
	{
		// Refuses when there is no view, when the result line shows an error, or when it is empty,
		// so error messages are never copied.
		if (resultText == null || hasError || StringUtils.isEmpty(resultText.getText().toString())) {
			return false;
		}

		ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(
				Context.CLIPBOARD_SERVICE);
		if (clipboard == null) {
			return false;
		}
		// The clip's label is the translated result label and its text is the formatted result as
		// shown.
		clipboard.setPrimaryClip(ClipData.newPlainText(
				translate("Calculator_Result_Label"), resultText.getText()));
		showNotice(translate("Text_Copied"));
		return true;
	}

	private String getExpression()
	{
		// Falls back to keptExpression while there is no view.
		return expressionText == null ? keptExpression : expressionText.getText().toString();
	}

	/**
	 * Needs the view. With evaluate true the result line previews the value with error messages
	 * suppressed; otherwise it is cleared.
	 */
	private void setExpression(String expression, boolean evaluate)
	{
		expressionText.setText(expression);
		scrollExpressionToEnd();
		if (evaluate) {
			evaluateExpression(expression, false);
		} else {
			clearResult();
		}
	}

	private void clearResult()
	{
		// Also restores the normal result colour that showError replaced.
		hasError = false;
		if (resultText != null) {
			resultText.setText("");
			resultText.setTextColor(Color.rgb(174, 190, 201));
			resultText.setContentDescription(null);
		}
	}

	/**
	 * Unlike clearResult it does not check for a view, so it must only run while resultText is
	 * set.
	 */
	private void showError(String messageKey)
	{
		hasError = true;
		String message = translate(messageKey);
		resultText.setText(message);
		resultText.setTextColor(Color.rgb(239, 153, 146));
		resultText.setContentDescription(message);
		scrollResultToEnd();
	}

	private void notifyExpressionChanged()
	{
		String expression = getExpression();
		// With a comma locale, "3,5+1" is sent as "3.5+1". Operator signs are passed as shown (×,
		// ÷, −), and an empty expression is not sent.
		if (decimalSeparator != '.') {
			expression = expression.replace(decimalSeparator, '.');
		}
		if (StringUtils.isNotEmpty(expression) && listener != null) {
			listener.onExpressionChanged(expression);
		}
	}

	private void performHaptic(View view)
	{
		view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
	}

	/**
	 * Chooses the colour set in styleButton; NUMBER buttons also keep the normal typeface, while
	 * the others are bold.
	 */
	private enum ButtonStyle
	{
		NUMBER,
		UTILITY,
		OPERATOR,
		ACCENT
	}

	private void styleButton(Button button, ButtonStyle style)
	{
		int fillColor;
		int pressedColor;
		int strokeColor;

		if (style == ButtonStyle.OPERATOR) {
			fillColor = Color.rgb(38, 78, 94);
			pressedColor = Color.rgb(52, 102, 122);
			strokeColor = Color.rgb(73, 125, 145);
		} else if (style == ButtonStyle.ACCENT) {
			fillColor = Color.rgb(31, 130, 116);
			pressedColor = Color.rgb(42, 158, 140);
			strokeColor = Color.rgb(76, 177, 158);
		} else if (style == ButtonStyle.UTILITY) {
			fillColor = Color.rgb(64, 59, 62);
			pressedColor = Color.rgb(91, 75, 78);
			strokeColor = Color.rgb(111, 88, 91);
		} else {
			fillColor = Color.rgb(43, 51, 61);
			pressedColor = Color.rgb(70, 84, 99);
			strokeColor = Color.rgb(78, 93, 108);
		}

		button.setTextColor(Color.rgb(238, 244, 247));
		button.setTypeface(Typeface.DEFAULT, style == ButtonStyle.NUMBER
				? Typeface.NORMAL : Typeface.BOLD);
		button.setGravity(Gravity.CENTER);
		button.setIncludeFontPadding(false);
		// Padding and both minimum widths are zeroed so the layout decides the width. setMinWidth
		// and setMinimumWidth are separate TextView and View limits, so both are reset, and the
		// same applies to the 48 dp minimum height.
		button.setPadding(0, 0, 0, 0);
		button.setMinWidth(0);
		button.setMinHeight(dp(BUTTON_HEIGHT_DP));
		button.setMinimumWidth(0);
		button.setMinimumHeight(dp(BUTTON_HEIGHT_DP));
		button.setAllCaps(false);
		button.setBackground(createButtonBackground(fillColor, pressedColor, strokeColor));
		ViewCompat.setElevation(button, dp(2));
	}

	private void styleBackspace(ImageButton button)
	{
		// Uses the NUMBER colour set and tints the icon with the button text colour.
		button.setBackground(createButtonBackground(Color.rgb(43, 51, 61),
				Color.rgb(70, 84, 99), Color.rgb(78, 93, 108)));
		androidx.core.widget.ImageViewCompat.setImageTintList(button,
				android.content.res.ColorStateList.valueOf(Color.rgb(238, 244, 247)));
		ViewCompat.setElevation(button, dp(2));
	}

	private StateListDrawable createButtonBackground(int fillColor, int pressedColor,
			int strokeColor)
	{
		StateListDrawable drawable = new StateListDrawable();
		// The pressed entry goes first because StateListDrawable takes the first matching entry,
		// and the empty state set matches every state.
		drawable.addState(new int[] {android.R.attr.state_pressed},
				createRoundedBackground(pressedColor, lightenColor(strokeColor), 18));
		drawable.addState(new int[0],
				createRoundedBackground(fillColor, strokeColor, 18));
		return drawable;
	}

	private GradientDrawable createRoundedBackground(int fillColor, int strokeColor,
			int radiusDp)
	{
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(fillColor);
		drawable.setStroke(dp(1), strokeColor);
		// The stroke width and radius are given in dp and converted to pixels.
		drawable.setCornerRadius(dp(radiusDp));
		return drawable;
	}

	private int lightenColor(int color)
	{
		// Adds 24 to each channel, capped at 255: rgb(73,125,145) becomes rgb(97,149,169).
		// Color.rgb makes the result fully opaque.
		int red = Math.min(255, Color.red(color) + 24);
		int green = Math.min(255, Color.green(color) + 24);
		int blue = Math.min(255, Color.blue(color) + 24);
		return Color.rgb(red, green, blue);
	}
}
