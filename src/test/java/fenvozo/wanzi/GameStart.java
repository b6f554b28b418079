package fenvozo.wanzi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the game as a phone would, with HostTest doing the host's part (screen, device
 * id, media, sensor, the game server stand-in, frames), launching Logo from the launcher Intent
 * and following each screen that the game starts. Each screen is saved as a PNG under
 * target/screens/ once its fade-in is over, and the run stops at the first screen that waits for
 * the player. The README's start command runs it; the test command does not.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart extends HostTest {

	@Test
	public void start() throws Exception {
		File screens = new File("target/screens");
		screens.mkdirs();
		Activity screen = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		for (int n = 1; screen != null; n++) {
			for (int i = 0; i < 300 && !fadedIn(screen); i++) {
				frames(screen, 1);
			}
			Bitmap shot = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
			screen.getWindow().getDecorView().draw(new Canvas(shot));
			File png = new File(screens, n + "-" + screen.getClass().getSimpleName() + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println(png.getPath());
			Intent next = nextStarted();
			for (int i = 0; i < 300 && next == null; i++) {
				frames(screen, 1);
				next = nextStarted();
			}
			screen = next == null ? null : follow(next);
		}
	}

	/** Whether the screen's fade-in is over: Logo's cover is off, the others' uFadeing is back at 0. */
	static boolean fadedIn(Activity screen) {
		if (screen instanceof Logo) {
			return ((Logo) screen).uKeepTime > 0;
		}
		try {
			Field fading = screen.getClass().getDeclaredField("uFadeing");
			fading.setAccessible(true);
			return fading.getInt(screen) == 0;
		} catch (ReflectiveOperationException e) {
			return true;
		}
	}
}
