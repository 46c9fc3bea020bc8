/*
 * Records SoundPool loads made from a file descriptor under a key of the descriptor and its
 * offset, taking ids from the parent shadow's path-load counter, so that unload, isLoaded and
 * wasPlayed can answer per id. Stream ids passed to stop are collected in order for tests to read.
 */
package com.zenbevio.dhome;

import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SoundPool as Android runs it for the file-descriptor loads the game uses (Robolectric's shadow leaves
 * them and unload to no-op natives answering 0 and false): ids from 1, unload true once per loaded id.
 * Tests read what was loaded, played and stopped.
 */
@Implements(SoundPool.class)
public class ShadowFdSoundPool extends ShadowSoundPool {
    /**
     * Maps each id returned by _load to its key. An entry leaves on its first unload, which is why
     * a second unload of the same id answers false.
     */
    private final Map<Integer, String> loaded = new HashMap<>();
    public final List<Integer> stopped = new ArrayList<>();

    @Implementation
    protected int _load(FileDescriptor fd, long offset, long length, int priority) {
        String key = fd + "@" + offset;
        // Because the id comes from the path load, playing it is recorded against the key, and
        // wasPlayed can look that up later.
        int id = load(key, priority); // counts with the path loads' ids
        loaded.put(id, key);
        return id;
    }

    @Implementation
    protected boolean unload(int soundId) {
        return loaded.remove(soundId) != null;
    }

    @Implementation
    protected void stop(int streamId) {
        stopped.add(streamId);
    }

    public boolean isLoaded(int soundId) {
        return loaded.containsKey(soundId);
    }

    public boolean wasPlayed(int soundId) {
        // An id that was never loaded, or was already unloaded, answers false before its key is
        // looked up, so wasPathPlayed is never asked about a null key.
        return isLoaded(soundId) && wasPathPlayed(loaded.get(soundId));
    }
}
