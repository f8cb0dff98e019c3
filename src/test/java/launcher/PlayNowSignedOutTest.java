/*
 * Checks play now with no Facebook user: the sign-in fails, the app says so, and no activity
 * starts.
 */
package launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.samples.sessionlogin.LoginNewToShareGame;

import org.junit.Test;

import ths.study.ths_demo.MainActivity;

public class PlayNowSignedOutTest extends DeviceTest {
	@Test
	public void playNowWithNoFacebookUserSaysSignInIsNeededAndStartsNothing() throws Exception {
		// With facebook.user unset, the sign-in has no user and fails.
		System.clearProperty("facebook.user");
		start();
		String out = run("tap 145 554", "screen");
		assertTrue(out, out.contains("toast: Đang kết nối tới Facebook...\ntoast: Bạn phải đăng nhập facebook trước đã!\n"));
		assertFalse(out, out.contains("started:"));
		// The sign-in activity stays in front after the failure.
		assertTrue(device.foreground() instanceof LoginNewToShareGame);

		// The failed sign-in frees the launcher's buttons again.
		run("tap 377 475");
		assertTrue(device.foreground() instanceof MainActivity);
	}
}
