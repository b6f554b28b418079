/*
 * Loads short effects into a SoundPool under IDs the caller chooses, and plays them only when the
 * saved soundEffects setting is 1. It remembers the last stream each ID played, so setAllSilence
 * and stopAll can reach running sounds; the other controls take raw stream IDs.
 */
package fenvozo.wanzi.engine;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import fenvozo.wanzi.MenuUi;

import java.util.HashMap;

public class SfxManager {
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	// the stream each ID last played in, which setVolume and stop act on
	private HashMap<Integer, Integer> streamMap = new HashMap<Integer, Integer>();
	private int streamVolume;
	
	Context context;

	public SfxManager(Context context) {
		this.context = context;
		this.initSounds();

	}

	public void initSounds() {
		this.soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100);
		this.soundPoolMap = new HashMap<Integer, Integer>();

		AudioManager mgr = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Read once here; the device's music volume at construction is used for every later play.
		streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void loadSfx(int raw, int ID) {
		// SoundPool loads asynchronously, so a play right after this may be silent until loading
		// completes.
		this.soundPoolMap.put(ID, this.soundPool.load(context, raw, ID));
	}

	/**
	 * 设置所有音效全部静音
	 */
	public void setAllSilence(boolean bAble) {
		// Acts only on the last stream of each ID already played; sounds started later still play
		// at streamVolume.
		if (bAble==true) {
			for(int stream : this.streamMap.values()){
				this.setVolume(stream, 0, 0);
			}
		}else{
			for(int stream : this.streamMap.values()){
				this.setVolume(stream, 1, 1);
			}
		}
	}

	public void play(int soundID, int uLoop) {
		if(MenuUi.mySaveFile.getData("soundEffects",0)==1){
			this.streamMap.put(soundID, this.soundPool.play(this.soundPoolMap.get(soundID), streamVolume,
					streamVolume, 1, uLoop, 1f));
			Log.i("streamVolume","streamVolume"+streamVolume);
		}

	}

	/**
	 * ID goes straight to SoundPool as a stream ID, not the ID given to loadSfx; the same holds
	 * for setVolume, pause and stop.
	 */
	public void setSilence(int ID,boolean bSlience) {
		if (bSlience) {
			this.soundPool.setVolume(ID, 0, 0);
		} else {
			this.soundPool.setVolume(ID, 1, 1);
		}
	}
	
	public void setVolume(int ID, float leftVolume, float rightVolume) {
		this.soundPool.setVolume(ID, leftVolume, rightVolume);
	}

	public void pause(int ID) {
		this.soundPool.pause(ID);
	}

	public void stop(int ID) {
		this.soundPool.stop(ID);
	}
	
	/*
	 * 停止所有音效播放
	 */
	public void stopAll() { 
		for(int stream : this.streamMap.values()){
			this.soundPool.stop(stream);
		}		
	}

	public void release() {
		this.soundPool.release();
	}

}
