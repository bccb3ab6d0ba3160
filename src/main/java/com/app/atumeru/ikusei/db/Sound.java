/*
 * Holds the app's audio in static fields. preloadAll builds a SoundPool for short effects and
 * MediaPlayers for the longer tracks, wraps each one in _SP or _MP, and remembers the context. The
 * wrappers check the sound-enabled preference before playing. If the underlying call throws, most
 * of them rebuild everything through preloadAll using the remembered context. releaseAll frees the
 * pool and players and clears the wrappers, so preloadAll has to run again before any of them is
 * used.
 */
package com.app.atumeru.ikusei.db;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.app.atumeru.ikusei.R;

public class Sound {
	/**
	 * Context from the latest preloadAll; while it is null, the wrappers skip the reload.
	 */
	private static Context sContext = null;

	public static SoundPool SP = null;

	public static _MP bgm, dictionary, new_get;
	
	public static _SP get1, get2, button, tab_button;

	public static final class _SP {

		/**
		 * Sample id returned by SoundPool.load, not a stream id.
		 */
		private int mSoundId = 0;

		public _SP(int soundId) {
			mSoundId = soundId;
		}

		public int play() {
			int id = 0;

            if (!PrefDAO.getSoundEnabled(sContext)) {
                return id;
            }

			try {
				// Plays at full left and right volume, priority 1, with no loop and normal rate.
				// It returns a stream id, or 0 when sound is disabled or the call fails.
				id = SP.play(mSoundId, 1f, 1f, 1, 0, 1.0f);
			} catch (Exception e) {
				e.printStackTrace();
				if (sContext != null) {
					preloadAll(sContext);
				}
			}
			return id;
		}
		
		/**
		 * Fades the stream id returned by play, then pauses it. This blocks the calling thread for
		 * about 250 ms: for steps 1 to 5 the volume (10-2v)/10 goes 0.8, 0.6, 0.4, 0.2, 0.0, with
		 * a 50 ms wait after each step.
		 */
		public int playFade(int id) {
		    
		    if (!PrefDAO.getSoundEnabled(sContext)) {
                return 0;
            }

            try {
                float vol = 1;
                while (vol <= 5) {
                    SP.setVolume( id, (10-vol*2)/10, (10-vol*2)/10);
                    Thread.sleep(50);
                    vol++;
                }
                SP.pause(id);
            } catch (Exception e) {
                e.printStackTrace();
                if (sContext != null) {
                    preloadAll(sContext);
                }
            }
			return 0;
	   }
       
       public void pause(int id) {

		   // When sound is disabled, the stream is left alone.
		   if (!PrefDAO.getSoundEnabled(sContext)) {
			   return ;
		   }

           try {
               SP.pause(id);
           } catch (Exception e) {
               e.printStackTrace();
               if (sContext != null) {
                   preloadAll(sContext);
               }
           }
       }
	}

	public static final class _MP {
		/**
		 * Set to null by release; after that, every call throws inside its try, and all of them
		 * except release call preloadAll.
		 */
		private MediaPlayer _mp;

		public _MP(MediaPlayer mp) {
			_mp = mp;
		}

		/**
		 * Only start checks the preference; stop, reset, pause and seekTo run even when sound is
		 * disabled.
		 */
		public void start() {
			if (!PrefDAO.getSoundEnabled(sContext)) {
				return ;
			}
			try {
				_mp.start();
			} catch (Exception e) {
				e.printStackTrace();
				if (sContext != null) {
					preloadAll(sContext);
				}
			}
		}
		
		public void stop() {
            try {
                 _mp.stop();
            } catch (Exception e) {
                e.printStackTrace();
                if (sContext != null) {
                    preloadAll(sContext);
                }
            }
        }
		
		public void reset() {
            try {
                 _mp.reset();
            } catch (Exception e) {
                e.printStackTrace();
                if (sContext != null) {
                    preloadAll(sContext);
                }
            }
        }
		
		public void pause() {
            try {
                 _mp.pause();
            } catch (Exception e) {
                e.printStackTrace();
                if (sContext != null) {
                    preloadAll(sContext);
                }
            }
        }
		
		public void seekTo(int msec) {
			try {
				_mp.seekTo(msec);
			} catch (Exception e) {
				e.printStackTrace();
				if (sContext != null) {
					preloadAll(sContext);
				}
			}
		}

		/**
		 * Unlike the other calls, a failure here does not call preloadAll. releaseAll goes through
		 * this method, and preloadAll itself calls releaseAll.
		 */
		public void release() {
			try {
				_mp.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			_mp = null;
		}

		public MediaPlayer getMP() {
			return _mp;
		}
	}

	public static void preloadAll(Context context) {

		sContext = context;

		// The previous pool and players are released first, so a reload never leaks them.
		releaseAll();

		// Up to 20 effect streams at once on the music stream; 0 is the sample-rate quality
		// argument.
		SP = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);

		// MediaPlayer.create returns a player that is already prepared, so start can be called on
		// it directly.
		bgm = new _MP(MediaPlayer.create(context, R.raw.bgm));
		
		dictionary = new _MP(MediaPlayer.create(context, R.raw.dictionary_complete));
		
		new_get = new _MP(MediaPlayer.create(context, R.raw.new_get));

		bgm.getMP().setLooping(true);
		// Background music loops at half volume in both channels.
		bgm.getMP().setVolume(0.5f, 0.5f);

		// SoundPool.load decodes asynchronously, so calling play before loading finishes can
		// return 0 and play nothing.
		get1 = new _SP(SP.load(context, R.raw.get1,  1));
		get2 = new _SP(SP.load(context, R.raw.get2,  1));
		button = new _SP(SP.load(context, R.raw.button, 1));
		tab_button = new _SP(SP.load(context, R.raw.tab_btn_touch, 1));

	}

	/**
	 * Each release has its own try, so a null field (as on the first preloadAll) or a failed
	 * release does not stop the rest.
	 */
	public static void releaseAll() {

		try {
			bgm.release();
		} catch (Exception e) {
		}
		
		try {
			dictionary.release();
		} catch (Exception e) {
		}
		
		try {
			new_get.release();
		} catch (Exception e) {
		}

		// SP is not set to null and keeps pointing at the released pool until preloadAll replaces
		// it.
		try {
			SP.release();
		} catch (Exception e) {
		}

		bgm = null;
		dictionary = null;
		new_get = null;
		
		get1 = null;
		get2 = null;
		button = null;
		tab_button = null;
		
	}

}
