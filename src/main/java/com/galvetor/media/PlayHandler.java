/*
 * Executes the commands that play and pause post, on the player thread, plus a progress tick that
 * repeats every second. Play resets the player and prepares the new source; stop announces the
 * stop, then halts playback; pause pauses a track already past position zero, or stops a player
 * that is not playing.
 */
package com.galvetor.media;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Runs player commands on the player thread; cases are the message codes of MediaPlayerThread.
 */
class PlayHandler extends Handler{

	final MediaPlayerThread playerThread;
	
	PlayHandler(MediaPlayerThread playerThread) {
		this.playerThread = playerThread;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
		switch (msg.what) {
		case MediaPlayerThread.msgPlay: //开始播放
			Log.d(playerThread.tag, "开始播放");
			playerThread.reset();
			playerThread.prepareSource((String) msg.obj);
			break;
		case MediaPlayerThread.msgStop: //停止
			Log.d(playerThread.tag, "停止当前播放");
			playerThread.broadcastStop();
			if (playerThread.player != null) {
				playerThread.player.stop();
			}
			break;
		case MediaPlayerThread.msgPause:
			if (playerThread.player != null) {
				Log.d(playerThread.tag, "当前是否正在播放:"
						+playerThread.player.isPlaying());
				if (playerThread.player.isPlaying()) {
					try {
						int position = playerThread.player.getCurrentPosition();
						// A track still at position zero is left playing, and paused stays false.
						if (position > 0) {
							playerThread.player.pause();
							playerThread.paused = true;
							Log.d(playerThread.tag, "播放暂停");
							playerThread.broadcastStop();
						}
					} catch (Exception e) {
					}
				} else {
					Log.d(playerThread.tag, "播放停止");
					playerThread.player.stop();
					playerThread.paused = false;
					playerThread.broadcastStop();
				}
			}
			break;
		case MediaPlayerThread.msgProgress: //进度更新
			if (playerThread.player != null && playerThread.player.isPlaying()) {
				int max = playerThread.player.getDuration();
				int progress = playerThread.player.getCurrentPosition();
				playerThread.broadcastProgress(max, progress);
				// Breaking here skips the reschedule below and ends the tick chain. Only an exact
				// match counts, so a 180000 ms track read at 179990 keeps ticking.
				if (max == progress) {
					// 播放结束，不再继续更新进度
					playerThread.broadcastStop();
					break;
				}
			} 
			playerThread.handler.sendEmptyMessageDelayed(MediaPlayerThread.msgProgress, 1000);
			break;

		default:
			break;
		}
	}

}
