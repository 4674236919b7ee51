package com.galvetor.media;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import org.sytavik.wbpalmstar.widgetone.uexyulele.CQApp;

/**
 * Runs its own Looper so PlayHandler executes commands on this thread; all listeners belong to the
 * one MediaPlayer made here.
 */
public class MediaPlayerThread extends Thread implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

	String tag = getClass().getName();
	/**
	 * The message codes PlayHandler switches on.
	 */
	static final int msgProgress = 0, msgPlay = 1, msgStop = 2,
			msgPause = 3;
	MediaPlayer player;
	Handler handler;
	/** True only while the player is paused, the one state that play resumes. */
	volatile boolean paused;
	private String mediaUrl, mediaId;

	public MediaPlayerThread() {
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnSeekCompleteListener(this);
		player.setOnPreparedListener(this);
	}

	void broadcastProgress(int total, int current) {
		Intent intent = new Intent("play_progresschange");
		intent.putExtra("url", mediaUrl);
		intent.putExtra("id", mediaId);
		intent.putExtra("max", total);
		intent.putExtra("progress", current);
		CQApp.getInstance().sendBroadcast(intent);
	}

	/**
	 * Sets the source and prepares synchronously; on an exception nothing plays and receivers are
	 * told it stopped.
	 */
	final void prepareSource(String url) {
		Log.d(tag, "播放:" + url);
		try {
			player.setDataSource(url);
			player.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			broadcastStop();
		} catch (SecurityException e) {
			e.printStackTrace();
			broadcastStop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			broadcastStop();
		} catch (IOException e) {
			e.printStackTrace();
			broadcastStop();
		}
	}

	private void broadcastPlayingStart() {
		Intent info = new Intent("playing_start");
		info.putExtra("url", mediaUrl);
		info.putExtra("id", mediaId);
		CQApp.getInstance().sendBroadcast(info);
	}

	/**
	 * Sends nothing unless both url and id are set, so receivers always get both.
	 */
	final void broadcastStop() {
		if (TextUtils.isEmpty(mediaUrl) || TextUtils.isEmpty(mediaId)) {
			return;
		}
		Intent info = new Intent("play_stop");
		info.putExtra("url", mediaUrl);
		info.putExtra("id", mediaId);
		CQApp.getInstance().sendBroadcast(info);
	}

	public void reset() {
		if (player != null) {
			player.reset(); // 重置
		}
		paused = false;
	}

	/**
	 * 播放某一个媒体
	 * 
	 * @param url 媒体地址
	 * @param ID 媒体id
	 */
	public void play(final String url, final String ID) {

		// Dropping pending ticks before posting a new one keeps a single once-a-second progress
		// loop.
		handler.removeMessages(msgProgress);// 停止当前的进度更新
		handler.sendEmptyMessage(msgProgress);// 触发进度条更新

		// Same id while paused means the paused track was requested, so resume without
		// reloading.
		if (this.mediaUrl != null && this.mediaId != null
				&& this.mediaId.equals(ID) && paused) {
			// 当前暂停的音乐就是要求的音乐，继续播放
			Log.d(tag, "恢复播放");
			player.start();
		} else {
			// Stop is queued ahead of play, so the handler stops before it resets and loads the
			// new url.
			handler.sendEmptyMessage(msgStop);
			Log.d(tag, "从头开始播放");
			this.mediaId = ID;
			this.mediaUrl = url;
			Message play = handler.obtainMessage(msgPlay);
			play.obj = url;
			handler.sendMessage(play);
			broadcastPlayingStart();
		}
		paused = false;
	}

	public void pause() {
		handler.sendEmptyMessage(msgPause);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Starts as soon as the source is ready, announces it, then restarts the progress loop.
		player.start();
		broadcastPlayingStart();
		handler.sendEmptyMessage(msgProgress);// 触发进度条更新
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	/**
	 * Returns only once run() has made the handler, so play and pause can post through it at once.
	 */
	@Override
	public synchronized void start() {
		super.start();
		while (handler == null) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * The handler must be created here to bind to this thread's Looper; play and pause post
	 * through it. Once the Looper quits, the player is released.
	 */
	@Override
	public void run() {
		Looper.prepare();
		synchronized (this) {
			handler = new PlayHandler(this);
			notifyAll();
		}
		Looper.loop();
		player.release();
	}

}
