package util;

/**
 * Editing rules for a calculator expression as it is shown: numbers with the locale's decimal
 * separator and the operators "+", "−" (U+2212), "×" and "÷". A "−" at the start or right after
 * another operator is the sign of the operand that follows it, as in "−5×−3".
 */
public class ExpressionUtils {
    private static final String OPERATORS = "+−×÷";

    /**
     * The operator and operand that end an expression, repeated by a second equals.
     */
    public static class ExpressionPair {
        private final String operator;
        private final String operand;

        public ExpressionPair(String operator, String operand) {
            this.operator = operator;
            this.operand = operand;
        }

        public String getOperator() {
            return operator;
        }

        public String getOperand() {
            return operand;
        }
    }

    private static boolean isOperator(char c) {
        return OPERATORS.indexOf(c) >= 0;
    }

    public static boolean endsWithOperator(String expression) {
        return !expression.isEmpty() && isOperator(expression.charAt(expression.length() - 1));
    }

    /**
     * Where the last operand, its sign included, begins: just after the last operator that is not
     * a sign, or 0. "12+−3" gives 3; "12+" gives 3, its length.
     */
    public static int lastOperandStart(String expression) {
        for (int i = expression.length() - 1; i > 0; i--) {
            if (isOperator(expression.charAt(i)) && !isOperator(expression.charAt(i - 1))) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Adds the separator to the last operand, as "0," where there is none yet; an operand that
     * already has one is left as it is.
     */
    public static String appendDecimalPoint(String expression, char separator) {
        String operand = expression.substring(lastOperandStart(expression));
        if (operand.indexOf(separator) >= 0) {
            return expression;
        }
        boolean noDigits = operand.isEmpty() || operand.equals("−");
        return expression + (noDigits ? "0" : "") + separator;
    }

    /**
     * Adds the operator after the last operand, in place of any operator already at the end. With
     * no operand yet, the expression stays as it is.
     */
    public static String appendOperator(String expression, String operator) {
        int end = expression.length();
        while (end > 0 && isOperator(expression.charAt(end - 1))) {
            end--;
        }
        return end == 0 ? expression : expression.substring(0, end) + operator;
    }

    /**
     * Removes the last operand, or, where the expression ends with an operator, that operator.
     */
    public static String clearEntry(String expression) {
        int start = lastOperandStart(expression);
        if (start < expression.length()) {
            return expression.substring(0, start);
        }
        return expression.substring(0, Math.max(0, expression.length() - 1));
    }

    /**
     * Adds or removes the "−" sign of the last operand; with no operand the expression stays.
     */
    public static String toggleSign(String expression) {
        int start = lastOperandStart(expression);
        if (start == expression.length()) {
            return expression;
        }
        if (expression.charAt(start) == '−') {
            return expression.substring(0, start) + expression.substring(start + 1);
        }
        return expression.substring(0, start) + "−" + expression.substring(start);
    }

    /**
     * The last operand's value divided by 100: "200+10" gives 0.1. Throws NumberFormatException
     * where the operand is no number.
     */
    public static double computePercent(String expression, char separator) {
        String operand = expression.substring(lastOperandStart(expression));
        return Double.parseDouble(toEvaluable(operand, separator)) / 100;
    }

    /**
     * The last operator with the operand after it ("5+3" gives "+" and "3"), or null where there
     * is no operator or nothing follows it.
     */
    public static ExpressionPair findRepeat(String expression) {
        int start = lastOperandStart(expression);
        if (start == 0 || start == expression.length()) {
            return null;
        }
        return new ExpressionPair(expression.substring(start - 1, start), expression.substring(start));
    }

    /**
     * The expression without white space and without a separator at its end ("12+3," gives
     * "12+3"); null gives "".
     */
    public static String clean(String expression) {
        String text = expression == null ? "" : expression.replaceAll("\\s", "");
        if (text.endsWith(".") || text.endsWith(",")) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    /**
     * Whether the expression is complete: operands (each a number, with at most one sign) joined
     * by operators, nothing else. "5+" and "" are not.
     */
    public static boolean isEvaluable(String expression) {
        return expression.matches("(−?(\\d+[.,]?\\d*|[.,]\\d+)[+−×÷])*−?(\\d+[.,]?\\d*|[.,]\\d+)");
    }

    /**
     * The expression as ExpressionEvaluator reads it: ASCII operators and '.' as separator.
     */
    public static String toEvaluable(String expression, char separator) {
        return expression.replace(separator, '.').replace('−', '-').replace('×', '*').replace('÷', '/');
    }

    /**
     * Pasted text as an expression to show, or null where it is none. White space is dropped,
     * "-", "*" and "/" become "−", "×" and "÷", and both '.' and ',' become the separator:
     * "2 * 3" gives "2×3".
     */
    public static String parsePasted(String text, char separator) {
        String expression = text.replaceAll("\\s", "").replace('-', '−').replace('*', '×')
                .replace('/', '÷').replace('.', separator).replace(',', separator);
        return isEvaluable(expression) ? expression : null;
    }
}
