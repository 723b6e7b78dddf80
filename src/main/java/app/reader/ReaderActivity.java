package app.reader;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import files.PathUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import scripture.Book;
import scripture.BookCollection;
import scripture.Chapter;

/**
 * The reader's screen: loads the reader data, then shows the first chapter of the first book.
 */
public class ReaderActivity extends BaseReaderActivity {
    private TextView textView;
    private boolean started = false;
    private boolean inSession = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
        new LoadTask().execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        beginSession();
    }

    @Override
    protected void onStop() {
        started = false;
        if (inSession) {
            inSession = false;
            endAnalyticsSession();
        }
        super.onStop();
    }

    /**
     * The analytics session runs while the screen is started, once the data (which says whether
     * analytics is on) has loaded.
     */
    private void beginSession() {
        if (started && !inSession && isBookLoaded()) {
            inSession = true;
            beginAnalyticsSession();
        }
    }

    @Override
    protected void onDataReady() {
        beginSession();
        BookCollection collection = getReaderSession().getCollections().get(0);
        showPassage(collection, collection.getBooks().get(0).getChapters().get(0), 0);
    }

    /**
     * Shows the chapter, the index-th of its book. A chapter whose text is not in the data but
     * whose address is gets its text over HTTP first.
     */
    public void showPassage(BookCollection collection, Chapter passage, int index) {
        if (passage.getText() == null && passage.getUrl() != null) {
            requestPassage(passage, new ResultCallback(this, collection, passage, index));
            return;
        }
        Book book = passage.getBook();
        setTitle(book.getName() + " " + passage.getNumberString());
        textView.setText(passage.getText());
        trackScreenView(book, passage);
    }

    /**
     * A short message; a duration of 0 or more shows it longer.
     */
    public void showMessage(String message, int duration) {
        Toast.makeText(this, message, duration >= 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches the chapter's text off the UI thread, stores it in the chapter and tells the
     * listener how the request ended.
     */
    private void requestPassage(Chapter passage, ResultCallback listener) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(passage.getUrl()).openConnection();
                int status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    listener.onResponseError("HTTP " + status + " " + connection.getResponseMessage());
                    return;
                }
                try (InputStream in = connection.getInputStream()) {
                    passage.setText(PathUtils.readText(in));
                }
                listener.onResponseSuccess(passage.getText());
            } catch (IOException e) {
                listener.onFailure(e.getMessage());
            }
        }).start();
    }
}
