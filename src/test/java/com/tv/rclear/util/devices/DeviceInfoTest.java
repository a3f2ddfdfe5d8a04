/*
 * Checks DeviceInfoManager's device readings and size formatting, the JSON parsing of
 * DeviceInfoBean and DeviceInfoItemBean, and SDcardListener's reports of new files. The readings
 * run against Robolectric's shadows, with ShadowStatFs giving the data directory fixed block
 * counts; the listener test watches a real temporary folder.
 */
package com.tv.rclear.util.devices;

import static org.junit.Assert.*;

import android.os.Environment;
import android.os.FileObserver;

import com.tv.rclear.cacheclear.SDcardListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readingsOfTheDevice() {
		assertTrue(DeviceInfoManager.getDeviceSdkInfo().startsWith("Android "));
		assertNotNull(DeviceInfoManager.getDeviceName());
		assertTrue(Integer.parseInt(DeviceInfoManager.getCpuCount()) >= 0);
		// Registers 1000 total blocks with 10 free and 10 available; the expected value is total
		// blocks times block size, so the storage reading is the total, not the free space.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 10, 10);
		assertEquals(1000L * ShadowStatFs.BLOCK_SIZE, DeviceInfoManager.getDeviceSystemStorage());
		// Under Robolectric the CPU reading yields two entries.
		assertEquals(2, DeviceInfoManager.getCPUInfos().length);
		assertFalse(DeviceInfoManager.checkDeviceSupportGpu(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void fileSizesTakeTheLargestUnit() {
		// Zero gets its own short form without decimals.
		assertEquals("0M", DeviceInfoManager.FormetFileSize(0));
		assertEquals("512.00B", DeviceInfoManager.FormetFileSize(512));
		// 1536 / 1024 = 1.5 gives 1.50KB; 2147483648 / 1073741824 = 2 gives 2.00GB.
		assertEquals("1.50KB", DeviceInfoManager.FormetFileSize(1536));
		assertEquals("5.00MB", DeviceInfoManager.FormetFileSize(5242880));
		assertEquals("2.00GB", DeviceInfoManager.FormetFileSize(2147483648L));
	}

	@Test
	public void beansParseTheirSectionsAndFailWhole() throws Exception {
		DeviceInfoBean bean = DeviceInfoBean.parseJson(new JSONObject(
				"{\"name\":{\"text\":\"TV\",\"score\":5},\"cpu\":{\"text\":\"4 cores\"},\"gpu\":null}"));
		assertEquals("TV", bean.device_name.text);
		assertEquals(5, bean.device_name.score);
		// A section without a score gets 0.
		assertEquals(0, bean.device_cpu.score);
		assertNull(bean.device_gpu);
		assertNull(bean.device_ram);
		// A section that is not an object fails the whole bean, not just that section.
		assertNull(DeviceInfoBean.parseJson(new JSONObject("{\"name\":\"not an object\"}")));
		assertNull(DeviceInfoBean.parseJson(null));

		// The three entries do not map one to one: one leaves no item and another leaves a null
		// item.
		ArrayList<DeviceInfoItemBean> items = DeviceInfoItemBean.parseJsonArray(new JSONArray("[{\"text\":\"a\"},1,{\"score\":\"x\"}]"));
		assertEquals(2, items.size());
		assertEquals("a", items.get(0).text);
		assertNull(items.get(1));
		assertNull(DeviceInfoItemBean.parseJsonArray(null));
	}

	@Test
	public void sdcardListenerReportsACreatedFile() throws Exception {
		List<String> created = Collections.synchronizedList(new ArrayList<String>());
		SDcardListener listener = new SDcardListener(folder.getRoot().getPath(), created::add);
		listener.startWatching();
		new File(folder.getRoot(), "new.apk").createNewFile();
		// Polls up to 100 × 50 ms = 5 s, because file events arrive asynchronously.
		for (int i = 0; i < 100 && created.isEmpty(); i++) {
			Thread.sleep(50);
		}
		listener.stopWatching();
		assertEquals("[new.apk]", created.toString());
		// Called directly after stopping, a delete event adds nothing: only creations are
		// reported.
		listener.onEvent(FileObserver.DELETE, "gone");
		assertEquals(1, created.size());
	}
}
