// Stand-in: libGDX's Music under its shrunk name, handing on to the gdx music it wraps.
package b.a.a.b;

import com.badlogic.gdx.audio.Music;

public class a_2 {
    private final Music music;

    public a_2(Music music) {
        this.music = music;
    }

    public void a() {
        music.play();
    }

    public void a(boolean looping) {
        music.setLooping(looping);
    }

    public boolean isPlaying() {
        return music.isPlaying();
    }

    public void stop() {
        music.stop();
    }
}
