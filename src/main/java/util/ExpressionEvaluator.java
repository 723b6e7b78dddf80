package util;

/**
 * Evaluates an arithmetic expression of numbers ('.' as decimal separator) joined by "+", "-",
 * "*" and "/", with "*" and "/" before "+" and "-", left to right; a "-" before a number is its
 * sign. Division by zero gives an infinite value, or NaN for 0/0.
 */
public class ExpressionEvaluator {
    private final String text;
    private int position;

    private ExpressionEvaluator(String text) {
        this.text = text;
    }

    /**
     * Throws IllegalArgumentException where the text is no such expression.
     */
    public static double evaluate(String expression) {
        ExpressionEvaluator evaluator = new ExpressionEvaluator(expression);
        double value = evaluator.sum();
        if (evaluator.position < expression.length()) {
            throw new IllegalArgumentException("Unexpected '" + expression.charAt(evaluator.position)
                    + "' at " + evaluator.position + " in " + expression);
        }
        return value;
    }

    private double sum() {
        double value = product();
        while (position < text.length() && (peek() == '+' || peek() == '-')) {
            value = text.charAt(position++) == '+' ? value + product() : value - product();
        }
        return value;
    }

    private double product() {
        double value = operand();
        while (position < text.length() && (peek() == '*' || peek() == '/')) {
            value = text.charAt(position++) == '*' ? value * operand() : value / operand();
        }
        return value;
    }

    private double operand() {
        boolean negative = position < text.length() && peek() == '-';
        if (negative) {
            position++;
        }
        int start = position;
        while (position < text.length() && (peek() >= '0' && peek() <= '9' || peek() == '.')) {
            position++;
        }
        String number = text.substring(start, position);
        if (number.isEmpty() || number.equals(".") || number.indexOf('.') != number.lastIndexOf('.')) {
            throw new IllegalArgumentException("No number at " + start + " in " + text);
        }
        double value = Double.parseDouble(number);
        return negative ? -value : value;
    }

    private char peek() {
        return text.charAt(position);
    }
}
