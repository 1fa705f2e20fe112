/*
 * Drives the word player screen from real unit files written to the download folder. It checks
 * playback through PlayerService, saving words to the new-words table, the new-words screen and
 * the background choice. Robolectric neither starts services nor decodes audio, so startService
 * replays the queued service Intent by hand, and writeUnit registers a duration for each empty
 * recording. The create listener keeps the last MediaPlayer made, which after startService is the
 * service's own player.
 */
package com.dormerel.wordsPlayerMidExam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dormerel.common.BCconstant;
import com.dormerel.common.MyDataBaseHelper;
import com.dormerel.common.WordsModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WordsPlayerActivityTest {

	private MediaPlayer mediaPlayer;
	/**
	 * The same preferences file the screens use, read directly to check what they stored.
	 */
	private SharedPreferences pref;

	@Before
	public void setUp() {
		UnitChooseActivityTest.clearWordsDir();
		pref = RuntimeEnvironment.getApplication().getSharedPreferences("wordsmidexam_pref_name", 0);
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				// Overwritten each time a player is created, so tests read it only after
				// startService.
				mediaPlayer = player;
			}
		});
	}

	//像下载完成一样写好一个单元的txt和mp3
	private static String writeUnit(int term, int unit, String txt) throws IOException {
		// Returns the path without an extension; callers pass it as wordsMp3Path, and the service
		// receives it with ".mp3" added.
		String path = BCconstant.WORDS_DIR_PATH + "/" + term + "_" + unit;
		FileOutputStream out = new FileOutputStream(path + ".txt");
		out.write(txt.getBytes("utf-8"));
		out.close();
		// The recording is empty, and the media info below gives the shadow player a length of
		// 60000 ms.
		new FileOutputStream(path + ".mp3").close();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path + ".mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		return path;
	}

	private static ActivityController<WordsPlayerActivity> open(int term, int unit, String txt) throws IOException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordsPlayerActivity.class)
				.putExtra("wordsMp3Path", writeUnit(term, unit, txt)).putExtra("termIndex", term).putExtra("unitIndex", unit);
		ActivityController<WordsPlayerActivity> controller = Robolectric.buildActivity(WordsPlayerActivity.class, intent).setup().visible();
		// Idling runs the work the screen posts during startup, such as the first-play dialog.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private static ServiceController<PlayerService> startService() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Takes the most recent started-service Intent off the queue, so each call consumes one
		// start.
		return Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
	}

	private static View row(Activity activity, int position) {
		// Position equals child index only while the list is scrolled to the top.
		return ((ListView) activity.findViewById(R.id.player_view_list)).getChildAt(position);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void longPress(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.player_view_list);
		// Calls the listener directly, which skips touch handling and any long-press timeout.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0);
	}

	@Test
	public void playButtonOpensTheUnitAndPlaysItAfterTheFirstPlayTip() throws Exception {
		writeUnit(0, 2, "[00:01.20]apple n. 苹果\n");
		UnitChooseActivity units = UnitChooseActivityTest.open(0).get();
		((ListView) units.findViewById(R.id.unit_view_list)).getChildAt(2).findViewById(R.id.unit_list_item_play).performClick();
		Intent intent = shadowOf(units).getNextStartedActivity();
		WordsPlayerActivity activity = Robolectric.buildActivity(WordsPlayerActivity.class, intent).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Opening the player records unit 2 as the last unit played.
		assertEquals(2, pref.getInt("historyUnit", -1));

		AlertDialog tip = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.first_play_tip), shadowOf(tip).getMessage().toString());
		// The tip must be accepted before playback starts.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		assertEquals(PlayerService.class.getName(), service.getComponent().getClassName());
		// The service gets the recording path, which is the unit's base path plus ".mp3".
		assertEquals(BCconstant.WORDS_DIR_PATH + "/0_2.mp3", service.getStringExtra("dataSource"));
		startService();
		assertTrue(mediaPlayer.isPlaying());

		//提示只出一次，再打开就直接播放
		ShadowAlertDialog.reset();
		open(0, 2, "[00:01.20]apple n. 苹果\n");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void readsTheWordsOfEachBookFormat() throws IOException {
		// Marking first play as done skips the tip in the rest of the test.
		pref.edit().putBoolean("first_play", false).commit();
		View core = row(open(0, 0, "[00:01.20]apple n. 苹果\n[00:03.00]bag n. 包\n").get(), 1);
		assertEquals("bag", text(core, R.id.player_list_item_word));
		// Core lines have the form "[time]word explanation"; the explanation keeps its leading
		// space, and no phonetic field is shown.
		assertEquals(" n. 包", text(core, R.id.player_list_item_paraphrase));
		assertEquals(View.GONE, core.findViewById(R.id.player_list_item_pronounce).getVisibility());

		// Book 6 lines have the form "word[phonetic]explanation" and split into three fields, with
		// the phonetic shown.
		View book = row(open(6, 0, "apple[ˈæpl]n. 苹果\n").get(), 0);
		assertEquals("apple", text(book, R.id.player_list_item_word));
		assertEquals("[ˈæpl]", text(book, R.id.player_list_item_pronounce));
		assertEquals(View.VISIBLE, book.findViewById(R.id.player_list_item_pronounce).getVisibility());
		assertEquals("n. 苹果", text(book, R.id.player_list_item_paraphrase));

		// Book 10 uses timed lines, but here the explanation comes without the leading space.
		View last = row(open(10, 0, "[00:02.50]book n. 书\n").get(), 0);
		assertEquals("book", text(last, R.id.player_list_item_word));
		assertEquals("n. 书", text(last, R.id.player_list_item_paraphrase));

		//单元的单词文件不在：列表为空
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordsPlayerActivity.class)
				.putExtra("wordsMp3Path", BCconstant.WORDS_DIR_PATH + "/0_8").putExtra("termIndex", 0).putExtra("unitIndex", 8);
		// No 0_8.txt exists, so setup must still succeed and load zero rows.
		WordsPlayerActivity missing = Robolectric.buildActivity(WordsPlayerActivity.class, intent).setup().get();
		assertEquals(0, ((ListView) missing.findViewById(R.id.player_view_list)).getAdapter().getCount());
	}

	@Test
	public void pauseAndPlayToggleTheButtonAndTheServicesPlayer() throws IOException {
		pref.edit().putBoolean("first_play", false).commit();
		WordsPlayerActivity activity = open(1, 0, "[00:01.20]apple n. 苹果\n").get();
		startService();
		Button pause = (Button) activity.findViewById(R.id.pause);
		pause.performClick();
		// Pause and play go out as broadcasts, and idling delivers them to the service's receiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("播放", pause.getText());
		assertFalse(mediaPlayer.isPlaying());

		pause.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("暂停", pause.getText());
		assertTrue(mediaPlayer.isPlaying());

		activity.sendClickPlayerMessage(1500);
		shadowOf(Looper.getMainLooper()).idle();
		// 1500 is used as the seek position in milliseconds, and playback resumes.
		assertEquals(1500, mediaPlayer.getCurrentPosition());
		assertTrue(mediaPlayer.isPlaying());
	}

	@Test
	public void leavingFinishesTheScreenAndStopsTheService() throws IOException {
		pref.edit().putBoolean("first_play", false).commit();
		ActivityController<WordsPlayerActivity> controller = open(1, 1, "[00:01.20]apple n. 苹果\n");
		ServiceController<PlayerService> service = startService();
		// The flag is reset first, so a true value can only come from the back click.
		PlayerService.isRelease = false;
		controller.get().findViewById(R.id.back).performClick();
		assertTrue(PlayerService.isRelease);
		assertTrue(controller.get().isFinishing());
		// Once the screen is destroyed, a stop request for PlayerService is queued.
		controller.pause().stop().destroy();
		assertEquals(PlayerService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		// END is the state a MediaPlayer enters after release, which PlayerService.onDestroy
		// performs.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());

		WordsPlayerActivity again = open(1, 1, "[00:01.20]apple n. 苹果\n").get();
		// The back key returns true, so the screen handles the key itself, and it also finishes.
		assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(again.isFinishing());
	}

	@Test
	public void longPressStoresTheRowsWordForItsUnit() throws IOException {
		pref.edit().putBoolean("first_play", false).commit();
		WordsPlayerActivity activity = open(6, 3, "apple[ˈæpl]n. 苹果\nbag[bæg]n. 包\ncat[kæt]n. 猫\n").get();
		// Rows 0 and 2 are saved and row 1 is skipped, to check that only pressed rows are stored.
		longPress(activity, 0);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		longPress(activity, 2);

		MyDataBaseHelper dbHelper = new MyDataBaseHelper();
		dbHelper.open(activity);
		ArrayList<WordsModel> words = dbHelper.queryUnit(6, 3);
		// Unit 2 of the same book stays empty, so words are filed by unit.
		assertEquals(0, dbHelper.queryUnit(6, 2).size());
		dbHelper.close();
		assertEquals(2, words.size());
		assertEquals("apple", words.get(0).getWord());
		assertEquals("n. 苹果", words.get(0).getExplain());
		// Words come back in insertion order: apple first, then cat.
		assertEquals("cat", words.get(1).getWord());
		assertEquals(6, words.get(1).getTerm());
		assertEquals(3, words.get(1).getUnit());
	}

	@Test
	public void newWordsButtonShowsTheUnitsWordsOrTheNoWordsText() throws IOException {
		pref.edit().putBoolean("first_play", false).commit();
		WordsPlayerActivity activity = open(2, 4, "[00:01.20]apple n. 苹果\n[00:03.00]bag n. 包\n").get();
		longPress(activity, 0);
		longPress(activity, 1);
		// The button finishes the player as it opens the new-words screen.
		activity.findViewById(R.id.playerview_newwords).performClick();
		assertTrue(activity.isFinishing());
		// The started Intent carries the list, so building the screen from it tests the handover
		// end to end.
		Activity newWords = Robolectric.buildActivity(NewWordsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().visible().get();
		ListView list = (ListView) newWords.findViewById(R.id.newwords_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("bag", text(list.getAdapter().getView(1, null, list), R.id.player_list_item_word));
		// With two words, the empty view stays hidden.
		assertEquals(View.GONE, newWords.findViewById(R.id.newwords_noword).getVisibility());
		newWords.findViewById(R.id.back).performClick();
		assertTrue(newWords.isFinishing());

		WordsPlayerActivity empty = open(2, 5, "[00:01.20]apple n. 苹果\n").get();
		// Unit 5 has no saved words, so the empty text shows.
		empty.findViewById(R.id.playerview_newwords).performClick();
		newWords = Robolectric.buildActivity(NewWordsActivity.class, shadowOf(empty).getNextStartedActivity()).setup().visible().get();
		assertEquals(View.VISIBLE, newWords.findViewById(R.id.newwords_noword).getVisibility());
	}

	@Test
	public void backgroundChoiceIsPreviewedThenStoredForBothScreens() throws Exception {
		pref.edit().putBoolean("first_play", false).commit();
		WordsPlayerActivity activity = open(3, 0, "[00:01.20]apple n. 苹果\n").get();
		shadowOf(activity).clickMenuItem(0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// With nothing stored, the first background is checked.
		assertTrue(((RadioButton) dialog.findViewById(R.id.text_show_radio_button01)).isChecked());
		((RadioButton) dialog.findViewById(R.id.text_show_radio_button03)).setChecked(true);
		// Checking a radio button previews its background at once, while the stored preference
		// stays at 0.
		assertEquals(R.drawable.show_view_bg03,
				shadowOf(activity.findViewById(R.id.player_view_layout).getBackground()).getCreatedFromResId());
		assertEquals(0, pref.getInt("viewBg", 0));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the positive button stores the choice, as the zero-based index 2.
		assertEquals(2, pref.getInt("viewBg", 0));

		UnitChooseActivity units = UnitChooseActivityTest.open(5).get();
		// The unit list reads the same stored choice for its own background.
		assertEquals(R.drawable.show_view_bg03,
				shadowOf(units.findViewById(R.id.unitview_layout).getBackground()).getCreatedFromResId());
	}
}
