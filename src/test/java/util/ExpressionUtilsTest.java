/*
 * Tests ExpressionUtils, which edits calculator display text that uses ×, ÷ and − and a chosen
 * decimal separator. It also checks and converts that text into the ASCII form ExpressionEvaluator
 * takes, and turns pasted ASCII back into display form.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static util.ExpressionUtils.*;

import org.junit.Test;

public class ExpressionUtilsTest {
    @Test
    public void editsTheLastOperand() {
        // A sign belongs to its operand: in "12×−3" the last operand starts at index 3, at the
        // minus.
        assertEquals(0, lastOperandStart("−5"));
        assertEquals(3, lastOperandStart("12×−3"));
        // An empty or sign-only operand gets a 0 before the separator. An operand that already has
        // a separator is left as it is.
        assertEquals("0,", appendDecimalPoint("", ','));
        assertEquals("5×−0.", appendDecimalPoint("5×−", '.'));
        assertEquals("1,5+2,", appendDecimalPoint("1,5+2", ','));
        assertEquals("1.5", appendDecimalPoint("1.5", '.'));
        // A new operator replaces a trailing operator together with any sign after it, but a lone
        // leading minus stays.
        assertEquals("5×", appendOperator("5+", "×"));
        assertEquals("5+", appendOperator("5×−", "+"));
        assertEquals("−", appendOperator("−", "+"));
        assertEquals("5−−3", toggleSign("5−3"));
        assertEquals("5×3", toggleSign("5×−3"));
        assertEquals("5+", toggleSign("5+"));
        // clearEntry removes the last operand with its sign; if there is none, it removes the
        // trailing operator.
        assertEquals("12+", clearEntry("12+−3"));
        assertEquals("12", clearEntry("12+"));
        assertEquals("", clearEntry(""));
    }

    @Test
    public void percentAndRepeat() {
        // The percent is the last operand over 100, read with the given separator: 10 gives 0.1,
        // and −1,5 gives −0.015.
        assertEquals(0.1, computePercent("200+10", '.'), 1e-12);
        assertEquals(-0.015, computePercent("2×−1,5", ','), 1e-12);
        assertThrows(NumberFormatException.class, () -> computePercent("5×−", '.'));
        ExpressionPair pair = findRepeat("2+3×−4");
        assertEquals("×", pair.getOperator());
        assertEquals("−4", pair.getOperand());
        assertNull(findRepeat("−5"));
        assertNull(findRepeat("5+"));
    }

    @Test
    public void checksAndConvertsForTheEvaluator() {
        assertEquals("12+3", clean(" 12 + 3,"));
        assertTrue(isEvaluable("−1,5×−2+.5"));
        for (String text : new String[] {"", "5+", "5+×2", "5,,2", "1.2.3", "−−5", "2(3)"}) {
            assertFalse(text, isEvaluable(text));
        }
        // Conversion maps ×, ÷ and − to *, / and -, and the separator to a point.
        assertEquals("-1.5*-2/4+1", toEvaluable("−1,5×−2÷4+1", ','));
        assertEquals("2×3", parsePasted(" 2 * 3\n", '.'));
        // Pasting maps the other way and uses the given separator; text that does not form a full
        // expression gives null.
        assertEquals("1,5÷−2", parsePasted("1.5/-2", ','));
        assertNull(parsePasted("hello", '.'));
        assertNull(parsePasted("5+", '.'));
    }
}
