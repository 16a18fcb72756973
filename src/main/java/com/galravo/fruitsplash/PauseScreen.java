/*
 * Draws the in-game pause menu and handles its taps. handleTouch records a press on retry,
 * continue or home, or toggles the sound-effect or music preference at once. drawFrame, called
 * every frame, fades the menu in over one second and starts a fade-out once the pressed button
 * reports idle. When the fade-out ends it resumes, restarts or goes to the main menu. Toggles
 * clear the pressed button, so they never end the pause.
 */
package com.galravo.fruitsplash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;


public class PauseScreen
{
	public enum PausePhase
	{ In, Out, Active };

	// Fields
	private GameScreen parentScreen;
	private ScreenManager game;
	/**
	 * Level number used to build the "Fail" counter key that a retry increases.
	 */
	private int levelIndex;
	private double fadeTime = 0;
	/**
	 * The fade-in and the fade-out each last one second, and fadeTime restarts at 0 for each.
	 */
	private double fadeDuration = 1;
	private PausePhase phase;

	private TextureAtlas atlas;
	private TextureRegion pauseBg;
	private TextureRegion pauseTitle;
	private TextureRegion blurBg;
	private TextureRegion soundBg;
	private Sound clickSound;

	private ScoreLabel retryButton;
	private ScoreLabel homeButton;
	private ScoreLabel continueButton;
	private ScoreLabel soundButton;
	private ScoreLabel musicButton;
	/**
	 * The press waiting for its fade-out, or null when there is none; only retry, continue and
	 * home stay set after handleTouch.
	 */
	private ScoreLabel pressedButton;

	private Preferences prefs;
	private boolean effectsOn;
	
	public PauseScreen(final ScreenManager game, final GameScreen parentScreen, int level)
	{
		this.levelIndex = level;
		this.game = game;
		this.parentScreen = parentScreen;

		AssetManager assets = this.game.getAssets();
		atlas = assets.get("all.pak", TextureAtlas.class);
		pauseBg = atlas.findRegion("pausebg");
		pauseTitle = atlas.findRegion("txt_pause");
		blurBg = atlas.findRegion("blur");
		soundBg = atlas.findRegion("soundbg");

		clickSound = assets.get("sounds/click.ogg", Sound.class);

		AtlasRegion retrySprite = atlas.findRegion("btn_retry");
		retryButton = new ScoreLabel(this.game, 0, 0, 0);
		retryButton.setSprite(retrySprite);

		AtlasRegion homeSprite = atlas.findRegion("btn_home2");
		homeButton = new ScoreLabel(this.game, 0, 0, 0);
		homeButton.setSprite(homeSprite);

		AtlasRegion continueSprite = atlas.findRegion("btn_continue");
		continueButton = new ScoreLabel(this.game, 0, 0, 0);
		continueButton.setSprite(continueSprite);

		AtlasRegion soundSprite = atlas.findRegion("btn_sound");
		soundButton = new ScoreLabel(this.game, 0, 0, 0);
		soundButton.setSprite(soundSprite);

		AtlasRegion musicSprite = atlas.findRegion("btn_music");
		musicButton = new ScoreLabel(this.game, 0, 0, 0);
		musicButton.setSprite(musicSprite);

		pressedButton = null;

		prefs = parentScreen.settings;
		// Both icons reflect the stored settings, and both settings count as on when no value is
		// saved.
		effectsOn = prefs.getBoolean("Effect", true);
		if( effectsOn )
			soundButton.setSprite(atlas.findRegion("btn_sound"));
		else
			soundButton.setSprite(atlas.findRegion("btn_sound_mute"));

		if (prefs.getBoolean("Music", true))
			musicButton.setSprite(atlas.findRegion("btn_music"));
		else
			musicButton.setSprite(atlas.findRegion("btn_music_mute"));

		layoutButtons();
		phase = PausePhase.In;
	}

	private void layoutButtons()
	{
		retryButton.setPosition(191, 193);
		continueButton.setPosition(191, 322);
		homeButton.setPosition(191, 455);
		soundButton.setPosition(242, 590);
		musicButton.setPosition(342, 590);
	}
	
