/*
 * Keeps one player thread alive for the service's life and turns each non-null start intent into a
 * command on it. A missing or "stop" playmode extra resets the player, while "play" and "pause"
 * act only when the "url" extra is non-empty.
 */
package com.galvetor.media;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

public class MediaPlayService extends Service {

	private MediaPlayerThread playerThread = new MediaPlayerThread();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		playerThread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		playerThread.reset();
		// Quitting the looper lets the thread's run method return and release the player.
		playerThread.handler.getLooper().quit();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			String mediaUrl = intent.getStringExtra("url");
			String playMode = intent.getStringExtra("playmode");
			String mediaId = intent.getStringExtra("id");
			if (playMode == null || playMode.equals("stop")) {
				playerThread.reset();
			} else if (!TextUtils.isEmpty(mediaUrl)) {
				if (playMode.equals("play")) {
					playerThread.play(mediaUrl, mediaId);
				} else if (playMode.equals("pause")) {
					playerThread.pause();
				}
			}

		}
	}

}
