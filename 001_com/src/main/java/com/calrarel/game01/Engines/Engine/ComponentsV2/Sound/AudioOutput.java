/*
 * Builds mono 16-bit PCM AudioTracks for game sound, in streaming or static mode, and turns float
 * samples into the little-endian bytes they play as. openStatic sizes the buffer at two bytes per
 * sample and writes every sample at once.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Sound;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

/**
 * Plays one channel of samples in [-1, 1] through Android's AudioTrack, as 16-bit PCM.
 */
public final class AudioOutput {
    private AudioOutput() {
    }

    /**
     * A track that plays samples as they are written to it.
     */
    public static AudioTrack openStream(int sampleRate) {
        int size = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize gives a negative error code for settings it can't play, so the size is
        // kept at no less than one 16-bit sample.
        return build(sampleRate, AudioTrack.MODE_STREAM, Math.max(size, 2));
    }

    /**
     * A track that holds all the samples, to play and replay from memory.
     */
    public static AudioTrack openStatic(float[] samples, int sampleRate) {
        // Two bytes per sample; an empty array still gets a two-byte buffer rather than a
        // zero-sized one.
        AudioTrack track = build(sampleRate, AudioTrack.MODE_STATIC, Math.max(samples.length, 1) * 2);
        write(track, samples, samples.length);
        return track;
    }

    /**
     * Writes the first count samples to the track; a streaming track that is playing takes them as
     * it plays them.
     */
    public static void write(AudioTrack track, float[] samples, int count) {
        byte[] pcm = new byte[count * 2];
        for (int i = 0; i < count; i++) {
            // Clamped to [-1, 1], then scaled: 0.5 gives round(16383.5) = 16384, 1.5 clamps to
            // 32767, and -1 gives -32767.
            int value = Math.round(Math.max(-1.0f, Math.min(1.0f, samples[i])) * 32767.0f);
            // Low byte first, as Android's 16-bit PCM is little-endian: 16384 (0x4000) becomes
            // 0x00, then 0x40.
            pcm[2 * i] = (byte) value;
            pcm[2 * i + 1] = (byte) (value >> 8);
        }
        track.write(pcm, 0, pcm.length);
    }

    private static AudioTrack build(int sampleRate, int mode, int bufferSize) {
        return new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .setAudioFormat(new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(sampleRate)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                        .build())
                .setTransferMode(mode)
                .setBufferSizeInBytes(bufferSize)
                .build();
    }
}
