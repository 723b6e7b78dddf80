package net;

/**
 * Told how a network request ended.
 */
public interface ResponseListener {
    void onFailure(String message);

    void onResponseSuccess(String message);

    void onResponseError(String message);
}
