package org.renvaren.app.android.common.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import app.AppTestBase;
import app.ui.AppContext;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import feeds.FeedList;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FeedRefreshWorkerTest extends AppTestBase {
    private static final String DATE = "Wed, 21 Oct 2015 07:28:00 GMT";
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /**
     * Feed "a" gives an ETag, the others a Last-Modified date; a request that sends either back
     * gets 304; "fail" answers 500. Each request is noted with the validators it sent.
     */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Headers in = exchange.getRequestHeaders();
            requests.add(path + " " + in.getFirst("If-None-Match") + " " + in.getFirst("If-Modified-Since"));
            boolean same = "\"1\"".equals(in.getFirst("If-None-Match")) || DATE.equals(in.getFirst("If-Modified-Since"));
            exchange.getResponseHeaders().add(path.equals("/a") ? "ETag" : "Last-Modified", path.equals("/a") ? "\"1\"" : DATE);
            exchange.sendResponseHeaders(path.equals("/fail") ? 500 : same ? 304 : 200, same ? -1 : path.length());
            if (!same) {
                exchange.getResponseBody().write(path.getBytes());
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void writeFeeds(String... ids) throws Exception {
        JSONArray feeds = new JSONArray();
        for (String id : ids) {
            String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/" + id;
            feeds.put(new JSONObject().put("id", id).put("url", url));
        }
        writeData(shippedData().put("feeds", feeds).toString());
    }

    private static long lastRefresh() {
        return context().getSharedPreferences("feed_refresh", 0).getLong("last_refresh_ms", 0);
    }

    private static WorkInfo scheduled() {
        try {
            return WorkManager.getInstance(context()).getWorkInfosForUniqueWork(AppContext.FEED_REFRESH_WORK).get().get(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the refresh that the app scheduled at its start run; gives its run attempt count after
     * (0 unless it asked for a retry). Work starts on the main looper, so it stays RUNNING until
     * the looper runs.
     */
    private static int runScheduled() throws Exception {
        for (int i = 0; scheduled().getState() != WorkInfo.State.RUNNING; i++) {
            assertTrue(i < 1000);
            Thread.sleep(10);
        }
        waitFor(() -> scheduled().getState() != WorkInfo.State.RUNNING);
        return scheduled().getRunAttemptCount();
    }

    /** Runs the refresh again at once, as WorkManager would, and gives its result. */
    private static Result runAgain() throws Exception {
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, List.of(), null, 0,
                null, null, null, null, null);
        return new FeedRefreshWorker(context(), params).startWork().get(10, TimeUnit.SECONDS);
    }

    /**
     * The refresh the app scheduled fetches both feeds and saves its time; run again at
     * once it is skipped; once due again, each feed sends its validators back and, answered 304,
     * keeps its text.
     */
    @Test
    public void scheduledRefreshFetchesEachFeed() throws Exception {
        writeFeeds("a", "b");
        assertEquals(0, runScheduled());
        assertEquals(Set.of("/a null null", "/b null null"), Set.copyOf(requests));
        assertTrue(lastRefresh() > 0);

        assertEquals(Result.success(), runAgain());
        assertEquals(2, requests.size());

        context().getSharedPreferences("feed_refresh", 0).edit().clear().commit();
        assertEquals(Result.success(), runAgain());
        assertEquals(Set.of("/a \"1\" null", "/b null " + DATE), Set.copyOf(requests.subList(2, 4)));
        FeedList feeds = ((AppContext) context()).getAppDefinition().getFeeds();
        assertEquals("/a", feeds.get(0).getContent());
        assertEquals("/b", feeds.get(1).getContent());
        assertTrue(lastRefresh() > 0);
    }

    @Test
    public void aFailingFeedRetries() throws Exception {
        writeFeeds("a", "fail");
        assertEquals(Result.retry(), runAgain());
        assertEquals(0, lastRefresh());
    }

    /**
     * Data that cannot be loaded asks for a retry; once it loads with no feeds the refresh
     * succeeds and saves no time, so the next run checks again.
     */
    @Test
    public void retriesUntilTheDataLoads() throws Exception {
        writeData("{ not json");
        assertEquals(Result.retry(), runAgain());
        writeData(shippedData().toString());
        assertEquals(Result.success(), runAgain());
        assertEquals(0, lastRefresh());
    }
}
