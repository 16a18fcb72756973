package com.galravo.fruitsplash;

/**
 * Base screen whose lifecycle methods do nothing and whose input overrides return false, but for a
 * key, which goes on to onBackKey. Subclasses override only what they need.
 */
public class BaseScreen implements b.a.a.i
{
    protected ScreenManager game = null;
    protected boolean active;
	protected com.badlogic.gdx.graphics.g2d.o background;
	
	public BaseScreen(ScreenManager game)
    {
        // Screens start out active.
        this.game = game; active = true;
    }

	public void clearState() {}
	
	// Loads a texture and wraps it in a vertically flipped region.
	public static com.badlogic.gdx.graphics.g2d.o createSprite(b.a.a.a.e assets, String name)
	{ 	
		com.badlogic.gdx.graphics.g2d.o s = new com.badlogic.gdx.graphics.g2d.o(assets.a(name, b.a.a.d.p.class));
		s.a(false, true);
		return s;
	}
	
    public void update(double elapsedTime) {}
	
	public void reset() {}

	public void render() {}

	public void draw() {}

	public void show() {}

	public void hide() {}

	public void pause() {}

	public void resume() {}

	public void dispose() {}

	public void stopMusic() {}

	public void onScreenChanged() {}

	// The Android back key (4) reaches the screen here.
	public boolean onBackKey(int keyCode) {
		return false;
	}
	
	public void goToMenu() {
		game.getAssets().j();
	}
	
	@Override
	public boolean a(int keycode) {
		return onBackKey(keycode);
	}

	@Override
	public boolean b(int keycode) {
		return false;
	}

	@Override
	public boolean a(char character) {
		return false;
	}

	@Override
	public boolean a(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean b(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean a(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean c(int amount) {
		return false;
	}

	@Override
	public boolean a(int screenX, int screenY, int pointer, int button) {
		return false;
	}
}
