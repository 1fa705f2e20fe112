/*
 * Plays one unit's recording in the background, driven by broadcasts rather than by binding.
 * onCreate makes the player and registers the receiver. Each start command loads and starts the
 * file named by dataSource, and onDestroy undoes the setup in reverse order.
 */
package com.dormerel.wordsPlayerMidExam;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

//播放单元录音，接收播放界面发来的暂停、播放和跳转广播
public class PlayerService extends Service {

	//离开播放界面时置为true
	public static boolean isRelease = false;
	private MediaPlayer mediaPlayer;

	private BroadcastReceiver playerReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("click.pause")) {
				mediaPlayer.pause();
			} else if (action.equals("click.player")) {
				mediaPlayer.start();
			} else if (action.equals("click.item.player")) {
				// The seek target is in milliseconds and defaults to 0 when absent; an extra of
				// 1500 plays from 1.5 seconds.
				mediaPlayer.seekTo(intent.getIntExtra("clickPlayTime", 0));
				mediaPlayer.start();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mediaPlayer = new MediaPlayer();
		IntentFilter filter = new IntentFilter();
		filter.addAction("click.pause");
		filter.addAction("click.player");
		filter.addAction("click.item.player");
		registerReceiver(playerReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		isRelease = false;
		try {
			mediaPlayer.setDataSource(intent.getStringExtra("dataSource"));
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Not sticky, so the system never restarts the service with a null intent, which the
		// getStringExtra call above would dereference.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Unregistering before release keeps a late broadcast from reaching a released player.
		unregisterReceiver(playerReceiver);
		mediaPlayer.release();
		super.onDestroy();
	}
}
