/*
 * Runs a script file as a single Robolectric test. All lines are read at once. Setup lines at the
 * head of the file are fed to a GameHost before it starts, and every other line after it starts.
 * The host is built with true and is stopped in finally, even when a line throws.
 */
package com.zenbevio.dhome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The launcher: plays Unity (and the other hosts) from a script, one JSON array a line, and prints
 * what the game receives. Not part of the default test run; see the README for the command and the
 * line format. The application is created lazily, so leading googleId/store/server lines are in
 * place before it starts.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class UnityHost {

    @Test
    public void run() throws Exception {
        // The script path comes from the script system property, defaulting to
        // examples/first-run.txt.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("script", "examples/first-run.txt")));
        GameHost host = new GameHost(true);
        try {
            int i = 0;
            // Only the leading run of setup lines counts. A setup line after the first other line
            // is played after start like any other line.
            for (; i < lines.size() && GameHost.isSetup(lines.get(i)); i++) {
                host.line(lines.get(i));
            }
            host.start();
            for (; i < lines.size(); i++) {
                host.line(lines.get(i));
            }
        } finally {
            host.stop();
        }
    }
}
