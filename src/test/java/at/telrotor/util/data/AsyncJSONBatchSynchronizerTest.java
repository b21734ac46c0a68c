/*
 * Checks that a batch of queries hands each answer to the callback it was added with, in the order
 * the items were added. The final callback runs once, after all of them. This holds also when an
 * answer is a service error, a JSON array or no JSON at all. Each callback only appends a line to
 * calls, so each test compares a single list.
 */
package at.telrotor.util.data;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import at.soltenex.app.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AsyncJSONBatchSynchronizerTest {

    /**
     * A shared log of every callback, in call order. JUnit makes a fresh instance for each test
     * method, so the two tests never see each other's entries.
     */
    private final List<String> calls = new ArrayList<String>();

    private IAsyncJSONCallback record(final String name) {
        return new AAsyncJSONCallback() {
            @Override
            public void acceptJSONObject(JSONObject object) {
                JSONArray found = object == null ? null : object.optJSONArray("SearchResult");
                // An object answer logs name:ErrorNo:size of its SearchResult, with '-' when there
                // is no such array, e.g. "graz:0:1". A null object logs the bare name. The
                // expected lists show that the final callback and the answer that is not JSON both
                // arrive this way.
                calls.add(name + (object == null ? "" : ":" + object.optInt("ErrorNo") + ":" + (found == null ? "-" : found.length())));
            }

            @Override
            public void acceptJSONArray(JSONArray array) {
                calls.add(name + " array");
            }
        };
    }

    @Test
    public void eachQueryToItsCallbackThenTheFinalOneOnce() throws Exception {
        StandIn.start();
        AsyncJSONBatchSynchronizer batch = new AsyncJSONBatchSynchronizer();
        batch.addBatchItem(new URL("http://app.weather.example/v10/getSearchText/1/wien"), record("wien"));
        batch.addBatchItem(new URL("http://app.weather.example/v10/getSearchText/1/graz"), record("graz"));
        // A mistaken query: the service answers with its error, which still ends that query.
        batch.addBatchItem(new URL("http://app.weather.example/v10/getSearchTxt/1/linz"), record("typo"));
        batch.runBatch(record("final"));
        // runBatch only starts the work: no callback has run when it returns.
        assertEquals(0, calls.size());

        // The expected list fixes the callbacks to the order of addBatchItem, with "final" last
        // and logged once.
        StandIn.settle(0);
        assertEquals(Arrays.asList("wien:0:6", "graz:0:1", "typo:1:-", "final"), calls);
    }

    @Test
    public void anArrayAnswerAndOneThatIsNoJSONEndTheirQueriesToo() throws Exception {
        StandIn.start();
        File list = File.createTempFile("list", ".json"), page = File.createTempFile("page", ".html");
        Files.writeString(list.toPath(), "[16670, 18220]");
        Files.writeString(page.toPath(), "<html>Wartung</html>");
        AsyncJSONBatchSynchronizer batch = new AsyncJSONBatchSynchronizer();
        batch.addBatchItem(list.toURI().toURL(), record("list"));
        batch.addBatchItem(page.toURI().toURL(), record("page"));
        batch.addBatchItem(new URL("http://app.weather.example/v10/getSearchText/1/graz"), record("graz"));
        batch.runBatch(record("final"));

        StandIn.settle(0);
        assertEquals(Arrays.asList("list array", "page", "graz:0:1", "final"), calls);
    }
}
