/*
 * Resolves the activity to start, either from the launcher query or from a system property, and
 * builds it through its full start. It then pumps requested services and the main looper for about
 * five seconds before drawing the top window into a bitmap. A showing dialog is drawn in place of
 * the activity.
 */
package com.app.TWcalendarVoice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android's launcher would and writes a screenshot of what shows on top to
 * target/screenshot.png. -Dlaunch.activity=MonthView starts that activity instead, on this month.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
		// The first activity in the package that answers MAIN with LAUNCHER.
		String name = launchers.get(0).activityInfo.name;
		if (System.getProperty("launch.activity") != null) {
			name = "com.app.TWcalendarVoice." + System.getProperty("launch.activity");
		}
		intent.setClassName(RuntimeEnvironment.getApplication(), name);
		// A month view opens on this month, as the year calendar's month label opens it.
		intent.putExtra("year", Util.getYear()).putExtra("month", Util.getMonth());
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
		// Android starts the services the app asks for; the weather reader reports through the
		// main looper.
		for (int i = 0; i < 20; i++) {
			// Twenty rounds of 250 ms give about five seconds for this to settle.
			Host.startRequestedServices();
			Thread.sleep(250);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		View top = (dialog != null && dialog.isShowing()) ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so an unmeasured view still gives a 1 by 1
		// image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(top.getWidth(), 1), Math.max(top.getHeight(), 1), Bitmap.Config.ARGB_8888);
		top.draw(new Canvas(bitmap));
		// Creates target if it is missing, so the file can be written from a clean checkout.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + name + "; screenshot: target/screenshot.png");
	}
}
