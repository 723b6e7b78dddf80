/*
 * Tests ExpressionEvaluator.evaluate on ASCII expressions: * and / bind before + and −, equal
 * operators work left to right, and a minus may sign a number. Division by zero gives an infinite
 * or NaN double. Malformed text throws IllegalArgumentException.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static util.ExpressionEvaluator.evaluate;

import org.junit.Test;

public class ExpressionEvaluatorTest {
    @Test
    public void multipliesAndDividesBeforeAddingAndSubtracting() {
        assertEquals(24, evaluate("12+3*4"), 0);
        // Left to right: 8/2 = 4, then 4/4 = 1.
        assertEquals(1, evaluate("8/2/4"), 0);
        assertEquals(5, evaluate("10-3-2"), 0);
        assertEquals(-3.5, evaluate("-1.5*2-.5"), 0);
        // The second minus signs the 3, so 5 − (−3) = 8.
        assertEquals(8, evaluate("5--3"), 0);
        assertTrue(Double.isInfinite(evaluate("7/0")));
        assertTrue(Double.isNaN(evaluate("0/0")));
    }

    @Test
    public void rejectsWhatIsNoExpression() {
        // Parentheses, a trailing space and a doubled sign before a number are all rejected.
        for (String text : new String[] {"", "5+", "5++2", "1.2.3", "--5", "2*.", "(5)", "5 "}) {
            assertThrows(text, IllegalArgumentException.class, () -> evaluate(text));
        }
    }
}