	public void drawFrame()
	{
		SpriteBatch batch = game.getBatch();
		// Fade-in: alpha goes from 0 to 1, and when it is done the phase becomes Active.
		if( phase == PausePhase.In )
		{
			fadeTime += Gdx.graphics.getDeltaTime();
			if( fadeTime > fadeDuration )
			{
				fadeTime = 0;
				phase = PausePhase.Active;
			}
			else
			{
				batch.setColor(1, 1, 1, Easing.linear(fadeTime, 0, 1, fadeDuration));
			}
		}
		else if( phase == PausePhase.Out )
		{
			// Fade-out: after one second the pending action runs on that frame only, because
			// pressedButton is cleared while the phase stays Out.
			fadeTime += Gdx.graphics.getDeltaTime();
			if( fadeTime > fadeDuration )
			{
				if( pressedButton == continueButton )
				{
					parentScreen.resumeFromPause();
				}
				else if( pressedButton == retryButton )
				{
					// Retry shows a smart wall of type 1 before resetting the level.
					game.showSmartWall(1);
					parentScreen.resetLevel();
				}
				else if( pressedButton == homeButton )
				{
					game.changeScreen("StateMenu");
				}
				pressedButton = null;
			}
			else
			{
				batch.setColor(1, 1, 1, Easing.linear(fadeTime, 1, -1, fadeDuration));
			}
		}

		batch.draw(blurBg, -20, -20, 690, 1010);
		batch.draw(pauseBg, 0, 450);
		batch.draw(pauseTitle, 181, 29);

		retryButton.draw();
		homeButton.draw();
		continueButton.draw();

		// (sprite, x, y, pivotx, pivoty, width, height, scalex, scaley, angle)
		batch.draw(soundBg, 218, 649, 0, 0, 66, 201, 1, 1, -90);
		soundButton.draw();
		musicButton.draw();

		// The fade-out starts on the first frame the pressed button is idle; the phase check keeps
		// later frames from resetting fadeTime in mid-fade.
		if( pressedButton != null && pressedButton.isIdle() )
		{
			if( phase != PausePhase.Out )
			{
				fadeTime = 0;
				phase = PausePhase.Out;
			}
		}

		// Restores opaque white so the fade alpha does not affect drawing after the menu.
		batch.setColor(new Color(1, 1, 1, 1));

	}

	public void draw( SpriteBatch batch ) {};
	
	/**
	 * Only the first button hit is handled; a tap on no button returns before any sound plays.
	 */
	public void handleTouch(int x, int y)
	{
		if( retryButton.hitTest(x, y) )
		{
			pressedButton = retryButton;

			// Each retry adds one to this level's fail count when tapped: a Fail3 value of 2
			// becomes 3 and is flushed at once.
			int fail = prefs.getInteger("Fail"+this.levelIndex, 0) + 1;
			prefs.putInteger("Fail"+this.levelIndex, fail);
			prefs.flush();
		}
		else if( homeButton.hitTest(x, y) )
		{
			pressedButton = homeButton;
		}
		else if( continueButton.hitTest(x, y) )
		{
			pressedButton = continueButton;
		}
		else if( soundButton.hitTest(x, y) )
		{
			// The click below uses the new value, so switching effects off is silent and switching
			// them on clicks.
			effectsOn = !effectsOn;
			prefs.putBoolean("Effect", effectsOn);
			prefs.flush();
			if( effectsOn )
			{
				soundButton.setSprite(atlas.findRegion("btn_sound"));
			}
			else
				soundButton.setSprite(atlas.findRegion("btn_sound_mute"));
			pressedButton = soundButton;
		}
		else if( musicButton.hitTest(x, y) )
		{
			// The music flag is read from preferences on each tap rather than kept in a field;
			// this code only stores the flag and swaps the icon.
			if (prefs.getBoolean("Music", true))
			{
				prefs.putBoolean("Music", false);
				prefs.flush();
				musicButton.setSprite(atlas.findRegion("btn_music_mute"));
			}
			else
			{
				prefs.putBoolean("Music", true);
				prefs.flush();
				musicButton.setSprite(atlas.findRegion("btn_music"));
			}
			pressedButton = musicButton;
		}
		else
		{
			return;
		}

		if( pressedButton != null )
		{
			if( effectsOn )
				clickSound.play();
			// Toggles clear pressedButton so drawFrame does not start a fade-out for them.
			if( pressedButton == soundButton || pressedButton == musicButton )
				pressedButton = null;
		}
	};
	
};
