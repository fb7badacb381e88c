/*
 * Lists four playback speeds, each carrying a float value from 0 up to 1.5.
 */
package unnamed;

public enum PlaybackSpeed {

    ZERO(0f), LOW(.5f), NORMAL(1f), HIGH(1.5f);

    private final float value;

    PlaybackSpeed(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
