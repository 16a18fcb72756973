package com.galravo.fruitsplash;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Base screen whose lifecycle methods do nothing and whose input overrides return false, but for a
 * key, which goes on to onBackKey. Subclasses override only what they need.
 */
public class BaseScreen implements InputProcessor
{
    protected ScreenManager game = null;
    protected boolean active;
	protected TextureRegion background;
	
	public BaseScreen(ScreenManager game)
    {
        // Screens start out active.
        this.game = game; active = true;
    }

	public void clearState() {}
	
	// Loads a texture and wraps it in a vertically flipped region.
	public static TextureRegion createSprite(AssetManager assets, String name)
	{ 	
		TextureRegion s = new TextureRegion(assets.get(name, Texture.class));
		s.flip(false, true);
		return s;
	}
	
    public void update(double elapsedTime) {}
	
	public void reset() {}

	public void render() {}

	public void show() {}

	public void draw() {}

	public void pause() {}

	public void resume() {}

	public void dispose() {}

	public void stopMusic() {}

	public void onScreenChanged() {}

	// The Android back key (Keys.BACK) reaches the screen here.
	public boolean onBackKey(int keyCode) {
		return false;
	}
	
	public void onAssetsLoaded() {
		game.getAssets().finishLoading();
	}
	
	@Override
	public boolean keyDown(int keycode) {
		return onBackKey(keycode);
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}
}
