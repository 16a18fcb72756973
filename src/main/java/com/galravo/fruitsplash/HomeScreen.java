package com.galravo.fruitsplash;

import b.a.a.f_2;

public class HomeScreen extends BaseScreen implements BoardController.Tag {

    private boolean optionsOpen = false;

    private HomeState state;

    private ScoreLabel campaignButton;
    private ScoreLabel fbLoginButton;
    private ScoreLabel shareButton;
    private ScoreLabel rateButton;
    private ScoreLabel settingsButton;
    private ScoreLabel pressedButton;
    private ScoreLabel musicToggle, soundToggle;

    private b.a.a.b.b_2 clickSound;
    private b.a.a.b.a_2 menuMusic;
    private boolean effectsOn;


    private com.badlogic.gdx.math.k touchPoint;

    private com.badlogic.gdx.graphics.g2d.o soundBackground, musicButtonTexture, soundButtonTexture, musicMuteTexture, soundMuteTexture;
    private com.badlogic.gdx.graphics.g2d.o background3;
    private com.badlogic.gdx.graphics.g2d.n atlas;
    private boolean synced;

    private TweenActor titleLabel;

    private b.a.a.l settings;

    public HomeScreen(ScreenManager game) {

        super(game);

        state = HomeState.Loading;
        campaignButton = new ScoreLabel(this.game, 254, 421, 0);
        fbLoginButton = new ScoreLabel(this.game, 211, 783, 0);
        shareButton = new ScoreLabel(this.game, 305, 783, 0);
        rateButton = new ScoreLabel(this.game, 396, 783, 0);
        settingsButton = new ScoreLabel(this.game, -1, 778, 0);

        pressedButton = null;

        musicToggle = new ScoreLabel(this.game, 14, 660, 0);
        soundToggle = new ScoreLabel(this.game, 14, 719, 0);

        touchPoint = new com.badlogic.gdx.math.k();
    }

    private boolean exitGame(){
        game.hideInterstitial();
        return false;
    }

    /**
     * Runs once assets are loaded; atlas must already be set by show.
     */
    @Override
    public void goToMenu(){
        synced = game.isReady();
        optionsOpen = false;
        pressedButton = null;

        b.a.a.a.e assets = game.getAssets();
        clickSound = assets.a("sounds/click.ogg", b.a.a.b.b_2.class);
        menuMusic = assets.a("sounds/menu_background.ogg", b.a.a.b.a_2.class);

        settings = f_2.a.a("Settings");

        musicButtonTexture = atlas.c("btn_music");
        soundButtonTexture = atlas.c("btn_sound");
        musicMuteTexture = atlas.c("btn_music_mute");
        soundMuteTexture = atlas.c("btn_sound_mute");

        titleLabel = new TweenActor(game, atlas.c("txt_title"), 319, 204, TweenActor.TweenType.ZoomInOut, null);

        com.badlogic.gdx.graphics.g2d.n.a_2 mainButtonBase = atlas.c("btn_campain");
        campaignButton.setSprite(mainButtonBase);
        campaignButton.startPulse();

        com.badlogic.gdx.graphics.g2d.n.a_2 fbButtonBase = atlas.c("btn_fbLogin");
        fbLoginButton.setSprite(fbButtonBase);

        com.badlogic.gdx.graphics.g2d.n.a_2 rateButton = atlas.c("btn_rate");
        this.rateButton.setSprite(rateButton);

        com.badlogic.gdx.graphics.g2d.n.a_2 shareButton = atlas.c("btn_share");
        this.shareButton.setSprite(shareButton);

        com.badlogic.gdx.graphics.g2d.n.a_2 buttonBase = atlas.c("btn_setting");
        settingsButton.setSprite(buttonBase);

        // Settings panel
        soundBackground = atlas.c("soundbg");

        if(settings.getBoolean("Music", true)) {
            musicToggle.setSprite(musicButtonTexture);
            if(!menuMusic.isPlaying()) {
                menuMusic.a(true);
                menuMusic.a();
            }
        } else {
            musicToggle.setSprite(musicMuteTexture);
            if(menuMusic.isPlaying()) menuMusic.stop();
        }
        effectsOn = settings.getBoolean("Effect", true);
        if (effectsOn) {
            soundToggle.setSprite(soundButtonTexture);
        } else {
            soundToggle.setSprite(soundMuteTexture);
        }
        // IsSyn is saved once, so addTouchListener runs only on the first load where isReady is
        // true.
        if (synced && !settings.getBoolean("IsSyn", false)){
            game.addTouchListener(this);
            settings.putBoolean("IsSyn", true);
            settings.flush();
        }

        f_2.d.a(this);
        game.showInterstitial();
    }

    @Override
    public void show() {
        b.a.a.a.e assets = game.getAssets();

        background3 = createSprite(assets, "background/home_bg.jpg");
        background3.a(0, 0, 512, 768);
        background3.a(false, true);
        background = background3;
        atlas = assets.a("all.pak", com.badlogic.gdx.graphics.g2d.n.class);
    }

    @Override
    public boolean onBackKey(int keyCode) {
        if (keyCode == 4) {
            // Back outside Help calls exitGame; in Help it returns to Active.
            if (state != HomeState.Help){
                exitGame();
            } else {
                activate();
            }
        }
        return false;
    }

