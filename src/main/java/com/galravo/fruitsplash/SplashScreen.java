/*
 * Shows the splash logo and a loading bar while the game's assets load, then moves to "StateMenu".
 * The constructor loads logo.pak synchronously so the splash regions exist before the first draw.
 * show queues every other atlas, sound, music track, background and font. update polls the
 * AssetManager each frame and advances a timer capped at duration. When loading completes, input
 * is routed here and the phase becomes Active. The screen changes once the timer reaches duration,
 * so the splash stays up for at least that long even when loading finishes early. stopMusic
 * releases the logo atlas.
 */
package com.galravo.fruitsplash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class SplashScreen extends BaseScreen {
	private enum Phase {
		Loading,
		Active
	}
	/**
	 * Time elapsed on this screen, added from update's delta and capped at duration during
	 * Loading.
	 */
	private double progress;
	private double duration;
	private Phase phase;
	private TextureRegion loadingFgTexture;
	private TextureRegion loadingBgTexture;
	private TextureRegion splashTexture;
	private Vector2 splashPosition;

	
	public SplashScreen(ScreenManager game) {
		super(game);
		

		AssetManager assets = game.getAssets();
		TextureAtlasLoader.TextureAtlasParameter param = new TextureAtlasLoader.TextureAtlasParameter();
		// Regions are flipped vertically to suit the y-down drawing that the fonts and photo
		// textures also use.
		param.flip = true;
		assets.load("logo.pak", TextureAtlas.class, param);
		// finishLoading blocks until everything queued so far is loaded, so findRegion below never
		// sees an unloaded atlas.
		assets.finishLoading();
		TextureAtlas atlas = assets.get("logo.pak", TextureAtlas.class);
		splashTexture = atlas.findRegion("splash");
		loadingBgTexture = atlas.findRegion("loading_bg");
		loadingFgTexture = atlas.findRegion("loading_fg");
		// x is (640 - splashTexture.getRegionWidth()) / 2 and y is fixed at 200. With a width of 400, x is 120.
		splashPosition = new Vector2((640-splashTexture.getRegionWidth())/2, 200);
		progress = 0;
		// The minimum splash time, in the units of update's delta.
		duration = 2;
		phase = Phase.Loading;
	}

	@Override
	public void onAssetsLoaded() {
		// Routes input events to this screen.
		Gdx.input.setInputProcessor(this);
	}
	
	@Override
	public void show() {
		AssetManager assets = game.getAssets();
		TextureAtlasLoader.TextureAtlasParameter param = new TextureAtlasLoader.TextureAtlasParameter();
		param.flip = true;
		// load only queues the assets; they load a piece at a time as update calls
		// getAssets().update().
		assets.load("icon.pak", TextureAtlas.class, param);
		assets.load("all.pak", TextureAtlas.class, param);
		assets.load("break.pak", TextureAtlas.class, param);
		assets.load("sprite.pak", TextureAtlas.class, param);
		assets.load("firework.pak", TextureAtlas.class, param);
		
		assets.load("sounds/background.ogg", Music.class);
		assets.load("sounds/menu_background.ogg", Music.class);
		assets.load("sounds/match.ogg", Sound.class);
		assets.load("sounds/dis.ogg", Sound.class);
		assets.load("sounds/win.ogg", Sound.class);
		assets.load("sounds/game_over.ogg", Sound.class);
		assets.load("sounds/select.ogg", Sound.class);
		assets.load("sounds/lowerTime.ogg", Sound.class);
		assets.load("sounds/click.ogg", Sound.class);
		assets.load("sounds/thunder.ogg", Sound.class);
		assets.load("sounds/explosion.ogg", Sound.class);
		assets.load("sounds/fall.ogg", Sound.class);
		assets.load("sounds/complete.ogg", Sound.class);
		assets.load("sounds/special.ogg", Sound.class);
		assets.load("sounds/coin.ogg", Sound.class);
		assets.load("sounds/screaming.ogg", Sound.class);
		assets.load("sounds/screaming_die.ogg", Sound.class);
		assets.load("sounds/let_go.ogg", Sound.class);
		assets.load("sounds/yeah.ogg", Sound.class);
		assets.load("sounds/break.ogg", Sound.class);
		


		TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
		// Backgrounds get linear filtering for smooth scaling, the same filter the atlases do not
		// set here.
		params.magFilter = Texture.TextureFilter.Linear;
		params.minFilter = Texture.TextureFilter.Linear;
		assets.load("background/instruction_bg.png", Texture.class, params);
		assets.load("background/home_bg.jpg", Texture.class, params);
		assets.load("background/level_bg1.jpg", Texture.class, params);
		assets.load("background/level_bg2.jpg", Texture.class, params);
		assets.load("background/level_bg3.jpg", Texture.class, params);
		assets.load("background/level_bg4.jpg", Texture.class, params);
		assets.load("background/play_bg.jpg", Texture.class, params);
		
		BitmapFontLoader.BitmapFontParameter fontParams = new BitmapFontLoader.BitmapFontParameter();
		fontParams.flip = true;
		// The chained assignment gives the fonts linear filtering for both magnification and
		// minification.
		fontParams.magFilter = fontParams.minFilter = Texture.TextureFilter.Linear;
		assets.load("fonts/score1.fnt", BitmapFont.class, fontParams);
		assets.load("fonts/score2.fnt", BitmapFont.class, fontParams);
		assets.load("fonts/score4.fnt", BitmapFont.class, fontParams);
		assets.load("fonts/score5.fnt", BitmapFont.class, fontParams);
		assets.load("fonts/score6.fnt", BitmapFont.class, fontParams);
		assets.load("fonts/score7.fnt", BitmapFont.class, fontParams);
		assets.load("fonts/score8.fnt", BitmapFont.class, fontParams);
		assets.load("fonts/score9.fnt", BitmapFont.class, fontParams);
		assets.load("fonts/dialog_level.fnt", BitmapFont.class, fontParams);
		assets.load("fonts/face2.fnt", BitmapFont.class, fontParams);
		assets.load("fonts/face3.fnt", BitmapFont.class, fontParams);
		assets.load("fonts/fpos.fnt", BitmapFont.class, fontParams);
		assets.load("fonts/Type.fnt", BitmapFont.class, fontParams);
		assets.load("fonts/mission.fnt", BitmapFont.class, fontParams);
		assets.load("fonts/intruction.fnt", BitmapFont.class, fontParams);
		assets.load("fonts/level.fnt", BitmapFont.class, fontParams);
		assets.load("fonts/combo.fnt", BitmapFont.class, fontParams);

	}

	@Override
	public void draw() {
		SpriteBatch batch = game.getBatch();
		// This only sets the clear colour to white for the next clear.
		Gdx.gl.glClearColor(1, 1, 1, 1);
    	if (phase == Phase.Loading) {
    		batch.draw(splashTexture, splashPosition.x, splashPosition.y);
    		// p runs from 0 to 1 because progress is capped at duration while loading; at progress
    		// 1 of 2, p is 0.5.
    		double p = progress / duration;
    		// The bar's background is always drawn at its full 390 by 26 size at x 125, y 600.
    		batch.draw(loadingBgTexture, 125, 600, 390, 26);
    		// setRegionWidth changes loadingFgTexture itself, so the width must be set again before
    		// every draw of the foreground.
    		loadingFgTexture.setRegionWidth((int)(390*p));
    		// The draw width equals the region width, so the fill is cut off rather than
    		// stretched; at p 0.5 it is 195 pixels wide.
    		batch.draw(loadingFgTexture, 125, 600, (int)(390*p), 26);
    	} else {
    		// Once Active, only the logo is drawn while the remaining time runs out.
    		batch.draw(splashTexture, splashPosition.x, splashPosition.y);
    	}
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Returning false leaves touches and keys unhandled, so the splash ignores input.
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public void clearState() {
		// Only the phase is reset; progress and duration keep their values.
		phase = Phase.Loading;
	}

	/**
	 * The three logo regions are cleared before logo.pak is passed to the manager. draw() must not
	 * run after this, since it draws those fields.
	 */
	@Override
	public void stopMusic() {

		splashTexture = null;
		loadingBgTexture = null;
		loadingFgTexture = null;
		AssetManager assets = game.getAssets();
		// unload lets the AssetManager dispose of the atlas textures once no other reference holds
		// them.
		assets.unload("logo.pak");
	}

	@Override
	public void update(double delta) {
		if (phase == Phase.Loading) {
			progress = progress + delta;
			// Capping keeps p at most 1, so the bar never grows past 390 pixels.
			if (progress >= duration) {
				progress = duration;
			}

			// The phase turns Active on the first frame this check passes. onAssetsLoaded() only routes
			// input to this screen.
			if (game.getAssets().update()) {
				onAssetsLoaded();
				// If loading ends at progress 0.8, the Active branch keeps counting and the switch
				// happens at 2; if loading takes longer, progress is already 2 and the switch
				// comes on the next frame.
				phase = Phase.Active;
			}
			
		} else if (phase == Phase.Active) {
			progress = progress + delta;
    		// This test passes on every Active frame once the timer reaches duration.
    		if (progress >= duration) {		
    			game.changeScreen("StateMenu");
    		}
		}
	}
}
