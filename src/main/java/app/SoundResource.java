package app;

/**
 * Pairs a bundled sound's title string with its raw resource.
 */
public class SoundResource {
    public final int titleResId;
    public final int rawResId;

    public SoundResource(int titleResId, int rawResId) {
        this.titleResId = titleResId;
        this.rawResId = rawResId;
    }
}
