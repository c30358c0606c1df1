/*
 * Plays local audio files passed in the intent and shows either a selectable track list or a lyric
 * view that scrolls with playback. Playing by list position goes through onPlayBtnClick(int),
 * which calls the path overload to stop the old player and build a new one through getMediaPlayer,
 * then loads that track's lyric sentences. The player's position callback advances lrcIndex and
 * sets lrcSpend, while a background thread posts a handler message every lrcSpend ms to scroll the
 * lyric view by one pixel. mLock guards mMediaPlayer across the click, seek, completion and scroll
 * paths, and onStopBtnClick releases the player and resets the lyric state before each new track.
 */
package com.dalranix.core.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalranix.core.activity.adapter.LrcAdapter;
import com.dalranix.core.dto.LrcSentence;
import com.dalranix.core.dto.PlayAudio;
import com.dalranix.core.media.RyanMediaPlayer;
import com.dalranix.core.utils.RUtils;
import com.dalranix.core.widget.AudioPlayerLrcListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AudioPlayerActivity extends AdActivity {

	/**
	 * Default milliseconds per one-pixel lyric scroll step; the position callback also treats
	 * lrcSpend equal to this value as the signal to jump the view to the current line instead of
	 * gliding.
	 */
	private static final int DEF_SPEND = 200;
	/**
	 * The three mode names are compared with equals in refreshTitle and onCompleted, and set only
	 * from the options menu.
	 */
	private static final String PLAY_MODE_RANDOM = "Random";
	private static final String PLAY_MODE_REVERSE = "Reverse";
	private static final String PLAY_MODE_ORDER = "Order";

	/**
	 * 播放模式
	 */
	private String playMode = PLAY_MODE_ORDER;

	/**
	 * 当前播放的索引位置
	 */
	private int currentIndex = 0;

	// 音频列表适配器
	private PlayAudioAdapter adapter;

	// 播放器对象
	private RyanMediaPlayer mMediaPlayer;

	/**
	 * 窗口标题
	 */
	private String title;

	/**
	 * Serializes creating, starting, stopping and seeking mMediaPlayer, and the handler's scroll
	 * step.
	 */
	private final Object mLock = new Object();

	private final Random random = new Random();

	/**
	 * 停止歌词滚动线程
	 */
	private volatile boolean lrcStop = false;
	/**
	 * 暂停歌词滚动
	 */
	private volatile boolean lrcPause = true;

	/**
	 * 歌词间隔
	 */
	private int lrcSpend = DEF_SPEND;

	private ListView audio_list;
	private AudioPlayerLrcListView audio_lrc;
	private SeekBar play_seek_bar;
	private TextView play_current_time;
	private TextView play_all_time;
	private View play_icon_btn_play;
	private View play_icon_btn_pause;

	private View prev;
	private View next;

	/**
	 * 歌词适配器
	 */
	private LrcAdapter lrcAdapter;

	private View topbar_btn_list;
	private View topbar_btn_lrc;

	/**
	 * Milliseconds added to each sentence's time before it counts as reached, so with 100 a line
	 * stamped 5000 ms is selected at 5100 ms; the two menu items change it by 100 each.
	 */
	private int lrcOffset = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onCreate(savedInstanceState);
		setContentView(getRLayoutID("mjkf_audio_player"));

		adapter = new PlayAudioAdapter(this);
		// A missing extra becomes an empty list, so later size() and getCount() calls never see
		// null.
		adapter.listAudio = getIntent().getParcelableArrayListExtra("listAudio");
		if (adapter.listAudio == null) {
			adapter.listAudio = new ArrayList<PlayAudio>();
		}

		ListView list = (ListView) findViewById(getRID("audio_list"));
		audio_lrc = (AudioPlayerLrcListView) findViewById(getRID("audio_lrc"));
		audio_list = list;
		list.setAdapter(adapter);
		list.setOnItemClickListener(onItemClickListener);

		play_seek_bar = (SeekBar) findViewById(getRID("play_seek_bar"));
		play_current_time = (TextView) findViewById(getRID("play_current_time"));
		play_all_time = (TextView) findViewById(getRID("play_all_time"));
		play_icon_btn_play = findViewById(getRID("play_icon_btn_play"));
		play_icon_btn_pause = findViewById(getRID("play_icon_btn_pause"));
		play_icon_btn_play.setOnClickListener(onClickListener);
		play_icon_btn_pause.setOnClickListener(onClickListener);

		prev = findViewById(getRID("prev"));
		next = findViewById(getRID("next"));
		prev.setOnClickListener(onClickListener);
		next.setOnClickListener(onClickListener);

		play_seek_bar.setOnSeekBarChangeListener(seekBarChangeListener);

		// 两个按钮
		topbar_btn_list = findViewById(getRID("audio_player_topbar_btn_list"));
		topbar_btn_lrc = findViewById(getRID("audio_player_topbar_btn_lrc"));
		topbar_btn_list.setOnClickListener(onClickListener);
		topbar_btn_lrc.setOnClickListener(onClickListener);

		lrcAdapter = new LrcAdapter(this);
		audio_lrc.setAdapter(lrcAdapter);

		// The thread runs until onDestroy sets lrcStop; lrcPause starts true, so it posts nothing
		// until playback begins.
		new Thread(lrcSpendRunnable).start();

		if (adapter.listAudio.size() <= 0) {
			showNoListData();
		} else {
			showAudioList();
		}

		refreshTitle();

		// Starts the first track automatically when the list is not empty.
		if (adapter.getCount() > 0) {
			onPlayBtnClick(0);
		}
	}

	/**
	 * Calls showAudioList first so the top-bar buttons are in the list state, then hides both
	 * panels and shows the placeholder.
	 */
	private void showNoListData() {
		showAudioList();

		audio_lrc.setVisibility(View.GONE);
		audio_list.setVisibility(View.GONE);
		findViewById(getRID("no_audio_list_data")).setVisibility(View.VISIBLE);
	}

	private void showNoLrcData() {
		showLrcData();

		audio_lrc.setVisibility(View.GONE);
		audio_list.setVisibility(View.GONE);
		findViewById(getRID("no_lrc_data")).setVisibility(View.VISIBLE);
	}

	/**
	 * The top-bar button for the other panel stays visible, so topbar_btn_lrc being GONE means the
	 * lyric panel or its placeholder is on screen; onPlayBtnClick(int) relies on this.
	 */
	private void showAudioList() {
		audio_lrc.setVisibility(View.GONE);
		audio_list.setVisibility(View.VISIBLE);
		topbar_btn_list.setVisibility(View.GONE);
		topbar_btn_lrc.setVisibility(View.VISIBLE);

		findViewById(getRID("no_lrc_data")).setVisibility(View.GONE);
		findViewById(getRID("no_audio_list_data")).setVisibility(View.GONE);
	}

	private void showLrcData() {
		audio_lrc.setVisibility(View.VISIBLE);
		audio_list.setVisibility(View.GONE);
		topbar_btn_list.setVisibility(View.VISIBLE);
		topbar_btn_lrc.setVisibility(View.GONE);

		findViewById(getRID("no_lrc_data")).setVisibility(View.GONE);
		findViewById(getRID("no_audio_list_data")).setVisibility(View.GONE);
	}

	/**
	 * The layout's title text is cached on the first call, so each later call appends exactly one
	 * mode suffix rather than stacking them.
	 */
	private void refreshTitle() {
		TextView tv = (TextView) findViewById(getRID("audio_player_top_bar_title"));
		if (title == null) {
			title = tv.getText().toString();
		}
		if (PLAY_MODE_ORDER.equals(playMode)) {
			tv.setText(title + "[" + getRString("mjkf_audio_order") + "]");
		} else if (PLAY_MODE_REVERSE.equals(playMode)) {
			tv.setText(title + "[" + getRString("mjkf_audio_reverse") + "]");
		} else if (PLAY_MODE_RANDOM.equals(playMode)) {
			tv.setText(title + "[" + getRString("mjkf_audio_random") + "]");
		} else {
			tv.setText(title);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(getRXmlID("mjkf_audio_player_options"), menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == getRID("play_mode_order")) {
			playMode = PLAY_MODE_ORDER;
		} else if (itemId == getRID("play_mode_reverse")) {
			playMode = PLAY_MODE_REVERSE;
		} else if (itemId == getRID("play_mode_random")) {
			playMode = PLAY_MODE_RANDOM;
		} else if (itemId == getRID("mjkf_audio_player_setting")) {
			Intent intent = new Intent();
			intent.setClass(this, AudioPlayerSettingActivity.class);
			this.startActivity(intent);
		} else if (itemId == getRID("mjkf_audio_player_setting")) {
			Intent intent = new Intent();
			intent.setClass(this, AudioPlayerSettingActivity.class);
			this.startActivity(intent);
		} else if (itemId == getRID("play_prev_100m")) {
			// Raises the offset, so lines are selected later.
			lrcOffset += 100;
		} else if (itemId == getRID("play_next_100m")) {
			lrcOffset -= 100;
		}
		refreshTitle();
		return true;
	}

	/**
	 * Wraps from the first track to the last: with 5 tracks and index 0, currentIndex becomes 5
	 * and the pre-decrement plays index 4.
	 */
	private void playPrevAudio() {
		// 播放上一首
		int size = adapter.getCount();
		if (currentIndex == 0) {
			currentIndex = size;
		}
		onPlayBtnClick(--currentIndex);
	}

	/**
	 * Wraps from the last track to the first: with 5 tracks and index 4, currentIndex becomes -1
	 * and the pre-increment plays index 0.
	 */
	private void playNextAudio() {
		// 播放下一首
		int size = adapter.getCount();
		if (currentIndex + 1 >= size) {
			currentIndex = -1;
		}
		onPlayBtnClick(++currentIndex);
	}

	/**
	 * 获取当前播放器
	 */
	private RyanMediaPlayer getMediaPlayer(String path) {
		// Returns the existing player; otherwise builds one for path, attaches the progress
		// listener, prepares it and shows its duration. On IOException the field stays null and
		// null is returned.
		synchronized (mLock) {
			if (mMediaPlayer == null) {
				try {
					// The local player is stored in the field only after prepare succeeds.
					RyanMediaPlayer mMediaPlayer = new RyanMediaPlayer();
					mMediaPlayer.setDataSource(path);
					mMediaPlayer.setRyanMediaPlayerListener(new RyanMediaPlayer.RyanMediaPlayerListener() {
						public void onPositionChanged(MediaPlayer mp, int position) {
							play_seek_bar.setProgress(position);// 设置播放进度
							play_current_time.setText(getFriendTime(mp.getCurrentPosition() / 1000));// 显示当前播放时间
							List<LrcSentence> sentences = lrcAdapter.lists;
							// Moves to the next sentence once playback reaches its time shifted by
							// lrcOffset. lrcIndex is reset to 0 on stop.
							if (sentences.size() > lrcIndex && mp.getCurrentPosition() >= sentences.get(lrcIndex).getMillisecond() + lrcOffset) {
								// While a following sentence exists, the step time is its gap
								// divided by the next row's height, so the one-pixel steps cover
								// that row just as its time arrives: a 3000 ms gap over a 60 px
								// row gives 50 ms per step. An absent row (-1) or zero height
								// falls back to DEF_SPEND.
								if (sentences.size() - 1 > lrcIndex) {
									int gap = sentences.get(lrcIndex + 1).getMillisecond() - sentences.get(lrcIndex).getMillisecond();
									int height = adapter.getHeight(audio_lrc, lrcIndex + 1);
									if (height > 0) {
										lrcSpend = gap / height;
									} else {
										lrcSpend = DEF_SPEND;
									}
								}

								// passHeight - lrcHeight/2 puts the bottom of the current row at
								// the view's middle: with a 400 px view and 90 px passed, the
								// scroll is -110.
								if (lrcSpend == DEF_SPEND) {
									int passHeight = adapter.getPassHeight(audio_lrc, lrcIndex);
									int lrcHeight = audio_lrc.getHeight();
									audio_lrc.scrollTo(0, lrcHeight / 2 - lrcHeight + passHeight);
								}

								// Incrementing lrcIndex means each sentence is selected once, and
								// at most one per callback.
								lrcAdapter.selected = lrcIndex;
								lrcAdapter.notifyDataSetChanged();
								lrcIndex++;
							}
						}

						// The finished player is released first; the next track then follows the
						// mode, and random may pick the same index again.
						public void onCompleted(MediaPlayer mp) {
							onStopBtnClick();
							if (PLAY_MODE_ORDER.equals(playMode)) {
								playNextAudio();
							} else if (PLAY_MODE_REVERSE.equals(playMode)) {
								playPrevAudio();
							} else if (PLAY_MODE_RANDOM.equals(playMode)) {
								int pos = random.nextInt(adapter.getCount());
								onPlayBtnClick(pos);
							}
						}
					});
					mMediaPlayer.prepare();
					play_all_time.setText(getFriendTime(mMediaPlayer.getDuration() / 1000));// 显示播放总时间
					this.mMediaPlayer = mMediaPlayer;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return this.mMediaPlayer;
		}
	}

	/**
	 * Splits seconds into zero-padded minutes and seconds: 125 gives "02:05".
	 */
	private String getFriendTime(float se) {
		int mo = (int) (se / 60);
		int yu = (int) (se % 60);
		return (mo > 9 ? mo : "0" + mo) + ":" + (yu > 9 ? yu : "0" + yu);
	}

	/**
	 * 当播放按钮点击时执行
	 */
	private void onPlayBtnClick(String path, boolean isNew) {
		// With isNew the current track is stopped and a player is built for path; without it the
		// paused mMediaPlayer is resumed and path is unused.
		synchronized (mLock) {
			super.startWakeLock();
			lrcPause = false;

			if (isNew) {
				File mp3File = new File(path);
				// 如果当前正在播放声音时，点击了其他声音，则先停止再播放
				onStopBtnClick();
				// A missing file shows a toast after the current track is stopped.
				if (!mp3File.exists()) {
					showToast(getRString("mjkf_audio_not_exist"));
					return;
				}
			}

			MediaPlayer mp;
			if (isNew) {
				mp = getMediaPlayer(path);
			} else {
				mp = mMediaPlayer;
			}
			if (mp != null) {
				try {
					// Any exception from prepare is ignored so start is still attempted on both
					// new and resumed players.
					mp.prepare();
				} catch (Exception e) {
				}
				mp.start();
				play_icon_btn_pause.setVisibility(View.VISIBLE);
				play_icon_btn_play.setVisibility(View.GONE);
			}

			// Runs for new and resumed playback alike: scroll speed goes back to the default and
			// the view scrolls to -(height - height/2), e.g. -200 for 400 px, which places row 0
			// at the middle; it is skipped while the view has no height yet.
			lrcSpend = DEF_SPEND;
			lrcPause = false;
			lrcHeight = audio_lrc.getHeight();
			if (lrcHeight > 0) {
				audio_lrc.scrollTo(0, lrcHeight / 2 - lrcHeight);
			}
		}
	}

	/**
	 * 按列表位置播放
	 */
	private void onPlayBtnClick(int position) {
		// Plays only when position is below the count; currentIndex and the list highlight change
		// after the player starts.
		if (adapter.listAudio.size() > 0) {
			if (adapter.getCount() > position) {
				String localPath = adapter.getItem(position).getLocalPath();
				onPlayBtnClick(localPath, true);

				currentIndex = position;
				adapter.notifyDataSetChanged();
			}

			// Lyrics must load after the path overload, because its onStopBtnClick resets
			// lrcAdapter.
			List<LrcSentence> lrcSentences = adapter.listAudio.get(position).getLrcSentences();
			lrcAdapter.loadData(lrcSentences);
			lrcAdapter.notifyDataSetChanged();

			// The panel is switched only when the lyric side is showing, choosing between lyrics
			// and the no-lyrics placeholder.
			if (topbar_btn_lrc.getVisibility() == View.GONE) {
				if (lrcAdapter.lists.size() <= 0) {
					showNoLrcData();
				} else {
					showLrcData();
				}
			}
		}
	}

	/**
	 * 当播放暂停时执行
	 */
	private void onPauseBtnClick() {
		// The player is kept, so the play button resumes it through onPlayBtnClick(null, false)
		// rather than rebuilding it.
		if (this.mMediaPlayer != null) {
			this.mMediaPlayer.pause();
			// 暂停歌词
			lrcPause = true;
		}
	}

	/**
	 * 当停止播放时执行
	 */
	private void onStopBtnClick() {
		// Releases the player and clears lyric rows, selection and lrcIndex; with no player only
		// the lyric and button state are reset. Nulling mMediaPlayer makes the next getMediaPlayer
		// build a fresh one.
		synchronized (mLock) {
			super.pauseWakeLock();
			lrcSpend = DEF_SPEND;
			lrcPause = true;

			if (audio_lrc != null) {
				audio_lrc.getContainer().removeAllViews();
				audio_lrc.scrollTo(0, 0);
			}
			if (lrcAdapter != null && lrcAdapter.lists != null) {
				lrcAdapter.reset();
				lrcAdapter.notifyDataSetChanged();
			}
			if (this.mMediaPlayer != null) {
				this.mMediaPlayer.stop();
				this.mMediaPlayer.release();
			}
			lrcIndex = 0;
			this.mMediaPlayer = null;
			play_seek_bar.setProgress(0);
			play_icon_btn_pause.setVisibility(View.GONE);
			play_icon_btn_play.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (lrcAdapter != null) {
			lrcAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Lists tracks with the current one in white and others in gray; listAudio is assigned by the
	 * activity. Its helpers measure lyric rows in audio_lrc's container, treating child i as
	 * sentence i.
	 */
	private class PlayAudioAdapter extends BaseAdapter {

		private Context context;

		private LayoutInflater inflater;

		public ArrayList<PlayAudio> listAudio;

		private PlayAudioAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listAudio.size();
		}

		@Override
		public PlayAudio getItem(int position) {
			return listAudio.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Rows are reused through convertView, with the Holder kept in the view tag.
			if (convertView == null) {
				convertView = inflater.inflate(RUtils.getRLayoutID(context, "mjkf_audio_player_audio_list_entity"), null);
				holder = new Holder();
				holder.display = (TextView) convertView.findViewById(RUtils.getRID(context, "display"));
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			PlayAudio rs = listAudio.get(position);
			holder.display.setText(rs.getDisplay());
			if (currentIndex == position) {
				holder.display.setTextColor(Color.WHITE);
			} else {
				holder.display.setTextColor(Color.GRAY);
			}
			return convertView;
		}

		/**
		 * Adds the heights of the lyric rows after lrcIndex.
		 */
		public int getLeftHeight(AudioPlayerLrcListView audio_lrc, int lrcIndex) {
			LinearLayout container = audio_lrc.getContainer();
			int count = container.getChildCount();
			int height = 0;
			for (int i = lrcIndex + 1; i < count; i++) {
				height += container.getChildAt(i).getHeight();
			}
			return height;
		}

		/**
		 * Returns -1 when no row exists at that index, which the position callback treats like an
		 * unmeasured row.
		 */
		public int getHeight(AudioPlayerLrcListView audio_lrc, int lrcIndex) {
			LinearLayout container = audio_lrc.getContainer();
			View view = container.getChildAt(lrcIndex);
			return view != null ? view.getHeight() : -1;
		}

		/**
		 * Adds the heights of rows 0..lrcIndex and skips indexes past the last row. For example,
		 * lrcIndex 2 with rows of 20, 30 and 40 px gives 90.
		 */
		public int getPassHeight(AudioPlayerLrcListView audio_lrc, int lrcIndex) {
			LinearLayout container = audio_lrc.getContainer();
			int height = 0;
			int size = container.getChildCount();
			int i = lrcIndex + 1;
			for (int i1 = 0; i1 < i; i1++) {
				if (i1 < size) {
					height += container.getChildAt(i1).getHeight();
				}
			}
			return height;
		}
	}

	private static class Holder {
		TextView display;
	}

	/**
	 * item 监听器，播放对应得声音
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			onPlayBtnClick(position);
		}
	};

	/**
	 * Dispatches every button by comparing the clicked view's id with ids looked up by resource
	 * name.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (getRID("play_icon_btn_play") == id) {
				boolean action = false;
				// An existing player is paused, so it is resumed; otherwise the track at
				// currentIndex is started from the beginning.
				if (mMediaPlayer != null) {
					onPlayBtnClick(null, false);
					action = true;
				} else {
					if (adapter.listAudio.size() > 0) {
						onPlayBtnClick(currentIndex);
						action = true;
					}
				}
				if (action) {
					v.setVisibility(View.GONE);
					play_icon_btn_pause.setVisibility(View.VISIBLE);
				}
			} else if (getRID("play_icon_btn_pause") == id) {
				if (mMediaPlayer != null) {
					v.setVisibility(View.GONE);
					play_icon_btn_play.setVisibility(View.VISIBLE);
					onPauseBtnClick();
				}
			} else if (getRID("prev") == id) {
				playPrevAudio();
			} else if (getRID("next") == id) {
				playNextAudio();
			} else if (getRID("audio_player_topbar_btn_list") == id) {
				if (adapter.listAudio.size() > 0) {
					showAudioList();
				} else {
					showNoListData();
				}
			} else if (getRID("audio_player_topbar_btn_lrc") == id) {
				if (lrcAdapter.lists.size() > 0) {
					showLrcData();
				} else {
					showNoLrcData();
				}
			}
		}
	};

	/**
	 * Each message scrolls one pixel, so lrcSpend is the milliseconds per pixel while playback is
	 * not paused.
	 */
	private Runnable lrcSpendRunnable = new Runnable() {
		public void run() {
			while (!lrcStop) {
				if (!lrcPause) {
					try {
						// The handler was created on the main thread, so the scroll runs there.
						handler.sendEmptyMessage(0);
						Thread.sleep(lrcSpend);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	};

	/**
	 * 歌词区域高度
	 */
	int lrcHeight = 0;
	/**
	 * 当前定位
	 */
	private int lrcIndex = 0;

	/**
	 * Moves the lyric view down one pixel per message, only while a player exists.
	 */
	final Handler handler = new Handler() {
		long startTime = -1;
		int currentIndex = 0;
		int currentMaxTime;

		public void handleMessage(Message msg) {
			synchronized (mLock) {
				if (mMediaPlayer != null) {
					audio_lrc.scrollTo(0, audio_lrc.getScrollY() + 1);
				}
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		// Holds the latest progress; seeking happens only when the touch is released.
		private int progress;

		public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
			this.progress = p;
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			synchronized (mLock) {
				// Releases at 0 or at the bar's maximum do not seek.
				if (mMediaPlayer != null && progress >= 1 && progress <= seekBar.getMax() - 1) {
					try {
						// Progress is read as a fraction of 200: progress 50 on a 240000 ms track
						// seeks to 60000 ms.
						int position = (int) ((progress / 200f) * mMediaPlayer.getDuration());
						mMediaPlayer.seekTo(position);
						play_current_time.setText(getFriendTime(position / 1000));
						// The last line already passed at the new position is selected on the next
						// tick, and the lyric scrolls to it.
						List<LrcSentence> sentences = lrcAdapter.lists;
						lrcIndex = 0;
						// Finds the last sentence already reached: with times 0, 5000 and 10000
						// ms, offset 0 and position 7000, lrcIndex ends at 1.
						while (lrcIndex + 1 < sentences.size() && position >= sentences.get(lrcIndex + 1).getMillisecond() + lrcOffset) {
							lrcIndex++;
						}
						// Scrolls past the rows before lrcIndex, e.g. row 0's height for lrcIndex
						// 1; getPassHeight(-1) is 0, so lrcIndex 0 scrolls to the top.
						audio_lrc.scrollTo(0, adapter.getPassHeight(audio_lrc, lrcIndex - 1));
					} catch (Exception e) {
					}
				}
			}
		}
	};

	/**
	 * lrcStop ends the lyric thread's loop, then the player is released.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		lrcStop = true;
		onStopBtnClick();
	}

	/**
	 * Calls pauseWakeLock without pausing the player.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		super.pauseWakeLock();
	}

}
