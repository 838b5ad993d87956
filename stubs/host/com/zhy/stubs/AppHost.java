/*
 * The app's host for the README's start command (Robolectric stands in for the device): serves
 * the update-server stand-in, launches the manifest's launcher activity as a new user would, lets
 * the app run until it settles, and prints each screen it passes, its toasts, and what the last
 * screen shows. Run only on request: mvn test -Dtest=AppHost
 */
package com.zhy.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		UpdateServer.start(new File("stubs/update-server"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = null;
		int toasts = 0;
		// The app settles when no screen is started for two seconds.
		for (long quietSince = System.currentTimeMillis(); System.currentTimeMillis() - quietSince < 2000;) {
			if (intent != null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				screen = Robolectric.buildActivity(type, intent).setup().get();
				System.out.println("screen: " + type.getSimpleName());
				quietSince = System.currentTimeMillis();
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			intent = shadowOf(app).getNextStartedActivity();
		}
		List<String> shown = new ArrayList<String>();
		describe(screen.getWindow().getDecorView(), shown);
		System.out.println("landed on " + screen.getClass().getSimpleName() + ", showing: " + shown);
	}

	private static void describe(View view, List<String> shown) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		} else if (view instanceof TextView) {
			shown.add(((TextView) view).getText().toString());
		} else if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				describe(list.getAdapter().getView(i, null, list), shown);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}
}
