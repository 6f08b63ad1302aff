/*
 * play stops any earlier playback, then starts a thread that opens the source, opens an AudioTrack
 * at the source's sample rate, and copies up to 2048 samples at a time into it until the source
 * ends or the thread is no longer the player. stop clears player first, so the loop ends at its
 * next check, then interrupts the thread and waits for it. play and stop are synchronized, so they
 * never overlap; isPlaying reads the volatile field without locking.
 */
package JAVARuntime;

import android.media.AudioTrack;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Sound.AudioOutput;

import java.io.IOException;

import app.message.EngineLog;
import audio.SoundStreamSource;
import api.ExposedMember;

/**
 * Plays a sound source through the device's audio output while the source is read, on a thread of
 * its own, from its first sample to its last.
 */
@ClassCategory(cat = "Sound")
public final class SoundEmitter {
    @ExposedMember
    public final transient SoundStreamSource source;
    /**
     * Volatile so the streaming thread sees the value that play or stop writes from another
     * thread.
     */
    private volatile java.lang.Thread player;

    @ExposedMember
    public SoundEmitter(SoundStreamSource source) {
        this.source = source;
    }

    /**
     * Plays the sound from its start; a sound that can't be read is reported on the console.
     */
    public synchronized void play() {
        stop();
        java.lang.Thread thread = new java.lang.Thread(this::stream, "SoundEmitter");
        // Set before start, so the new thread's first loop check finds itself as the player.
        player = thread;
        thread.start();
    }

    public synchronized void stop() {
        java.lang.Thread thread = player;
        player = null;
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                // The wait is cut short, but the interrupt flag is set again so the caller still
                // sees it.
                java.lang.Thread.currentThread().interrupt();
            }
        }
    }

    public boolean isPlaying() {
        java.lang.Thread thread = player;
        return thread != null && thread.isAlive();
    }

    private void stream() {
        AudioTrack track = null;
        try {
            source.open();
            track = AudioOutput.openStream(source.getSampleRate());
            track.play();
            float[] samples = new float[2048];
            // read returns how many samples it filled, or -1 at the end; only those n samples are
            // written.
            for (int n; player == java.lang.Thread.currentThread() && (n = source.read(samples)) != -1; ) {
                AudioOutput.write(track, samples, n);
            }
        } catch (IOException e) {
            EngineLog.warn("Sound can't be played: " + e.getMessage());
        } finally {
            // Runs after the end, a stop or an IOException alike; track is still null if
            // openStream never returned, so there is nothing to stop or release.
            source.close();
            if (track != null) {
                track.stop();
                track.release();
            }
        }
    }
}
