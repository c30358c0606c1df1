/*
 * Plays lists of empty audio files through AudioPlayerActivity under Robolectric. audio()
 * registers a duration with ShadowMediaPlayer and builds one lyric line per second, and start()
 * hands the list in as the "listAudio" extra. play() advances the main looper's clock, so playback
 * and its timers move forward. lyrics() reads the private lrcAdapter by reflection to see which
 * lyric line is lit, and close() destroys the controller each test leaves behind.
 */
package com.dalranix.core.activity;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalranix.core.activity.adapter.LrcAdapter;
import com.dalranix.core.dto.LrcSentence;
import com.dalranix.core.dto.PlayAudio;
import com.dalranix.core.widget.AudioPlayerLrcListView;
import com.dalranix.foodlist.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerActivityTest {

	private ActivityController<AudioPlayerActivity> controller;
	private AudioPlayerActivity player;

	@After
	public void close() {
		controller.destroy();
	}

	/** An audio file of ms milliseconds, its lines at 0, 1000, 2000... ms. */
	private static PlayAudio audio(String name, int ms, String... lines) throws Exception {
		// The file only has to exist; its duration comes from the media info registered for its
		// path.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".mp3");
		file.createNewFile();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
		ArrayList<LrcSentence> lrc = new ArrayList<LrcSentence>();
		for (int i = 0; i < lines.length; i++) {
			// Line i starts at i × 1000 ms, and its translation is the line prefixed with 译.
			lrc.add(new LrcSentence(i * 1000, lines[i], "译" + lines[i]));
		}
		return new PlayAudio(file.getPath(), name, lrc);
	}

	private void start(PlayAudio... audios) {
		ArrayList<PlayAudio> list = new ArrayList<PlayAudio>();
		for (PlayAudio audio : audios) {
			list.add(audio);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlayerActivity.class)
				.putParcelableArrayListExtra("listAudio", list);
		controller = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup();
		player = controller.get();
	}

	private String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	private int shown(int id) {
		return player.findViewById(id).getVisibility();
	}

	private void play(long ms) {
		// Playback position follows the looper clock, so idling for ms advances the track by that
		// much.
		shadowOf(player.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private LrcAdapter lyrics() throws Exception {
		// The field is found by name, so renaming lrcAdapter in the activity breaks these tests.
		Field field = AudioPlayerActivity.class.getDeclaredField("lrcAdapter");
		field.setAccessible(true);
		return (LrcAdapter) field.get(player);
	}

	@Test
	public void playsTheFirstFileMovingTheSeekBarAndTheLyric() throws Exception {
		start(audio("one", 5000, "a", "b", "c"), audio("two", 3725000));
		// 5000 ms is shown as minutes and seconds, 00:05.
		assertEquals("00:05", text(R.id.play_all_time));
		assertEquals(View.VISIBLE, shown(R.id.play_icon_btn_pause));
		play(1500);
		SeekBar seek = (SeekBar) player.findViewById(R.id.play_seek_bar);
		// At 1500 of 5000 ms the 200-step bar should sit near 60; the 50–80 window allows for
		// timer steps.
		assertTrue(String.valueOf(seek.getProgress()), seek.getProgress() >= 50 && seek.getProgress() <= 80);
		assertEquals("00:01", text(R.id.play_current_time));
		// 1500 ms lies between line b (1000) and line c (2000), so index 1 is lit.
		assertEquals(1, lyrics().selected);
		assertEquals(3, ((AudioPlayerLrcListView) player.findViewById(R.id.audio_lrc)).getCount());

		// seek to the middle: 100 of 200
		seek.setProgress(100);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		// 100 of 200 is half of 5000 ms, so the position is 2500 ms and shows as 00:02.
		assertEquals("00:02", text(R.id.play_current_time));

		player.findViewById(R.id.play_icon_btn_pause).performClick();
		assertEquals(View.VISIBLE, shown(R.id.play_icon_btn_play));
		player.findViewById(R.id.play_icon_btn_play).performClick();
		assertEquals(View.VISIBLE, shown(R.id.play_icon_btn_pause));

		// the end of a track plays the next (order)
		play(4000);
		// From 2500 ms, another 4000 ms passes the 5000 ms end, so the second track starts. Its
		// 3725000 ms is 62 min 5 s, with minutes not rolled into hours.
		assertEquals("62:05", text(R.id.play_all_time));
	}

	@Test
	public void aSeekBackMovesTheLyricBackAndNoOtherLineStaysLit() throws Exception {
		start(audio("one", 5000, "a", "b", "c"));
		play(2500);
		// 2500 ms is past line c at 2000 ms.
		assertEquals(2, lyrics().selected);
		SeekBar seek = (SeekBar) player.findViewById(R.id.play_seek_bar);
		seek.setProgress(20);// 500 ms
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		play(300);
		// Seeking to 500 ms and playing 300 ms gives 800 ms, which is before line b, so the lit
		// line moves back to a.
		assertEquals(0, lyrics().selected);
		ViewGroup rows = ((AudioPlayerLrcListView) player.findViewById(R.id.audio_lrc)).getContainer();
		// rows b and c are back in the default state of every unselected line
		assertSame(rows.getChildAt(1).findViewById(R.id.mjkf_lrc_txt).getAnimation(),
				rows.getChildAt(2).findViewById(R.id.mjkf_lrc_txt).getAnimation());
		play(700);
		// 700 ms more reaches 1500 ms, which is past line b.
		assertEquals(1, lyrics().selected);
	}

	@Test
	public void nextPreviousAndPlayModesWrapAroundTheList() throws Exception {
		start(audio("one", 5000), audio("two", 7000), audio("three", 9000));
		player.findViewById(R.id.prev).performClick();
		// Previous from the first track wraps to the last one, three (9000 ms).
		assertEquals("00:09", text(R.id.play_all_time));
		player.findViewById(R.id.next).performClick();
		// Next from the last track wraps back to the first.
		assertEquals("00:05", text(R.id.play_all_time));

		assertTrue(shadowOf(player).clickMenuItem(R.id.play_mode_reverse));
		assertEquals("播放器[倒序]", text(R.id.audio_player_top_bar_title));
		play(6000);
		// In reverse order, the end of track one at 5000 ms is followed by the track before it,
		// which wraps around to three.
		assertEquals("00:09", text(R.id.play_all_time));
		assertTrue(shadowOf(player).clickMenuItem(R.id.play_mode_random));
		assertEquals("播放器[随机]", text(R.id.audio_player_top_bar_title));
		assertTrue(shadowOf(player).clickMenuItem(R.id.mjkf_audio_player_setting));
		assertEquals(AudioPlayerSettingActivity.class.getName(),
				shadowOf(player).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theMenuShiftsTheLyricTimes() throws Exception {
		start(audio("one", 5000, "a", "b", "c"));
		// The PopupMenu only supplies a real Menu for onCreateOptionsMenu to fill.
		Menu menu = new PopupMenu(player, null).getMenu();
		player.onCreateOptionsMenu(menu);
		MenuItem earlier = null;
		for (int i = 0; i < menu.size(); i++) {
			if ("歌词提前0.1秒".equals(menu.getItem(i).getTitle().toString())) {
				earlier = menu.getItem(i);
			}
		}
		for (int i = 0; i < 5; i++) {
			// Five steps of 0.1 s shift every lyric 500 ms earlier.
			player.onOptionsItemSelected(earlier);
		}
		play(700);
		// line b (1000 ms) 500 ms early
		assertEquals(1, lyrics().selected);
	}

	@Test
	public void panelsAndTheSettingThatHidesTranslations() throws Exception {
		start(audio("one", 5000, "a", "b"), audio("two", 5000));
		assertEquals(View.VISIBLE, shown(R.id.audio_list));
		player.findViewById(R.id.audio_player_topbar_btn_lrc).performClick();
		assertEquals(View.VISIBLE, shown(R.id.audio_lrc));
		AudioPlayerLrcListView lrc = (AudioPlayerLrcListView) player.findViewById(R.id.audio_lrc);
		View tra = lrc.getContainer().getChildAt(0).findViewById(R.id.mjkf_lrc_tra);
		assertEquals(View.VISIBLE, tra.getVisibility());

		AudioPlayerSettingActivity setting = Robolectric.buildActivity(AudioPlayerSettingActivity.class).setup().get();
		// Tapping the preference in the settings screen flips the stored flag that hides
		// translations.
		setting.getPreferenceScreen().findPreference("mjkf_audio_show_hide_tra_content")
				.performClick(setting.getPreferenceScreen());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(player).getBoolean("mjkf_audio_show_hide_tra_content", false));
		// The player picks up the flag over the pause and resume, after which the translation in
		// the already built row is GONE.
		controller.pause().resume();
		assertEquals(View.GONE, tra.getVisibility());

		player.findViewById(R.id.next).performClick();
		// Track two has no lyrics, so the lyric panel shows its no-data view.
		assertEquals(View.VISIBLE, shown(R.id.no_lrc_data));
		player.findViewById(R.id.audio_player_topbar_btn_list).performClick();
		assertEquals(View.VISIBLE, shown(R.id.audio_list));
	}

	@Test
	public void aMissingFileOrAnEmptyListIsTold() throws Exception {
		start(new PlayAudio("/no/such.mp3", "none", new ArrayList<LrcSentence>()));
		// A path with no file behind it is reported by a toast.
		assertEquals(player.getString(R.string.mjkf_audio_not_exist), ShadowToast.getTextOfLatestToast());
		// Destroyed here because start() replaces controller, and close() only destroys the last
		// one.
		controller.destroy();
		start();
		// An empty list shows the no-audio view.
		assertEquals(View.VISIBLE, shown(R.id.no_audio_list_data));
	}
}
