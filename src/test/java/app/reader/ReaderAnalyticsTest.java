/*
 * Checks reader analytics. With analytics switched on in the data, each shown passage enqueues
 * unique work named screenevent; the test starts that work directly instead of waiting out its
 * delay, then reads the events recorded by the app's analytics service. Session counts are checked
 * after the activity has been started and destroyed. With the shipped settings, no screen work is
 * enqueued and no session starts.
 */
package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import app.AppTestBase;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.renvaren.app.lib.common.analytics.AnalyticsEvent;
import org.renvaren.app.lib.common.analytics.AnalyticsService;
import org.robolectric.android.controller.ActivityController;

import scripture.Book;
import scripture.BookCollection;

/**
 * Screen views reach analytics through TrackScreenWorker; sessions follow the activity.
 */
public class ReaderAnalyticsTest extends AppTestBase {
    /**
     * Builds a chapter entry whose text is "Text N". A null audio leaves the audio key out, which
     * produces the "none" case.
     */
    private static JSONObject chapter(String number, JSONObject audio) throws Exception {
        JSONObject chapter = new JSONObject().put("number", number).put("text", "Text " + number);
        return audio == null ? chapter : chapter.put("audio", audio);
    }

    /**
     * get blocks until WorkManager answers with the work under the screen-view name.
     */
    private static List<WorkInfo> screenWork() throws Exception {
        return WorkManager.getInstance(context()).getWorkInfosForUniqueWork("screenevent").get();
    }

    private static AnalyticsService service() {
        return ((ReaderApplication) context()).getAnalytics().getService();
    }

    /**
     * Runs the pending screen-view work now, as if its delay had passed.
     */
    private static void runScreenWork(int events) throws Exception {
        // The work is queued after the passage is shown, so the test waits until it is enqueued.
        // The supplier cannot throw checked exceptions, so a failure of the future is rethrown as
        // an assertion error.
        waitFor(() -> {
            try {
                return !screenWork().isEmpty() && screenWork().get(0).getState() == WorkInfo.State.ENQUEUED;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Starting the work by id through the processor runs it now, as if its delay had passed.
        // The work runs asynchronously, so the second wait counts the recorded events.
        WorkManagerImpl.getInstance(context()).getProcessor().startWork(screenWork().get(0).getId().toString());
        waitFor(() -> service().getEvents().size() == events);
    }

    @Test
    public void screenViewsAndSessionsAreReported() throws Exception {
        JSONObject data = shippedData();
        data.getJSONObject("settings").put("analytics", "true");
        // Genesis gets an audio source for its book. Its first chapter has audio with no dam-id of
        // its own, so it reports SRC1.
        data.put("audio-sources", new JSONArray().put(new JSONObject().put("book", "GEN").put("dam-id", "SRC1")));
        JSONArray chapters = data.getJSONArray("collections").getJSONObject(0)
                .getJSONArray("books").getJSONObject(0).getJSONArray("chapters");
        chapters.put(0, chapter("1", new JSONObject()));
        // Exodus covers the other cases. Chapter 1 has its own dam-id, INFO1. Chapter 2 has empty
        // audio and no source for its book, giving "unknown". Chapter 3 has no audio, giving
        // "none".
        data.getJSONArray("collections").getJSONObject(0).getJSONArray("books").put(new JSONObject()
                .put("id", "EXO").put("abbrev", "Exo").put("name", "Exodus").put("chapters", new JSONArray()
                        .put(chapter("1", new JSONObject().put("dam-id", "INFO1")))
                        .put(chapter("2", new JSONObject()))
                        .put(chapter("3", null))));
        writeData(data.toString());

        ActivityController<?> controller = startLauncher();
        ReaderActivity activity = (ReaderActivity) controller.get();
        // The passage shown at start gives the first event, and each showPassage in the loop adds
        // one, so the loop ends with four.
        runScreenWork(1);
        BookCollection collection = activity.getReaderSession().getCollections().get(0);
        Book exodus = collection.getBooks().get(1);
        for (int i = 0; i < 3; i++) {
            activity.showPassage(collection, exodus.getChapters().get(i), i);
            runScreenWork(i + 2);
        }
        // Pausing, stopping and destroying the activity ends the session that its start opened.
        controller.pause().stop().destroy();

        List<AnalyticsEvent> events = service().getEvents();
        assertEquals("{screenName=GEN, bookCol=C01, bookId=GEN, bookAbbrev=Gen, chapter=1, damId=SRC1}",
                events.get(0).getAttributes().toString());
        assertEquals("screen-view", events.get(1).getName());
        assertEquals("INFO1", events.get(1).getAttributes().get("damId"));
        assertEquals("unknown", events.get(2).getAttributes().get("damId"));
        assertEquals("none", events.get(3).getAttributes().get("damId"));
        assertEquals("3", events.get(3).getAttributes().get("chapter"));
        assertEquals(1, service().getSessionsStarted());
        assertEquals(1, service().getSessionsEnded());
    }

    @Test
    public void nothingIsReportedWithAnalyticsOff() throws Exception {
        ReaderActivity activity = (ReaderActivity) startLauncher().get();
        // Waiting for the book and the title lets the point where work would be enqueued pass
        // before checking that none was.
        waitFor(activity::isBookLoaded);
        waitFor(() -> activity.getTitle().toString().equals("Genesis 1"));
        assertTrue(screenWork().isEmpty());
        assertEquals(0, service().getSessionsStarted());
    }
}
