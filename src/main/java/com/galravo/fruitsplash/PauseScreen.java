package com.galravo.fruitsplash;

import b.a.a.f_2;

/**
 * Pause overlay with retry, continue, home and sound/music toggles. It fades in, then fades out
 * before acting on the chosen button.
 */
public class PauseScreen
{
	public enum PausePhase
	{ In, Out, Active };

	// Fields
	private GameScreen parentScreen;
	private ScreenManager game;
	private int levelIndex;
	private double fadeTime = 0;
	/**
	 * Used for both the fade-in and the fade-out.
	 */
	private double fadeDuration = 1;
	private PausePhase phase;

	private com.badlogic.gdx.graphics.g2d.n atlas;
	private com.badlogic.gdx.graphics.g2d.o pauseBg;
	private com.badlogic.gdx.graphics.g2d.o pauseTitle;
	private com.badlogic.gdx.graphics.g2d.o blurBg;
	private com.badlogic.gdx.graphics.g2d.o soundBg;
	private b.a.a.b.b_2 clickSound;

	private ScoreLabel retryButton;
	private ScoreLabel homeButton;
	private ScoreLabel continueButton;
	private ScoreLabel soundButton;
	private ScoreLabel musicButton;
	private ScoreLabel pressedButton;

	private b.a.a.l prefs;
	private boolean effectsOn;
	
	public PauseScreen(final ScreenManager game, final GameScreen parentScreen, int level)
	{
		this.levelIndex = level;
		this.game = game;
		this.parentScreen = parentScreen;

		b.a.a.a.e assets = this.game.getAssets();
		atlas = assets.a("all.pak", com.badlogic.gdx.graphics.g2d.n.class);
		pauseBg = atlas.c("pausebg");
		pauseTitle = atlas.c("txt_pause");
		blurBg = atlas.c("blur");
		soundBg = atlas.c("soundbg");

		clickSound = assets.a("sounds/click.ogg", b.a.a.b.b_2.class);

		com.badlogic.gdx.graphics.g2d.n.a_2 retrySprite = atlas.c("btn_retry");
		retryButton = new ScoreLabel(this.game, 0, 0, 0);
		retryButton.setSprite(retrySprite);

		com.badlogic.gdx.graphics.g2d.n.a_2 homeSprite = atlas.c("btn_home2");
		homeButton = new ScoreLabel(this.game, 0, 0, 0);
		homeButton.setSprite(homeSprite);

		com.badlogic.gdx.graphics.g2d.n.a_2 continueSprite = atlas.c("btn_continue");
		continueButton = new ScoreLabel(this.game, 0, 0, 0);
		continueButton.setSprite(continueSprite);

		com.badlogic.gdx.graphics.g2d.n.a_2 soundSprite = atlas.c("btn_sound");
		soundButton = new ScoreLabel(this.game, 0, 0, 0);
		soundButton.setSprite(soundSprite);

		com.badlogic.gdx.graphics.g2d.n.a_2 musicSprite = atlas.c("btn_music");
		musicButton = new ScoreLabel(this.game, 0, 0, 0);
		musicButton.setSprite(musicSprite);

		pressedButton = null;

		prefs = parentScreen.settings;
		effectsOn = prefs.getBoolean("Effect", true);
		// Toggle images start from the saved settings. Both settings default to on when missing.
		if( effectsOn )
			soundButton.setSprite(atlas.c("btn_sound"));
		else
			soundButton.setSprite(atlas.c("btn_sound_mute"));

		if (prefs.getBoolean("Music", true))
			musicButton.setSprite(atlas.c("btn_music"));
		else
			musicButton.setSprite(atlas.c("btn_music_mute"));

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
		com.badlogic.gdx.graphics.g2d.l batch = game.getBatch();
		if( phase == PausePhase.In )
		{
			fadeTime += f_2.b.b();
			if( fadeTime > fadeDuration )
			{
				fadeTime = 0;
				phase = PausePhase.Active;
			}
			else
			{
				batch.a(1, 1, 1, Easing.linear(fadeTime, 0, 1, fadeDuration));
			}
		}
		else if( phase == PausePhase.Out )
		{
			fadeTime += f_2.b.b();
			if( fadeTime > fadeDuration )
			{
				// Runs once after the fade-out. Clearing pressedButton below stops it from
				// repeating.
				if( pressedButton == continueButton )
				{
					parentScreen.resumeFromPause();
				}
				else if( pressedButton == retryButton )
				{
					game.playSound(1);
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
				batch.a(1, 1, 1, Easing.linear(fadeTime, 1, -1, fadeDuration));
			}
		}

		batch.a(blurBg, -20, -20, 690, 1010);
		batch.a(pauseBg, 0, 450);
		batch.a(pauseTitle, 181, 29);

		retryButton.draw();
		homeButton.draw();
		continueButton.draw();

		// (sprite, x, y, pivotx, pivoty, width, height, scalex, scaley, angle)
		batch.a(soundBg, 218, 649, 0, 0, 66, 201, 1, 1, -90);
		soundButton.draw();
		musicButton.draw();

		if( pressedButton != null && pressedButton.isIdle() )
		{
			// The guard keeps fadeTime from restarting on every frame once the fade-out has begun.
			if( phase != PausePhase.Out )
			{
				fadeTime = 0;
				phase = PausePhase.Out;
			}
		}

		// Restores opaque white after the fade alpha.
		batch.a(new b.a.a.d.b_2(1, 1, 1, 1));

	}

	public void draw( com.badlogic.gdx.graphics.g2d.l batch ) {};
	
	public void handleTouch(int x, int y)
	{
		if( retryButton.hitTest(x, y) )
		{
			pressedButton = retryButton;

			// Each retry tap adds one to this level's saved fail count. It is saved at once,
			// before the fade-out finishes.
			int fail = prefs.a("Fail"+this.levelIndex, 0) + 1;
			prefs.b("Fail"+this.levelIndex, fail);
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
			// Saved immediately. The click below checks the new value, so turning sound on clicks
			// and turning it off is silent.
			effectsOn = !effectsOn;
			prefs.putBoolean("Effect", effectsOn);
			prefs.flush();
			if( effectsOn )
			{
				soundButton.setSprite(atlas.c("btn_sound"));
			}
			else
				soundButton.setSprite(atlas.c("btn_sound_mute"));
			pressedButton = soundButton;
		}
		else if( musicButton.hitTest(x, y) )
		{
			if (prefs.getBoolean("Music", true))
			{
				prefs.putBoolean("Music", false);
				prefs.flush();
				musicButton.setSprite(atlas.c("btn_music_mute"));
			}
			else
			{
				prefs.putBoolean("Music", true);
				prefs.flush();
				musicButton.setSprite(atlas.c("btn_music"));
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
				clickSound.a();
			// Toggles are cleared here so they never start a fade-out.
			if( pressedButton == soundButton || pressedButton == musicButton )
				pressedButton = null;
		}
	};
	
};
