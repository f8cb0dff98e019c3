package launcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;

public class FanPageTest extends DeviceTest {
	@Test
	public void findOpensTheFanPageOnTheWebElseInAnAppForFbLinks() throws Exception {
		start();
		String out = run("tap 377 557", "screen");
		assertTrue(out, out.contains("toast: Đang mở fan page"));
		assertTrue(out, out.contains("started: android.intent.action.VIEW https://www.facebook.com/pages/FACEBOOK_PAGE_ID\n"));

		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "fb.app";
		app.activityInfo.name = "fb.app.Page";
		// The shadow package manager now answers this exact intent with the activity fb.app.Page.
		shadowOf(device.foreground().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/FACEBOOK_PAGE_ID")), app);
		out = run("tap 377 557", "screen");
		assertTrue(out, out.contains("started: android.intent.action.VIEW fb://page/FACEBOOK_PAGE_ID\n"));
	}
}