    @Override
    public void hide() {
        com.badlogic.gdx.graphics.g2d.l batch = game.getBatch();

        f_2.g.glClearColor(0, 0, 0, 1.0f);

        // Nothing is drawn until goToMenu has loaded the sprites.
        if (state == HomeState.Loading) {
            return;
        }

        titleLabel.draw();

        campaignButton.draw();

        // The login button is drawn only when not synced, which matches the hit test in touchDown.
        if (!synced) fbLoginButton.draw();
        rateButton.draw();
        shareButton.draw();

        if (optionsOpen) {

            batch.a(soundBackground, 8, 650);

            soundToggle.draw();
            musicToggle.draw();

        }

        settingsButton.draw();
        // Presses are acted on here, while drawing, once the button reports isIdle.
        if(pressedButton != null && pressedButton.isIdle()) {
            ScoreLabel buttonClicked = pressedButton;
            if(buttonClicked == campaignButton) {
                game.changeScreen("StateLevel");
            }else if(buttonClicked == shareButton) {
                game.hideBanner();
            }else if(buttonClicked == fbLoginButton) {
                // The login button hides from the next frame once the host reports a sign-in.
                game.hasTouchListener(this);
                synced = game.isReady();
            }else if(buttonClicked == rateButton) {
                game.showLoading();
            }else if(buttonClicked == settingsButton) {
                optionsOpen = !optionsOpen;
            }
            pressedButton = null;
        }
    }

    /**
     * settings is null after stopMusic, which skips the block before menuMusic, also null then, is
     * used.
     */
    @Override
    public void clearState() {
        state = HomeState.Loading;
        if (settings != null && settings.getBoolean("Music", true)) {
            if (!menuMusic.isPlaying()) {
                menuMusic.a(true);
                menuMusic.a();
            }
        }
    }

    @Override
    public void stopMusic(){
        clickSound = null;
        menuMusic = null;
        musicButtonTexture = null;
        musicMuteTexture = null;
        soundButtonTexture = null;
        soundMuteTexture = null;
        settings = null;

        soundToggle.setSprite(null);
        musicToggle.setSprite(null);
        campaignButton.setSprite(null);
        fbLoginButton.setSprite(null);
        rateButton.setSprite(null);
    }

    public void activate() {
        state = HomeState.Active;
        game.showInterstitial();
    }

    @Override
    public void pause() {
        // menuMusic is set only in goToMenu and cleared by stopMusic, so it is null while loading.
        if(menuMusic != null && menuMusic.isPlaying()) menuMusic.stop();
    }

    @Override
    public void update(double delta) {
        // Only Loading acts here; once it leaves Loading, hide starts drawing.
        if (state == HomeState.Loading) {
            b.a.a.a.e assets = game.getAssets();
            if (assets.l()) {
                goToMenu();
                state = HomeState.TransitionIn;
                game.playSound(0);
            }
        } else if (state == HomeState.Active) {
        }else if (state == HomeState.RateGame){

        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (button == 0){
            b.a.a.l pref;
            int currentCoins;
            touchPoint.f = screenX;
            touchPoint.g = screenY;
            game.toWorldCoords(touchPoint);
            if (pressedButton == null){
                // Toggles are tested only while the panel is open and before other buttons, so
                // they win where they overlap. Music follows the current playback, not the stored
                // flag.
                if (optionsOpen && musicToggle.hitTest((int) touchPoint.f, (int) touchPoint.g)) {
                    if(menuMusic.isPlaying()) {
                        settings.putBoolean("Music", false);
                        settings.flush();
                        musicToggle.setSprite(musicMuteTexture);
                        menuMusic.stop();
                    } else {
                        settings.putBoolean("Music", true);
                        settings.flush();
                        musicToggle.setSprite(musicButtonTexture);
                        menuMusic.a(true);
                        menuMusic.a();
                    }
                }else if (optionsOpen && soundToggle.hitTest((int) touchPoint.f, (int) touchPoint.g)) {
                    effectsOn = !effectsOn;
                    settings.putBoolean("Effect", effectsOn);
                    settings.flush();
                    if(effectsOn) {
                        soundToggle.setSprite(soundButtonTexture);
                    } else {
                        soundToggle.setSprite(soundMuteTexture);
                    }
                }
                else if (campaignButton.hitTest((int) touchPoint.f, (int) touchPoint.g)){
                    pressedButton = campaignButton;
                } else if (!synced && fbLoginButton.hitTest((int) touchPoint.f, (int) touchPoint.g)){
                    pressedButton = fbLoginButton;
                } else if (shareButton.hitTest((int) touchPoint.f, (int) touchPoint.g)) {
                    pressedButton = shareButton;
                    // The share bonus is paid once per install: the first share tap adds 10 coins
                    // (25 becomes 35), and the flag blocks repeats.
                    if (!settings.getBoolean("Home_Bonus_Share", false)){
                        pref = settings;
                        currentCoins = pref.a("Coin", 0);
                        pref.b("Coin", 10 + currentCoins);
                        settings.putBoolean("Home_Bonus_Share", true);
                        settings.flush();
                    }
                } else if (settingsButton.hitTest((int) touchPoint.f, (int) touchPoint.g))
                    pressedButton = settingsButton;
                else if (rateButton.hitTest((int) touchPoint.f, (int) touchPoint.g))
                    pressedButton = rateButton;
                // Toggles never set pressedButton, so they play no click.
                if (pressedButton != null && effectsOn) clickSound.a();
            }
        }
        return false;
    }

    /**
     * This screen only sets or checks Loading, TransitionIn, Active and Help.
     */
    public static enum HomeState {
        Loading,
        TransitionIn,
        TransitionIn2,
        TransitionIn3,
        Active,
        RateGame,
        Help
    }
}
