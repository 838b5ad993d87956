package com.zhy.mobilesoft0411;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** Job 1: from the launcher to the home grid of nine screens. */
public class StartTest extends AppTestCase {

	@Test
	public void splashDownloadsAddressDataThenLandsOnGridOfNine() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> splash.isFinishing());
		assertEquals(new File("stubs/update-server/address.db").length(),
				new File(SDCARD, "address.db").length());

		MainActivity main = startNext(splash, MainActivity.class);
		GridView grid = main.findViewById(R.id.main_gv);
		assertEquals(9, grid.getAdapter().getCount());

		grid.performItemClick(null, 7, 7);
		MainHighToolsActivity tools = startNext(main, MainHighToolsActivity.class);
		assertEquals("(未设置)", ((android.widget.TextView) tools.findViewById(R.id.high_tool_tv_ip_prefix)).getText());
	}
}
