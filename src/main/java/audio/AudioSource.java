package audio;

/**
 * Where a recording comes from: its distribution id (damId).
 */
public class AudioSource {
    private final String damId;

    public AudioSource(String damId) {
        this.damId = damId;
    }

    public String getDamId() {
        return damId;
    }
}
