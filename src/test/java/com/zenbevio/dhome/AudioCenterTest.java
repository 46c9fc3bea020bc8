/*
 * Exercises AudioCenter's load, play, stop and unload, by id and by name, against the game's sound
 * assets. The pool calls are read through the ShadowFdSoundPool taken from the center itself. Ids
 * start at 1 in each test and rise with every load that reaches the pool, so an expected id of 2
 * shows that exactly one earlier load happened.
 */
package com.zenbevio.dhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.util.Collections;

/** AudioCenter with the game's assets/sounds (click.wav). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioCenterTest {
    private AudioCenter center;
    private ShadowFdSoundPool pool;

    @Before
    public void create() {
        center = new AudioCenter(10, Robolectric.buildActivity(Activity.class).setup().get());
        // The shadow is extracted from the center object, so the tests see the very pool calls
        // AudioCenter makes.
        pool = Shadow.extract(center);
    }

    @Test
    public void loadAllSoundsLoadsEachWavOnceAndUnloadAllForgetsThem() {
        center.loadAllSounds();
        // The second call finds click already loaded and loads nothing, so only id 1 exists before
        // unloadAll.
        center.loadAllSounds();
        assertTrue(pool.isLoaded(1));
        center.unloadAll();
        assertFalse(pool.isLoaded(1));
        // The id after unloadAll is 2, not 1: unloading forgets the name but does not reuse ids.
        assertEquals(2, center.loadSound("click"));
    }

    @Test
    public void loadSoundGivesTheIdOrMinusOneForMissingOrLoadedNames() {
        assertEquals(1, center.loadSound("click"));
        // -1 both for a name that is already loaded and for a name with no sound asset.
        assertEquals(-1, center.loadSound("click"));
        assertEquals(-1, center.loadSound("missing"));
    }

    @Test
    public void playStopAndUnloadByIdAndName() {
        int id = center.loadSound("click");
        center.playSound(id, 1f);
        assertTrue(pool.wasPlayed(id));
        pool.clearPlayed();
        center.playSound("click", 0.5f);
        assertTrue(pool.wasPlayed(id));
        center.stopSound("click");
        // stopSound by name stops the stream id that the play returned (1 here), not the sound id.
        assertEquals(Collections.singletonList(1), pool.stopped); // the stream the play started

        center.unloadSound(id);
        assertFalse(pool.isLoaded(id));
        assertEquals(-1, center.loadSound("click")); // by id keeps the name
        center.unloadSound("click");
        // Unloading by name does free the name, so this load succeeds and gets the next id, 2.
        int again = center.loadSound("click");
        assertEquals(2, again);
        center.unloadSound("click");
        assertFalse(pool.isLoaded(again));
    }
}
