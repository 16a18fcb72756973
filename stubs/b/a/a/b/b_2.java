// Stand-in: libGDX's Sound under its shrunk name, handing on to the gdx sound it wraps.
package b.a.a.b;

import com.badlogic.gdx.audio.Sound;

public class b_2 {
    private final Sound sound;

    public b_2(Sound sound) {
        this.sound = sound;
    }

    public long a() {
        return sound.play();
    }

    public void stop() {
        sound.stop();
    }
}
