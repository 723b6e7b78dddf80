// Stand-in for GeckoView's result of work that may finish later (GeckoView, the renderer, is not
// served here). Every result here is already finished when it is handed out, so its consumers run
// at once.
package org.mozilla.geckoview;

public class GeckoResult<T> {
    public interface Consumer<T> {
        void accept(T value);
    }

    private final T value;
    private final Throwable error;

    private GeckoResult(T value, Throwable error) {
        this.value = value;
        this.error = error;
    }

    public static <U> GeckoResult<U> fromValue(U value) {
        return new GeckoResult<>(value, null);
    }

    public static <U> GeckoResult<U> fromException(Throwable error) {
        return new GeckoResult<>(null, error);
    }

    /**
     * Hands the value to the first consumer, or the error to the second; either may be null.
     */
    public void accept(Consumer<T> valueConsumer, Consumer<Throwable> errorConsumer) {
        if (error == null) {
            if (valueConsumer != null) {
                valueConsumer.accept(value);
            }
        } else if (errorConsumer != null) {
            errorConsumer.accept(error);
        }
    }
}
