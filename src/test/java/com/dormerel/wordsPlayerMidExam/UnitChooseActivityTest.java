/*
 * Drives the unit list screen against a local HTTP server whose responses each test chooses
 * through serve. setUp empties the download folder, sets the AppConnect points to zero and points
 * the screen at the server through the wordsmidIp system property; open then waits until the
 * screen has read that address. A download starts with a click on a row button and then on the
 * dialog's positive button, and the result is read from the toast shown when the download thread
 * finishes.
 */
package com.dormerel.wordsPlayerMidExam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.common.BCconstant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.waps.AppConnect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class UnitChooseActivityTest {

	//本机上的下载服务器：路径 -> 文件内容
	private final HashMap<String, byte[]> served = new HashMap<String, byte[]>();
	/**
	 * Created in setUp and stopped in tearDown, so each test gets its own server.
	 */
	private HttpServer server;

	//清空下载目录，各测试互不影响
	static void clearWordsDir() {
		// Static so that the other test classes can reuse it before their own runs.
		File dir = new File(BCconstant.WORDS_DIR_PATH);
		dir.mkdirs();
		for (File file : dir.listFiles()) {
			file.delete();
		}
	}

	@Before
	public void setUp() throws IOException {
		clearWordsDir();
		// Every test starts with zero points, so only the free downloads succeed unless a test
		// grants more.
		AppConnect.getInstance(null).setPoints(0);
		// Port 0 lets the system pick a free port, which is read back for the property below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = served.get(exchange.getRequestURI().getPath());
				// An unknown path gets 404 with length -1, meaning no body; a known path gets 200
				// with the exact byte count.
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					exchange.getResponseBody().write(body);
				}
				exchange.close();
			}
		});
		server.start();
		// Set after start so that the real port is known.
		System.setProperty("wordsmidIp", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void tearDown() {
		server.stop(0);
		// Clearing the property keeps a stale port out of later tests.
		System.clearProperty("wordsmidIp");
	}

	private void serve(int term, int unit, String txt, int mp3Size) {
		// For example, serve(1, 0, ...) publishes /englishmidexam/term1/unit0.txt and
		// /englishmidexam/term1/unit0.mp3.
		String path = "/englishmidexam/term" + term + "/unit" + unit;
		served.put(path + ".txt", txt.getBytes());
		// The recording is mp3Size zero bytes; the tests vary only its length.
		served.put(path + ".mp3", new byte[mp3Size]);
	}

	static ActivityController<UnitChooseActivity> open(int term) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnitChooseActivity.class).putExtra("termIndex", term);
		ActivityController<UnitChooseActivity> controller = Robolectric.buildActivity(UnitChooseActivity.class, intent).setup().visible();
		// Idling the main looper runs the work posted during setup, such as a dialog shown on
		// open.
		shadowOf(Looper.getMainLooper()).idle();
		//等取到服务器地址，否则会用代码里的默认地址
		for (int i = 0; i < 500 && controller.get().ip == null && System.getProperty("wordsmidIp") != null; i++) {
			// Waits at most 500 × 10 ms, which is five seconds, and not at all when no server
			// property is set.
			Thread.sleep(10);
		}
		return controller;
	}

	private static View button(UnitChooseActivity activity, int unit, int id) {
		// getChildAt counts visible rows, so the unit must be on screen with the list scrolled to
		// the top.
		return ((ListView) activity.findViewById(R.id.unit_view_list)).getChildAt(unit).findViewById(id);
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	//点击对话框的按钮，等下载线程的结果提示
	private static String clickAndWait(AlertDialog dialog) throws InterruptedException {
		int shown = ShadowToast.shownToastCount();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Polls for up to 1000 × 10 ms, ten seconds, idling the looper each round so a toast
		// posted from the download thread gets shown.
		for (int i = 0; i < 1000 && ShadowToast.shownToastCount() == shown; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private static String download(UnitChooseActivity activity, int unit) throws InterruptedException {
		button(activity, unit, R.id.unit_list_item_load).performClick();
		return clickAndWait(latestDialog());
	}

	static File file(int term, int unit, String type) {
		// For example, term 1, unit 0 and ".mp3" name 1_0.mp3 in the download folder.
		return new File(BCconstant.WORDS_DIR_PATH + "/" + term + "_" + unit + type);
	}

	@Test
	public void showsUnitsOfACoreBookAndTheLastPlayedUnitWhenOpenedAgain() throws InterruptedException {
		UnitChooseActivity activity = open(0).get();
		ListView list = (ListView) activity.findViewById(R.id.unit_view_list);
		// The first core book has nine units and its own title background.
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("核心单词A(1)", ((TextView) list.getChildAt(0).findViewById(R.id.unit_list_item_unit_text)).getText());
		assertEquals(R.drawable.unit_view_title_bg01, shadowOf(activity.findViewById(R.id.unit_view_title).getBackground()).getCreatedFromResId());
		// No history has been saved yet, so no "last played" dialog appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Unit index 3 of book 0 is stored, and reopening the book reports it as 核心单词B(2).
		activity.getSharedPreferences("wordsmidexam_pref_name", 0).edit().putInt("historyUnit", 3).commit();
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
		open(0);
		assertEquals("你上次播放的是:核心单词B(2)", message(latestDialog()));

		//上次播放的是另一本书的单元：换书时不带过来
		activity.getSharedPreferences("wordsmidexam_pref_name", 0).edit().putInt("historyUnit", 14).commit();
		ShadowAlertDialog.reset();
		open(1);
		open(1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void downloadsAUnitAndTheRowSwitchesToPlay() throws InterruptedException {
		serve(1, 0, "[00:01.20]apple n. 苹果\n", 200000);
		UnitChooseActivity activity = open(1).get();
		button(activity, 0, R.id.unit_list_item_load).performClick();
		// The first dialog warns about file size before anything is fetched.
		assertTrue(message(latestDialog()).startsWith("每个单元的单词录音文件大小为2到3M"));
		assertEquals("下载成功！", clickAndWait(latestDialog()));

		// 200000 bytes is enough for a first download; the next test shows that 199999 fails.
		assertEquals(200000, file(1, 0, ".mp3").length());
		assertTrue(file(1, 0, ".txt").length() > 0);
		// After success, the row swaps its download button for play and re-download.
		assertEquals(View.INVISIBLE, button(activity, 0, R.id.unit_list_item_load).getVisibility());
		assertEquals(View.VISIBLE, button(activity, 0, R.id.unit_list_item_play).getVisibility());
		assertEquals(View.VISIBLE, button(activity, 0, R.id.unit_list_item_reload).getVisibility());

		//下载时该行已滚出屏幕：滚回来时按文件显示
		serve(5, 0, "[00:01.20]apple n. 苹果\n", 200000);
		activity = open(5).get();
		ListView list = (ListView) activity.findViewById(R.id.unit_view_list);
		button(activity, 0, R.id.unit_list_item_load).performClick();
		// Selecting position 14 scrolls row 0 away before the confirm click, and the check that
		// follows proves the list moved.
		list.setSelection(14);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.getFirstVisiblePosition() > 0);
		assertEquals("下载成功！", clickAndWait(latestDialog()));
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, button(activity, 0, R.id.unit_list_item_play).getVisibility());
	}

	@Test
	public void aShortRecordingDeletesBothFilesAndNoNetworkIsTold() throws InterruptedException {
		// A recording one byte under 200000 counts as a failed download.
		serve(1, 1, "[00:01.20]apple n. 苹果\n", 199999);
		UnitChooseActivity activity = open(1).get();
		assertEquals("下载失败！", download(activity, 1));
		assertFalse(file(1, 1, ".mp3").exists());
		assertFalse(file(1, 1, ".txt").exists());
		// With both files gone, the row offers download again.
		assertEquals(View.VISIBLE, button(activity, 1, R.id.unit_list_item_load).getVisibility());

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the download button shows a message instead of the size warning.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		button(activity, 1, R.id.unit_list_item_load).performClick();
		assertEquals("当前没有可用的网络", message(latestDialog()));
	}

	@Test
	public void twoDownloadsAreFreeThenThreePointsAreNeededAndSpent() throws InterruptedException {
		// Three units are served, but only two downloads are free.
		for (int unit = 0; unit < 3; unit++) {
			serve(2, unit, "[00:01.20]apple n. 苹果\n", 200000);
		}
		ActivityController<UnitChooseActivity> controller = open(2);
		UnitChooseActivity activity = controller.get();
		assertEquals("下载成功！", download(activity, 0));
		assertEquals("下载成功！", download(activity, 1));

		button(activity, 2, R.id.unit_list_item_load).performClick();
		// Confirming the third download opens the points dialog instead of fetching.
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog pointsDialog = latestDialog();
		assertEquals(activity.getString(R.string.points_tip), message(pointsDialog));
		pointsDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting the points dialog downloads nothing.
		assertFalse(file(2, 2, ".mp3").exists());

		//积分墙给了积分，回到界面时取到
		AppConnect.getInstance(activity).setPoints(4);
		// Pausing and resuming makes the screen read the points again, which picks up the 4.
		controller.pause().resume();
		assertEquals(4, activity.totalPoints);
		assertEquals("下载成功！", download(activity, 2));
		// The paid download costs 3 points, so 4 - 3 = 1.
		assertEquals(1, activity.totalPoints);
	}

	@Test
	public void downloadingAgainReplacesTheFilesAndNeedsAMillionBytes() throws InterruptedException {
		serve(3, 0, "[00:01.20]apple n. 苹果\n", 200000);
		UnitChooseActivity activity = open(3).get();
		// This first download uses one of the two free ones.
		assertEquals("下载成功！", download(activity, 0));

		button(activity, 0, R.id.unit_list_item_reload).performClick();
		// Re-downloading the same 200000-byte recording fails and deletes it, because a
		// re-download needs a million bytes.
		assertEquals("下载失败！", clickAndWait(latestDialog()));
		assertFalse(file(3, 0, ".mp3").exists());

		//免费次数已用完：重新下载花5个积分
		activity.getSharedPreferences("wordsmidexam_pref_name", 0).edit().putInt("download_count", 2).commit();
		AppConnect.getInstance(activity).setPoints(5);
		// This refreshes totalPoints from the 5 that was just set.
		AppConnect.getInstance(activity).getPoints(activity);
		serve(3, 0, "[00:01.20]book n. 书\n", 1000000);
		button(activity, 0, R.id.unit_list_item_reload).performClick();
		assertEquals("下载成功！", clickAndWait(latestDialog()));
		assertEquals(1000000, file(3, 0, ".mp3").length());
		// The new word list replaced the old file rather than being appended to it.
		assertEquals("[00:01.20]book n. 书\n".getBytes().length, file(3, 0, ".txt").length());
		// The re-download spent all 5 points, so 5 - 5 = 0.
		assertEquals(0, activity.totalPoints);
	}
}
