/*
 * Runs the home menu: update polls the shared AssetManager while in Loading, then onAssetsLoaded
 * binds sounds, atlas regions and the "Settings" preferences to the buttons and moves the state to
 * TransitionIn. show must run first, because onAssetsLoaded reads the atlas that show stores.
 * Touches follow two paths. touchDown applies the music and sound toggles at once, but for other
 * buttons it only records pressedButton. draw then runs that button's action on a later frame,
 * once the button reports isIdle, and clears it so the next touch is accepted.
 */
package com.galravo.fruitsplash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;


public class HomeScreen extends BaseScreen implements BoardController.Tag {

    /**
     * Whether the settings panel with the music and sound toggles is drawn and hit-tested; the
     * settings button flips it in draw, and each asset load resets it to closed.
     */
    private boolean optionsOpen = false;

    private HomeState state;

    private ScoreLabel campaignButton;
    private ScoreLabel fbLoginButton;
    private ScoreLabel shareButton;
    private ScoreLabel rateButton;
    private ScoreLabel settingsButton;
    /**
     * Button chosen by the last touch, kept until draw dispatches its action; while it is
     * non-null, touchDown ignores every new touch.
     */
    private ScoreLabel pressedButton;
    private ScoreLabel musicToggle, soundToggle;

    private Sound clickSound;
    private Music menuMusic;
    /**
     * Mirrors the "Effect" preference and gates the click sound in touchDown.
     */
    private boolean effectsOn;


    private Vector3 touchPoint;

    private TextureRegion soundBackground, musicButtonTexture, soundButtonTexture, musicMuteTexture, soundMuteTexture;
    private TextureRegion homeBackground;
    private TextureAtlas atlas;
    /**
     * Login status read at load and after a login attempt; while true, the login button is neither
     * drawn nor hit-tested.
     */
    private boolean synced;

    private TweenActor titleLabel;

    private Preferences settings;

    public HomeScreen(ScreenManager game) {

        super(game);

        state = HomeState.Loading;
        // Positions are fixed here, but sprites are attached only in onAssetsLoaded, which is why
        // draw returns early in Loading.
        campaignButton = new ScoreLabel(this.game, 254, 421, 0);
        fbLoginButton = new ScoreLabel(this.game, 211, 783, 0);
        shareButton = new ScoreLabel(this.game, 305, 783, 0);
        rateButton = new ScoreLabel(this.game, 396, 783, 0);
        settingsButton = new ScoreLabel(this.game, -1, 778, 0);

        pressedButton = null;

        musicToggle = new ScoreLabel(this.game, 14, 660, 0);
        soundToggle = new ScoreLabel(this.game, 14, 719, 0);

        touchPoint = new Vector3();
    }

    private boolean exitGame(){
        game.confirmExit();
        return false;
    }

