/*
 * Plays short .wav clips from the assets' sounds folder through a SoundPool on the music stream.
 * Four collections share state. Names without the .wav suffix map to load ids, and load ids map to
 * their open asset descriptors and to the last stream started for them. A set holds the ids that
 * may be played. Sounds are loaded by name, played by name or id and stopped by name, with
 * playSound and stopSound posting their work to the Activity's UI thread.
 */
package com.zenbevio.dhome;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AudioCenter extends SoundPool {

    private Activity activity;
    /**
     * Ids are added right after load() and again by the completion listener, so an id passes the
     * play check before decoding finishes.
     */
    private Set<Integer> soundsSet = new HashSet();
    /**
     * Descriptors stay open until their sound is unloaded, when they are closed.
     */
    private HashMap<Integer, AssetFileDescriptor> m_soundFdMap = new HashMap();
    //map file name to loaded id
    private Map<String, Integer> soundsMap = new HashMap();
    //map loaded id to playing stream id
    private Map<Integer, Integer> playingSoundsStreamIdMap = new HashMap();

    public AudioCenter(int maxStreams, Activity activity) {
        // maxStreams caps how many clips sound at once; the trailing 0 is the sample-rate quality
        // argument, which SoundPool does not use.
        super(maxStreams, AudioManager.STREAM_MUSIC, 0);
        this.activity = activity;

        this.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
                soundsSet.add(soundId);
            }
        });
    }

    /**
     * Example: asset sounds/coin.wav is registered under the name coin. Names already in soundsMap
     * are skipped, files without .wav are ignored, and a failure to list the folder aborts the
     * whole load.
     */
    public void loadAllSounds() {
        String[] audioFilePaths = null;
        try {
            audioFilePaths = activity.getAssets().list("sounds");
        } catch (IOException e) {
            Log.e("SoundPluginUnity", "File does not exist!");
            return;
        }

        for (String filePath : audioFilePaths) {
            if (filePath.endsWith(".wav")) {
                if (soundsMap.containsKey(filePath.replace(".wav", ""))) {
                    continue;
                }
                AssetFileDescriptor afd = null;
                try {
                    afd = activity.getAssets().openFd("sounds/" + filePath);
                } catch (IOException e) {
                    Log.e("SoundPluginUnity", "File does not exist!");
                    continue;
                }
                Log.d("SoundPluginUnity", "load file" + filePath);
                int soundId = load(afd, 1);
                soundsSet.add(soundId);
                soundsMap.put(filePath.replace(".wav", ""), soundId);
                m_soundFdMap.put(soundId, afd);
            }
        }
    }

    // return loaded id of the sound to play
    public int loadSound(String filePath) {
        // Takes the name without extension, e.g. coin for sounds/coin.wav. It returns the new load
        // id, or -1 both for a name already loaded and for a missing asset.
        if (soundsMap.containsKey(filePath)) {
            return -1;
        }

        AssetFileDescriptor afd = null;
        try {
            afd = activity.getAssets().openFd("sounds/" + filePath + ".wav");
        } catch (IOException e) {
            Log.e("SoundPluginUnity", "File:" + filePath + " does not exist!");
            return -1;
        }

        int soundId = load(afd, 1);
        soundsSet.add(soundId);
        soundsMap.put(filePath.replace(".wav", ""), soundId);
        m_soundFdMap.put(soundId, afd);
        return soundId;
    }

    public void loadSounds(String[] filePaths) {
        // Returned ids are dropped, so sounds loaded here are reached by name afterwards.
        for (String filePath : filePaths) {
            loadSound(filePath);
        }
    }

    /**
     * Plays once (loop 0) at normal rate with equal left and right volume, and ignores ids outside
     * soundsSet. SoundPool returns stream 0 on failure, which clears any stale record. Only the
     * latest stream per id is kept, so if a sound is replayed before it ends, stopSound stops only
     * the newest copy.
     */
    public void play(int soundId, float volume) {
        if (soundsSet.contains(soundId)) {
            int playingStreamId = play(soundId, volume, volume, 1, 0, 1.0f);
            if (playingStreamId != 0) {
                playingSoundsStreamIdMap.put(soundId, playingStreamId);
            } else {
                if (playingSoundsStreamIdMap.containsKey(soundId)) {
                    playingSoundsStreamIdMap.remove(soundId);
                }
            }
        }
    }

    public void playSound(final int soundId, final float volume) {

        // Posting means calls from other threads return at once and the sound starts later; the
        // log below is only a warning, since play ignores ids not in soundsSet.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!soundsSet.contains(soundId) || soundId==0) {
                    Log.e("SoundPluginUnity", "File has not been loaded!");
                }
                play(soundId, volume);
            }
        });
    }

    public void playSound(final String filePath, final float volume) {
        // Unknown names are ignored without a log; the name lookup runs on the calling thread,
        // before posting.
        if (soundsMap.containsKey(filePath)) {
            playSound(soundsMap.get(filePath), volume);
        }
    }

    //stop playing the sound with this name.
    public void stopSound(final String filePath) {
        // Runs on the UI thread like playSound, so a stop comes after a play posted before it.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (soundsMap.containsKey(filePath)) {
                    int soundId = soundsMap.get(filePath);
                    if (playingSoundsStreamIdMap.containsKey(soundId)) {
                        stop(playingSoundsStreamIdMap.get(soundId));
                        playingSoundsStreamIdMap.remove(soundId);
                    }
                }
            }
        });
    }

    /**
     * Unloads each id in soundsSet and closes its descriptor. All four collections are cleared
     * afterwards whatever each unload returned, so every sound must be loaded again before use.
     */
    public void unloadAll() {
        for (int soundId : soundsSet) {
            if (unload(soundId)) {
                try
                {
                    if (m_soundFdMap.containsKey(soundId)) {
                        AssetFileDescriptor afd = m_soundFdMap.get(soundId);
                        afd.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("SoundPluginUnity", "File has not been loaded!");
            }
        }
        playingSoundsStreamIdMap.clear();
        soundsMap.clear();
        soundsSet.clear();
        m_soundFdMap.clear();
    }

    //unload sound which id = soundId.
    public void unloadSound(int soundId) {
        // soundsSet loses the id only when SoundPool accepts the unload.
        if (unload(soundId)) {
            soundsSet.remove(soundId);
            try
            {
                if (m_soundFdMap.containsKey(soundId)) {
                    AssetFileDescriptor afd = m_soundFdMap.get(soundId);
                afd.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("SoundPluginUnity", "File has not been loaded!");

        }
    }

    //unload sound which name = filePath.
    public void unloadSound(String filePath) {
        if (soundsMap.containsKey(filePath)) {
            int soundId = soundsMap.get(filePath);
            // The name is removed before the id is unloaded, and the stream record is dropped
            // afterwards without calling stop.
            soundsMap.remove(filePath);

            unloadSound(soundId);

            if (playingSoundsStreamIdMap.containsKey(soundId)) {
                playingSoundsStreamIdMap.remove(soundId);
            }
        } else {
            Log.e("SoundPluginUnity", "File:" + filePath + " has not been loaded!");
        }
    }


}
