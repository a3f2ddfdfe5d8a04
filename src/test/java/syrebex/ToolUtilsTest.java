/*
 * Checks the ToolUtils helpers: MD5 of joined text, DES encoding that DesCodeUtil can decode, date
 * formatting, and the network check that counts only a connected Wi-Fi or Ethernet link.
 */
package syrebex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tv.rclear.util.codestring.DesCodeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ToolUtilsTest {

	@Test
	public void md5OfTimeAndContent() {
		// The expected values are the lowercase hex MD5 of "abc" and of empty text, so the two
		// parts are hashed as one joined string.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", ToolUtils.md5("a", "bc"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", ToolUtils.md5("", ""));
	}

	@Test
	public void desEncryptDecodesWithDesCodeUtil() throws Exception {
		String encoded = ToolUtils.desEncrypt("/tvvideo/缓存", "shafamkt");
		assertNotEquals("/tvvideo/缓存", encoded);
		assertEquals("/tvvideo/缓存", DesCodeUtil.decodeValue("shafamkt", encoded));
		// A fixed key gives a fixed encoding, compared after trimming.
		assertEquals("CQawa1FxIq2poTWjVP4NJQ==", ToolUtils.desEncrypt("/tvvideo", "shafamkt").trim());
		try {
			// "short" has five characters, fewer than the eight bytes a DES key takes, so encoding
			// must throw; "shafamkt" has exactly eight.
			ToolUtils.desEncrypt("x", "short");
			fail();
		} catch (Exception expected) {
		}
	}

	@Test
	public void formatsDates() {
		Calendar c = Calendar.getInstance();
		c.set(2016, Calendar.MARCH, 5);
		// Month and day are zero-padded in year-month-day order.
		assertEquals("2016-03-05", ToolUtils.formatDate(c));
	}

	@Test
	public void onlyAConnectedWifiOrEthernetCounts() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each row holds the network type, whether it is connected (1 or 0) and the expected
		// result (1 or 0); a connected mobile link and a disconnected Wi-Fi link both give false.
		int[][] cases = {{ConnectivityManager.TYPE_WIFI, 1, 1}, {ConnectivityManager.TYPE_ETHERNET, 1, 1},
				{ConnectivityManager.TYPE_MOBILE, 1, 0}, {ConnectivityManager.TYPE_WIFI, 0, 0}};
		for (int[] c : cases) {
			boolean connected = c[1] == 1;
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
					connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, c[0], 0, true,
					connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
			assertEquals(c[2] == 1, ToolUtils.isWifiOrEthernetConnected(context));
		}
		// With no active network at all, the check gives false.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(ToolUtils.isWifiOrEthernetConnected(context));
	}
}
