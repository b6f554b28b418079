/*
 * Wraps one MediaPlayer per background track and registers each one in a static list, so
 * setAllSilence and stopAll reach every live track. setAllSilence sets a shared silence flag that
 * play applies whenever a track starts, so tracks started later stay muted. stop prepares the
 * player again so play can restart it, and release must be called to drop the player from the
 * list.
 */
package fenvozo.wanzi.engine;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;

public class SoundManager {
	public MediaPlayer mMediaPlayer;
	private static float fMaxVolume = 4f;

	/**
	 * Every constructed player is added here until it is released, so the static methods reach all
	 * live ones.
	 */
	private static ArrayList<MediaPlayer> SoundsList = new ArrayList<MediaPlayer>();
	/**
	 * Read by play on each fresh start; setSilence on one instance leaves it unchanged.
	 */
	public static boolean bSlience = false;
	
	/**
	 * 初始化background music
	 * 
	 * @param ID
	 */
	public SoundManager(Context context,int ID) {
		this.mMediaPlayer = MediaPlayer.create(context, ID);
		SoundsList.add(this.mMediaPlayer);
	}

	/**
	 * 设置所有背景音乐全部静音
	 */
	public static void setAllSilence(boolean bAble) {
		bSlience = bAble;
		int size = SoundsList.size();
		if (bAble==true) {
			for(int i=0;i<size;i++){
				if(SoundsList.get(i)!=null){
					SoundsList.get(i).setVolume(0, 0);
				}
			}
		}else{
			for(int i=0;i<size;i++){
				if(SoundsList.get(i)!=null){
					SoundsList.get(i).setVolume(fMaxVolume, fMaxVolume);
				}
			}
		}
	}

	/**
	 * 播放音乐
	 * 
	 * @param loop true循环播放
	 */
	public void play(boolean loop) {
		// If the track is already playing, nothing happens, so the loop flag and volume given here
		// apply only when playback actually starts.
		if(!this.isPlaying()){
			this.mMediaPlayer.start();
			if(bSlience){
				this.mMediaPlayer.setVolume(0, 0);
			}else{
				this.mMediaPlayer.setVolume(fMaxVolume, fMaxVolume);
			}
			this.mMediaPlayer.setLooping(loop);
		}
	}

	public void setLooping(boolean loop) {
		this.mMediaPlayer.setLooping(loop);
	}

	public void setSilence(boolean bSlience) {
		if (bSlience) {
			this.mMediaPlayer.setVolume(0, 0);
		} else {
			this.mMediaPlayer.setVolume(fMaxVolume, fMaxVolume);
		}
	}
	/**
	 * 设置左右声道
	 * 
	 * @param leftVolume
	 * @param rightVolume
	 */
	public void setVolume(float leftVolume, float rightVolume) {
		this.mMediaPlayer.setVolume(leftVolume, rightVolume);
	}

	/**
	 * 暂停音乐播放
	 */
	public void pause() {
		this.mMediaPlayer.pause();
	}

	/**
	 * 停止音乐播放
	 */
	public void stop() {
		this.mMediaPlayer.stop();
		// A stopped MediaPlayer cannot start again until it is prepared, so this readies it for a
		// later play from the beginning; failures are only printed.
		try {
			this.mMediaPlayer.prepare();
			} 
		catch (IllegalStateException e) {
			e.printStackTrace();
			} 
		catch (IOException e) {
			e.printStackTrace();
			}
		this.mMediaPlayer.setLooping(false);
	}
	
	/*
	 * 停止所有音乐播放
	 */
	public static void stopAll() { 
		int size = SoundsList.size();
		for(int i=0;i<size;i++){
			if(SoundsList.get(i) !=null){
				SoundsList.get(i).stop();
				try {
					SoundsList.get(i).prepare();
					} 
				catch (IllegalStateException e) {
					e.printStackTrace();
					} 
				catch (IOException e) {
					e.printStackTrace();
					}
				SoundsList.get(i).setLooping(false);
			}
		}		
	}
	/**
	 * 判断这段音乐是否在播放
	 */
	public boolean isPlaying() {
		return mMediaPlayer.isPlaying();
	}

	public void release() {
		// Dropping the player from the list first keeps the static methods from touching it once
		// it is released.
		SoundsList.remove(this.mMediaPlayer);
		this.mMediaPlayer.release();
	}

}
