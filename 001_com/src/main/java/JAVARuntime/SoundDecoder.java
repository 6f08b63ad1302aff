package JAVARuntime;

import audio.SoundStreamSource;

import audio.AudioDecoder;

/*
 * A class to provide sound decoding functions.
 */
public final class SoundDecoder {
    /**
     * Load a file into a sound data class.
     */
    @UnimplementedDoc
    @MethodArgs("file")
    public static SoundData decodeFile(java.io.File file) throws Exception {
        Thread.requestEngineThread();
        AudioDecoder.DecodeResult res = AudioDecoder.decode(file);
        // A null decode result is reported as a RuntimeException, never returned as empty data.
        if (res == null)
            throw new RuntimeException("Failed to load file");
        SoundData data = new SoundData();
        // Sample rate must come from the same result as the buffer, or playback speed will not
        // match.
        data.setDataBuffer(res.getBuffer().toArray());
        data.setSampleRate(res.getSampleRate());
        return data;
    }

    /**
     * Create a SoundEmitter and load the resource as a stream object.
     *
     * @param file The file to be streamed.
     */
    @UnimplementedDoc
    @MethodArgs("file")
    public static SoundEmitter streamDecodeFile(java.io.File file) {
        Thread.requestEngineThread();
        // No sample buffer is filled here; the source is handed to the emitter in STREAM mode.
        SoundStreamSource src = new SoundStreamSource(file,
                SoundStreamSource.LoadMode.STREAM);
        return new SoundEmitter(src);
    }
}
