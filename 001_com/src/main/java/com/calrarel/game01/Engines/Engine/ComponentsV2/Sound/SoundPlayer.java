/*
 * Decodes a WAV file into memory once and plays it through a static AudioTrack from AudioOutput,
 * with a volume that falls with distance to SoundListener.current. Loading decodes the file, and
 * start plays it if playOnStart is set. Each update sets the track's volume again, so movement of
 * either object is heard. Disabling or removing stops and releases the track. play always stops
 * the current track first, so a player holds at most one track.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Sound;

import android.media.AudioTrack;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import java.io.File;

import app.message.EngineLog;
import audio.AudioDecoder;
import loading.LoadProgress;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;

/**
 * Plays a sound file from its object. It is heard at volume near the sound listener's object,
 * fading to silence at half the diameter from it; with a diameter of 0, or with no listener, it is
 * heard at volume everywhere. The file is decoded when the component loads and played from memory.
 */
public class SoundPlayer extends Component {
    public static final String TYPE_NAME = "SoundPlayer";

    static {
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public String getComponentName() {
                return TYPE_NAME;
            }

            @Override
            public Class<?> getComponentClass() {
                return SoundPlayer.class;
            }
        });
    }

    /**
     * The sound file's path as files.FileLoader opens it (a file of the compiled project is
     * AppPaths.PROJECT + its path); a WAV file (see audio.SoundStreamSource).
     */
    public String file;
    public boolean playOnStart;
    public float volume = 1.0f;
    public float diameter;
    public boolean loop;

    /**
     * The decoded samples, kept after the first successful decode so that load and play reuse
     * them; a failed decode leaves it null and is tried again at the next play.
     */
    private transient AudioDecoder.DecodeResult sound;
    private transient AudioTrack track;

    public SoundPlayer() {
        super(TYPE_NAME);
    }

    @Override
    public void load(LoadProgress progress) {
        decode();
    }

    @Override
    public void start(GameObject gameObject, boolean editing) {
        if (playOnStart) {
            play();
        }
    }

    @Override
    public void onUpdate(GameObject gameObject, boolean editing) {
        if (track != null) {
            track.setVolume(getHeardVolume());
        }
    }

    @Override
    public void onDisable(GameObject gameObject, boolean editing) {
        stop();
    }

    @Override
    public void onRemove(GameObject gameObject, boolean editing) {
        stop();
    }

    /**
     * Plays the sound from its start, over again while loop is set. A file that can't be decoded
     * is reported on the console and nothing plays.
     */
    public void play() {
        stop();
        // An empty buffer is skipped as well as a failed decode, since a static track with no
        // samples has nothing to play.
        if (decode() == null || sound.getBuffer().size() == 0) {
            return;
        }
        track = AudioOutput.openStatic(sound.getBuffer().toArray(), sound.getSampleRate());
        if (loop) {
            // Loops from the first frame to the last; a count of -1 loops without end. It is set
            // before play, so the first pass already loops.
            track.setLoopPoints(0, sound.getBuffer().size(), -1);
        }
        track.setVolume(getHeardVolume());
        track.play();
    }

    public void stop() {
        if (track != null) {
            track.stop();
            // release frees the native track, and clearing the field makes a second stop do
            // nothing and makes isPlaying report false.
            track.release();
            track = null;
        }
    }

    public boolean isPlaying() {
        return track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    /**
     * The volume as the listener hears it from this object.
     */
    public float getHeardVolume() {
        SoundListener listener = SoundListener.current;
        if (diameter <= 0.0f || listener == null || listener.gameObject == null || gameObject == null) {
            return volume;
        }
        Vector3 from = new Vector3(), to = new Vector3();
        gameObject.transform.getWorldPosition(from);
        listener.gameObject.transform.getWorldPosition(to);
        float dx = to.getXCoord() - from.getXCoord(), dy = to.getYCoord() - from.getYCoord(), dz = to.getZCoord() - from.getZCoord();
        float distance = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Linear fall-off over the radius: with volume 1 and diameter 10, a listener 2 units away
        // hears 1 - 2/5 = 0.6, and from 5 units on the max holds it at 0.
        return volume * Math.max(0.0f, 1.0f - distance / (diameter / 2.0f));
    }

    private AudioDecoder.DecodeResult decode() {
        if (sound == null && file != null) {
            sound = AudioDecoder.decode(new File(file));
            if (sound == null) {
                EngineLog.warn("Sound " + file + " can't be decoded");
            }
        }
        return sound;
    }
}
