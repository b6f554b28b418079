package fenvozo.wanzi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * The host's part for the tests: a 480x320 landscape screen, the device id, media durations, an
 * orientation sensor, frames drawn by calling the screen's View.draw(Canvas), and the game server
 * stand-in on loopback with MenuUi.urlHead pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public abstract class HostTest {
	static final String MID = "a1b2c3d4e5f6";
	GameServer server;
	HttpServer otherServer;
	Application app;
	final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888));

	@Before
	public void host() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Settings.System.putString(app.getContentResolver(), "android_id", MID);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, MID);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		SensorManager sensors = (SensorManager) app.getSystemService(Activity.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		server = new GameServer(0);
		MenuUi.urlHead = server.url();
		// The game's statics outlive an activity, as in one process; each test starts afresh.
		MenuUi.bPK = false;
		MenuUi.viewDialog = false;
		MenuUi.uEnterType = 0;
		MenuUi.uResultType = 0;
		GamePlay.bDestroy = false;
	}

	@After
	public void stopServer() {
		server.stop();
		if (otherServer != null) {
			otherServer.stop(0);
		}
	}

	/** Points the game at a server that answers every request with the same text. */
	void answerEveryRequestWith(String reply) throws IOException {
		otherServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		otherServer.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		otherServer.start();
		MenuUi.urlHead = "http://127.0.0.1:" + otherServer.getAddress().getPort() + "/";
	}

	static <T extends Activity> T launch(Class<T> type) {
		return start(type).get();
	}

	static <T extends Activity> ActivityController<T> start(Class<T> type) {
		return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup();
	}

	/** The menu after its first run, with a player name saved and its fade-in over. */
	MenuUi menu() {
		MenuUi menu = launch(MenuUi.class);
		MenuUi.mySaveFile.updateData("myName", "Tester");
		nextStarted();
		frames(menu, 10);
		return menu;
	}

	/** The screen that the menu's button at x, y fades to. */
	Activity fromMenu(float x, float y) throws Exception {
		MenuUi menu = menu();
		touch(menu, x, y);
		frames(menu, 20);
		return follow(nextStarted());
	}

	/** Where the game went next: the started Intent's screen. */
	String nextScreen() {
		Intent next = nextStarted();
		return next == null ? null : next.getComponent().getShortClassName().substring(1);
	}

	/** The screen an Intent that the game started opens, launched as the system would. */
	Activity follow(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	static AlertDialog dialog(Activity activity, int id) {
		AlertDialog dialog = (AlertDialog) shadowOf(activity).getDialogById(id);
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	static View screen(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** One frame: the screen's View draws itself, then the main thread runs what was posted. */
	void frames(Activity activity, int count) {
		for (int i = 0; i < count && !activity.isFinishing(); i++) {
			screen(activity).draw(canvas);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Frames until the condition holds, giving the game's server threads time to answer. */
	void framesUntil(Activity activity, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
			if (!activity.isFinishing()) {
				screen(activity).draw(canvas);
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(1);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("the screen never got there");
		}
	}

	/**
	 * Frames until the rankings' load has ended: its last thread done and the screen idle. The
	 * first load reads as idle for a moment after the name update, before its lists arrive.
	 */
	void framesUntilLoaded(GameRank rank) throws InterruptedException {
		Thread[] load = {null};
		framesUntil(rank, () -> {
			if (rank.tServerListener != null) {
				load[0] = rank.tServerListener;
			}
			return load[0] != null && !load[0].isAlive() && rank.tServerListener == null && rank.nVisitServerBegin == 0;
		});
	}

	/** The Back key, pressed and let go, as the system hands it to the screen. */
	static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	static void touch(Activity activity, float x, float y) {
		View view = screen(activity);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** An orientation reading: pitch reaches the game's SensorListener as values[4]. */
	void tilt(float pitch) {
		SensorManager sensors = (SensorManager) app.getSystemService(Activity.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
				sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION), new float[] {0, pitch, 0}).build());
	}
}
