/*
 * Thin wrapper over SharedPreferences that reads and writes float, int and String values by key
 * and commits each write at once. gameStoreData and editor are not assigned here and must be set
 * before any call.
 */
package fenvozo.wanzi.engine;

import android.content.SharedPreferences;

public class SaveManager {
	public final String PREFS_NAME = "MySaveFile";
	public SharedPreferences gameStoreData;	
	public SharedPreferences.Editor editor;
	
	public float getData(String sVari,float nGetValue){		
		// The second argument only selects the overload; a missing key yields 0.
		return gameStoreData.getFloat(sVari,0);
	}
	public void updateData(String sVari,float fValue){
		//存入数据		
		editor.putFloat(sVari, fValue);
		editor.commit();
	}
	
	public int getData(String sVari,int nGetValue){		
		return gameStoreData.getInt(sVari,0);
	}
	public void updateData(String sVari,int uValue){
		//存入数据		
		editor.putInt(sVari, uValue);
		editor.commit();
	}
	
	public String getData(String sVari,String nGetValue){		
		return gameStoreData.getString(sVari,"");
	}
	public void updateData(String sVari,String sValue){
		//存入数据		
		editor.putString(sVari, sValue);
		editor.commit();
	}
	

}