    @Override
    public void onAssetsLoaded(){
        synced = game.isLoggedIn();
        optionsOpen = false;
        pressedButton = null;

        AssetManager assets = game.getAssets();
        clickSound = assets.get("sounds/click.ogg", Sound.class);
        menuMusic = assets.get("sounds/menu_background.ogg", Music.class);

        settings = Gdx.app.getPreferences("Settings");

        musicButtonTexture = atlas.findRegion("btn_music");
        soundButtonTexture = atlas.findRegion("btn_sound");
        musicMuteTexture = atlas.findRegion("btn_music_mute");
        soundMuteTexture = atlas.findRegion("btn_sound_mute");

        titleLabel = new TweenActor(game, atlas.findRegion("txt_title"), 319, 204, TweenActor.TweenType.ZoomInOut, null);

        AtlasRegion mainButtonBase = atlas.findRegion("btn_campain");
        campaignButton.setSprite(mainButtonBase);
        campaignButton.startPulse();

        AtlasRegion fbButtonBase = atlas.findRegion("btn_fbLogin");
        fbLoginButton.setSprite(fbButtonBase);

        AtlasRegion rateButton = atlas.findRegion("btn_rate");
        this.rateButton.setSprite(rateButton);

        AtlasRegion shareButton = atlas.findRegion("btn_share");
        this.shareButton.setSprite(shareButton);

        AtlasRegion buttonBase = atlas.findRegion("btn_setting");
        settingsButton.setSprite(buttonBase);

        // Settings panel
        soundBackground = atlas.findRegion("soundbg");

        // Music defaults to on when the key is missing. Playback only starts if the track is not
        // already playing, so returning from a screen that plays the same asset does not restart
        // it.
        if(settings.getBoolean("Music", true)) {
            musicToggle.setSprite(musicButtonTexture);
            if(!menuMusic.isPlaying()) {
                menuMusic.setLooping(true);
                menuMusic.play();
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
        // IsSyn is saved once, so sync runs only on the first load where isLoggedIn is
        // true.
        if (synced && !settings.getBoolean("IsSyn", false)){
            game.sync(this);
            settings.putBoolean("IsSyn", true);
            settings.flush();
        }

        // Input is routed here only after loading, so touchDown never runs before the sounds and
        // preferences it uses are set.
        Gdx.input.setInputProcessor(this);
        game.showInterstitial();
    }

    @Override
    public void show() {
        AssetManager assets = game.getAssets();

        homeBackground = createSprite(assets, "background/home_bg.jpg");
        // Only the 512x768 area of the texture is used, flipped vertically like the level map
        // backgrounds.
        homeBackground.setRegion(0, 0, 512, 768);
        homeBackground.flip(false, true);
        background = homeBackground;
        atlas = assets.get("all.pak", TextureAtlas.class);
    }

    @Override
    public boolean onBackKey(int keyCode) {
        if (keyCode == Keys.BACK) {
            if (state != HomeState.Help){
                exitGame();
            } else {
                activate();
            }
        }
        return false;
    }

    @Override
    public void draw() {
        SpriteBatch batch = game.getBatch();

        Gdx.gl.glClearColor(0, 0, 0, 1.0f);

        // Nothing is drawn until onAssetsLoaded has loaded the sprites.
        if (state == HomeState.Loading) {
            return;
        }

        // Draw order matters: the settings button is drawn after the panel background so it stays
        // visible on top of it.
        titleLabel.draw();

        campaignButton.draw();

        if (!synced) fbLoginButton.draw();
        rateButton.draw();
        shareButton.draw();

        if (optionsOpen) {

            batch.draw(soundBackground, 8, 650);

            soundToggle.draw();
            musicToggle.draw();

        }

        settingsButton.draw();
        // The action is dispatched from draw rather than touchDown, and only when the pressed
        // button reports isIdle. For example, tapping the campaign button changes the screen to
        // "StateLevel" a frame or more after the touch.
        if(pressedButton != null && pressedButton.isIdle()) {
            ScoreLabel buttonClicked = pressedButton;
            if(buttonClicked == campaignButton) {
                game.changeScreen("StateLevel");
            }else if(buttonClicked == shareButton) {
                game.shareGame();
            }else if(buttonClicked == fbLoginButton) {
                // The login button hides from the next frame once the host reports a sign-in.
                game.login(this);
                synced = game.isLoggedIn();
            }else if(buttonClicked == rateButton) {
                game.rateApp();
            }else if(buttonClicked == settingsButton) {
                optionsOpen = !optionsOpen;
            }
            // Cleared after any button, so touchDown accepts the next press.
            pressedButton = null;
        }
    }

    @Override
    public void clearState() {
        state = HomeState.Loading;
        if (settings != null && settings.getBoolean("Music", true)) {
            if (!menuMusic.isPlaying()) {
                menuMusic.setLooping(true);
                menuMusic.play();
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

    /**
     * Sets Active and requests an interstitial; onBackKey calls it to leave Help.
     */
    public void activate() {
        state = HomeState.Active;
        game.showInterstitial();
    }

    @Override
    public void pause() {
        // menuMusic is set only in onAssetsLoaded and cleared by stopMusic, so it is null while loading.
        if(menuMusic != null && menuMusic.isPlaying()) menuMusic.stop();
    }

    @Override
    public void update(double delta) {
        // Only Loading acts here; once it leaves Loading, draw takes over.
        if (state == HomeState.Loading) {
            AssetManager assets = game.getAssets();
            if (assets.update()) {
                onAssetsLoaded();
                state = HomeState.TransitionIn;
                game.showSmartWall(0);
            }
        } else if (state == HomeState.Active) {
        }else if (state == HomeState.RateGame){

        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (button == 0){
            Preferences pref;
            int currentCoins;
            touchPoint.x = screenX;
            touchPoint.y = screenY;
            game.toWorldCoords(touchPoint);
            if (pressedButton == null){
                if (optionsOpen && musicToggle.hitTest((int) touchPoint.x, (int) touchPoint.y)) {
                    // The new setting is taken from whether the music is playing, not from the
                    // stored preference, and is flushed immediately.
                    if(menuMusic.isPlaying()) {
                        settings.putBoolean("Music", false);
                        settings.flush();
                        musicToggle.setSprite(musicMuteTexture);
                        menuMusic.stop();
                    } else {
                        settings.putBoolean("Music", true);
                        settings.flush();
                        musicToggle.setSprite(musicButtonTexture);
                        menuMusic.setLooping(true);
                        menuMusic.play();
                    }
                }else if (optionsOpen && soundToggle.hitTest((int) touchPoint.x, (int) touchPoint.y)) {
                    effectsOn = !effectsOn;
                    settings.putBoolean("Effect", effectsOn);
                    settings.flush();
                    if(effectsOn) {
                        soundToggle.setSprite(soundButtonTexture);
                    } else {
                        soundToggle.setSprite(soundMuteTexture);
                    }
                }
                else if (campaignButton.hitTest((int) touchPoint.x, (int) touchPoint.y)){
                    pressedButton = campaignButton;
                } else if (!synced && fbLoginButton.hitTest((int) touchPoint.x, (int) touchPoint.y)){
                    pressedButton = fbLoginButton;
                } else if (shareButton.hitTest((int) touchPoint.x, (int) touchPoint.y)) {
                    pressedButton = shareButton;
                    // The first share press ever adds 10 to "Coin" (25 becomes 35), and the
                    // "Home_Bonus_Share" flag blocks any later credit. The coins are credited on
                    // touch, before shareGame runs in draw.
                    if (!settings.getBoolean("Home_Bonus_Share", false)){
                        pref = settings;
                        currentCoins = pref.getInteger("Coin", 0);
                        pref.putInteger("Coin", 10 + currentCoins);
                        settings.putBoolean("Home_Bonus_Share", true);
                        settings.flush();
                    }
                } else if (settingsButton.hitTest((int) touchPoint.x, (int) touchPoint.y))
                    pressedButton = settingsButton;
                else if (rateButton.hitTest((int) touchPoint.x, (int) touchPoint.y))
                    pressedButton = rateButton;
                // The click plays only when a touch actually selected a button and effects are on.
                if (pressedButton != null && effectsOn) clickSound.play();
            }
        }
        return false;
    }

    /**
     * Screen states: update acts only in Loading, onBackKey treats Help specially, and activate
     * sets Active.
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
