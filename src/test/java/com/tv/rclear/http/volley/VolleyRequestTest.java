package com.tv.rclear.http.volley;

import static com.tv.rclear.AppDriver.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Base64;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VolleyRequestTest {
	private static final String HOST = "http://service.tvapp.example";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StandInServer server;

	static class Result<T> implements VolleyRequest.Callback<T> {
		/**
		 * Volatile, so values written by the delivery side are visible to the polling test thread.
		 */
		volatile T response;
		volatile VolleyError error;

		@Override
		public void onResponse(T response) {
			this.response = response;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			this.error = error;
		}

		/**
		 * True once either outcome has arrived.
		 */
		boolean done() {
			return response != null || error != null;
		}
	}

	@Before
	public void setUp() throws Exception {
		resetSingletons();
		// Request paths are looked up under this files folder: list.json here is fetched as
		// /list.json.
		File files = folder.newFolder("files");
		Files.write(new File(files, "list.json").toPath(), "[1, 2, 3]".getBytes());
		Files.write(new File(files, "item.json").toPath(), "{\"name\": \"tv\"}".getBytes());
		// A PNG whose width the image request must report as 1.
		Files.write(new File(files, "logo.png").toPath(), Base64.decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==", Base64.DEFAULT));
		server = startServer(folder.getRoot());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * lastHeaders holds only the most recent request, so this runs after each request to check
	 * that kind of request.
	 */
	private void assertAppHeaders() {
		assertEquals(Build.MODEL, server.lastHeaders.getFirst("X-Device"));
		assertEquals("1.0", server.lastHeaders.getFirst("X-VersionName"));
		assertEquals("1", server.lastHeaders.getFirst("X-VersionCode"));
		assertEquals("rclear", server.lastHeaders.getFirst("X-Channel"));
	}

	@Test
	public void requestsCarryTheAppHeadersAndReachTheCallback() throws Exception {
		Result<JSONArray> array = new Result<JSONArray>();
		VolleyRequest.getInstance().requestJsonArray(HOST + "/list.json", array);
		assertTrue(waitFor(array::done, 10000));
		assertEquals(3, array.response.length());
		assertAppHeaders();

		Result<JSONObject> object = new Result<JSONObject>();
		VolleyRequest.getInstance().requestJsonObject(HOST + "/item.json", object);
		assertTrue(waitFor(object::done, 10000));
		assertEquals("tv", object.response.getString("name"));
		assertAppHeaders();

		Result<Bitmap> image = new Result<Bitmap>();
		VolleyRequest.getInstance().requestImage(HOST + "/logo.png", image);
		assertTrue(waitFor(image::done, 10000));
		assertEquals(1, image.response.getWidth());
		assertAppHeaders();
	}

	@Test
	public void failuresReachOnErrorResponse() throws Exception {
		Result<String> missing = new Result<String>();
		// A missing file, with a query string attached, must reach the error callback and leave no
		// response.
		VolleyRequest.getInstance().requestString(HOST + "/missing?page=2", missing);
		assertTrue(waitFor(missing::done, 10000));
		assertNotNull(missing.error);
		assertNull(missing.response);

		Result<JSONObject> notJson = new Result<JSONObject>();
		// list.json holds an array, so reading it as an object fails, and the parse failure also
		// reaches onErrorResponse.
		VolleyRequest.getInstance().requestJsonObject(HOST + "/list.json", notJson);
		assertTrue(waitFor(notJson::done, 10000));
		assertNotNull(notJson.error);
	}
}
