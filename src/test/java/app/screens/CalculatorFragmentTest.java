/*
 * Drives the calculator screen hosted in the app's launcher activity, first with its buttons and
 * then with key events built from the virtual keyboard map. After each step it checks the edit and
 * result fields, and at the end the expressions the listener received. It finishes by removing the
 * screen while work posted by a key is still pending.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.TextView;

import app.AppTestBase;
import app.ui.IdRes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CalculatorFragmentTest extends AppTestBase {
    private CalculatorFragment fragment;

    private String text(int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    private void press(int... ids) {
        for (int id : ids) {
            fragment.requireView().findViewById(id).performClick();
        }
    }

    /**
     * Types the characters as a hardware keyboard does, Shift included, into the activity, the
     * screen updating between keys.
     */
    private void type(String keys) {
        // Each character becomes its key events. Idling the main looper after each one lets posted
        // updates run before the next key.
        for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(keys.toCharArray())) {
            fragment.requireActivity().dispatchKeyEvent(event);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The calculator hosted in the app's activity, by its buttons and by hardware keys.
     */
    @Test
    public void calculatesByButtonsAndKeys() throws Exception {
        List<String> heard = new ArrayList<>();
        fragment = CalculatorFragment.newInstance();
        // The listener records each expression it receives, and the list is compared at the end.
        fragment.setListener(heard::add);
        host(fragment);
        shadowOf(Looper.getMainLooper()).idle();

        // Multiplication binds first, so 12+3×4 shows 24 in the result; = then moves 24 into the
        // edit field.
        press(IdRes.button1, IdRes.button2, IdRes.button_plus, IdRes.button3, IdRes.button_multiply, IdRes.button4);
        assertEquals("24", text(IdRes.text_result));
        press(IdRes.button_equals);
        assertEquals("24", text(IdRes.text_edit));

        // A newline acts as =, giving 8. Another = on the bare 8 gives 11, so the last +3 is
        // applied again, and the listener hears "8".
        type("5+3\n");
        assertEquals("8", text(IdRes.text_edit));
        type("=");
        assertEquals("11", text(IdRes.text_edit));
        // 50% becomes 0.5. The sign change negates the last operand, so 11×−0.5 gives −5.5,
        // written with the minus-sign character.
        type("*50%");
        assertEquals("11×0.5", text(IdRes.text_edit));
        press(IdRes.button_change_sign);
        assertEquals("−5.5", text(IdRes.text_result));
        type("=");
        assertEquals("−5.5", text(IdRes.text_edit));

        // Dividing by zero puts a message in the result. Backspace leaves 7÷ with an empty result,
        // and = on that reports an invalid expression while 7÷ is still heard.
        type("7/0");
        assertEquals("Cannot divide by zero", text(IdRes.text_result));
        press(IdRes.button_backspace);
        assertEquals("", text(IdRes.text_result));
        type("=");
        assertEquals("Invalid expression", text(IdRes.text_result));
        assertEquals(Arrays.asList("12+3×4", "5+3", "8", "11×−0.5", "7÷"), heard);

        // The screen goes before the scroll that a key posted has run.
        press(IdRes.button5);
        // commitNow removes the screen before the idle runs the posted scroll.
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
