package com.milenor.awe21;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Static wrapper around one SoundPool. initSounds must run before loadSounds or any play, and
 * again after cleanup.
 */
public class SoundManager     
{         
	private static SoundManager _instance;     
	private static SoundPool mSoundPool;     
	private static SparseIntArray mSoundPoolMap;     
	private static AudioManager  mAudioManager;     
	private static Context mContext;              
	
	private SoundManager()     
	{     
	}     
	
	/**      
	 * Requests the instance of the Sound Manager and creates it     
	 * if it does not exist.     
	 *       
	 * @return Returns the single instance of the SoundManager      
	 */      
	public static synchronized SoundManager getInstance()      
	{     
		if (_instance == null)       
			_instance = new SoundManager();             
		return _instance;     
	}     

	/**      
	 * Initialises the storage for the sounds     
	 *       
	 * @param theContext The Application context     
	 */     
	public static void initSounds(Context theContext)       
	{               
		mContext = theContext;      
		// At most 4 sounds play at the same time.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);     
		mSoundPoolMap = new SparseIntArray();     
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	}     

	/**      
	 * Add a new Sound to the SoundPool     
	 *       
	 * @param Index - The Sound Index for Retrieval      
	 * @param SoundID - The Android ID for the Sound asset.      
	 */      
	public static void addSound(int Index,int SoundID)     
	{     
		// Loading is asynchronous, so playing a sound right after adding it may produce nothing.
		mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));     
	}     
	
	  /**      
     * Loads the various sound assets     
     */      
      public static void loadSounds()     
      {      
              // Clock plays 1 (tick), 2 (ring) and 3 (alarm). Pages pick any index through
              // SubView.
              addSound(1, R.raw.clock);
      		addSound(2, R.raw.ring);
      		addSound(3, R.raw.alarm);
      		addSound(4, R.raw.button);
      		addSound(5, R.raw.button2);
      		addSound(6, R.raw.button16);
      		addSound(7, R.raw.whoosh);
      		addSound(8, R.raw.unwhoosh);
      		addSound(9, R.raw.whoosh2);
      		addSound(10, R.raw.unwhoosh2);
      		addSound(11,R.raw.drop);
      		addSound(12,R.raw.undrop);
      }
      	
      	/**      
	 * Plays a Sound with its stream volume scaled by a factor     
	 *       
	 * @param index - The Index of the Sound to be played     
	 * @param volume - The factor applied to the stream volume     
	 */ 
      public static void clockSound(int index,float volume)
      {
        // Stream volume as a fraction of max, times the factor, e.g. 10 of 15 at 0.25 gives about
        // 0.167.
        float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)*volume/mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      		mSoundPool.play(mSoundPoolMap.get(index),streamVolumeCurrent,streamVolumeCurrent, 1,0,1f);
      }
	// The stream volume is divided by speed
	public static void playSound(int index,int speed)     
	{     
          // E.g. volume 10 of 15 with speed 2 gives 0.333. speed must not be 0.
          float streamVolumeCurrent = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * speed) ;     
          // An index never added maps to 0, which SoundPool does not play.
          mSoundPool.play(mSoundPoolMap.get(index), streamVolumeCurrent, streamVolumeCurrent, 1, 0, 1f );     
	}

      /**      
       * Stop a Sound     
       * @param index - index of the sound to be stopped     
       */     
      public static void stopSound(int index)     
      {     
              mSoundPool.stop(mSoundPoolMap.get(index));     
      }         

      public static void cleanup()     
      {     
              // After this, plays need a fresh initSounds.
              mSoundPool.release();     
              mSoundPool = null;     
              mSoundPoolMap.clear();     
              mAudioManager.unloadSoundEffects();     
              _instance = null;                    
      }          
}
