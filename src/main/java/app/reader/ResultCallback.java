/*
 * Network response listener that carries a collection, chapter and index from the request and
 * moves each outcome onto the activity's UI thread. Success shows that passage, while failures and
 * error responses show the message unless it is empty.
 */
package app.reader;

import util.StringUtils;

import net.ResponseListener;

import scripture.BookCollection;
import scripture.Chapter;

class ResultCallback implements ResponseListener {

    /**
     * These fields are set at construction and are final, so one callback always targets the same
     * activity and passage.
     */
    final ReaderActivity activity;
    final BookCollection collection;
    final Chapter passage;
    final int index;

    ResultCallback(ReaderActivity activity, BookCollection collection, Chapter passage, int index) {
        this.activity = activity;
        this.collection = collection;
        this.passage = passage;
        this.index = index;
    }

    @Override
    public void onFailure(final String message) {
        activity.runOnUiThread(() -> {
            if (StringUtils.isNotEmpty(message)) {
                activity.showMessage(message, -1);
            }
        });
    }

    @Override
    public void onResponseSuccess(final String message) {
        // Uses the collection, passage and index captured at construction, not anything from the
        // response message.
        activity.runOnUiThread(() -> activity.showPassage(collection, passage, index));
    }

    @Override
    public void onResponseError(final String message) {
        // Handled the same way as onFailure; an empty message shows nothing.
        activity.runOnUiThread(() -> {
            if (StringUtils.isNotEmpty(message)) {
                activity.showMessage(message, -1);
            }
        });
    }
}
