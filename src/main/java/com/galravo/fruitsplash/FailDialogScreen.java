/*
 * Shows the level-failed dialog. The constructor loads assets, raises a per-level fail counter in
 * preferences, reports the failure to the game and picks an out-of-time or out-of-moves banner.
 * update uses frame delta time, so it is meant to run once per frame. It both advances a phase
 * machine and draws: In fades the batch alpha up, IncreasePoint counts the shown score up to the
 * target, Active waits, and Out fades down and then acts on the pressed button. touchUp only
 * records which button was hit. update starts Out once that button reports idle, and draw does
 * nothing.
 */
package com.galravo.fruitsplash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;


public class FailDialogScreen {
    private ScreenManager game;
    private int targetScore;
    private LevelData level;
    private TextureAtlas atlas;
    private TextureRegion blurRegion;
    private TextureRegion scoreRegion;
    private BitmapFont scoreFont;
    private BitmapFont levelFont;
    private TextureRegion dialogRegion;
    private Sound gameOverSound;
    private Sound clickSound;
    private GameScreen navigator;
    private ScoreLabel retryButton;
    private ScoreLabel closeButton;
    private ScoreLabel listButton;
    private Preferences prefs;
    /**
     * Read once in the constructor from the Effect preference; it gates only the click sound.
     */
    private boolean effectsEnabled;
    private TweenActor outMessage;
    /**
     * Button chosen by touchUp. It stays null until a hit, and is set back to null after its
     * action runs at the end of Out.
     */
    private ScoreLabel pressedButton;
    private FailDialogScreen.Phase phase;
    /**
     * Seconds spent in the current timed phase; each phase change sets it back to zero.
     */
    private double elapsed = 0.0D;
    /**
     * Length in seconds shared by the In, IncreasePoint and Out phases.
     */
    private double duration = 1.0D;

    public FailDialogScreen(ScreenManager game, int score, LevelData level, GameScreen navigator) {
        this.game = game;
        this.targetScore = score;
        this.level = level;
        this.navigator = navigator;
        AssetManager assets = this.game.getAssets();
        this.atlas = assets.get("all.pak", TextureAtlas.class);
        this.blurRegion = this.atlas.findRegion("blur");
        this.dialogRegion = this.atlas.findRegion("win_dialog");
        this.scoreRegion = this.atlas.findRegion("txt_score");
        this.scoreFont = assets.get("fonts/score6.fnt", BitmapFont.class);
        this.levelFont = assets.get("fonts/dialog_level.fnt", BitmapFont.class);
        this.gameOverSound = assets.get("sounds/game_over.ogg", Sound.class);
        this.clickSound = assets.get("sounds/click.ogg", Sound.class);
        TextureAtlas.AtlasRegion region = this.atlas.findRegion("btn_retry2");
        this.retryButton = new ScoreLabel(this.game, 0, 0, 0);
        this.retryButton.setSprite(region);
        region = this.atlas.findRegion("btn_close");
        this.closeButton = new ScoreLabel(this.game, 0, 0, 0);
        this.closeButton.setSprite(region);
        region = this.atlas.findRegion("btn_list");
        this.listButton = new ScoreLabel(this.game, 0, 0, 0);
        this.listButton.setSprite(region);
        this.pressedButton = null;
        this.prefs = navigator.settings;
        this.effectsEnabled = this.prefs.getBoolean("Effect", true);
        // The counter is kept per level under "Fail" plus the level number. For example, a third
        // failure of level 4 stores Fail4 = 3.
        int failCount = this.prefs.getInteger("Fail" + level.levelNumber, 0) + 1;
        this.prefs.putInteger("Fail" + level.levelNumber, failCount);
        // Flushing here writes the new count to storage at once, instead of waiting for a later
        // flush.
        this.prefs.flush();
        // The level's spawnCount is passed to the game as the tries count.
        this.game.submitFail(level.levelNumber, level.spawnCount);
        // The game-over sound follows the Music setting, while clicks follow Effect.
        if (this.prefs.getBoolean("Music", true)) {
            this.gameOverSound.play();
        }

        // Only Score levels with a positive time limit get the out-of-time banner; every other
        // level shows out-of-moves.
        if (level.mode == LevelData.LevelMode.Score && level.timeLimit > 0) {
            this.outMessage = new TweenActor(game, this.atlas.findRegion("txt_outoftime"), 320.0F, 414.0F, TweenActor.TweenType.ZoomInOut, null);
        } else {
            this.outMessage = new TweenActor(game, this.atlas.findRegion("txt_outofmove"), 320.0F, 415.0F, TweenActor.TweenType.ZoomInOut, null);
        }

        this.layoutButtons();
        // Starting in In with elapsed at zero makes the first update begin the fade-in from full
        // transparency.
        this.phase = FailDialogScreen.Phase.In;
    }

    private void layoutButtons() {
        this.listButton.setPosition(135, 544);
        this.retryButton.setPosition(266, 581);
        this.closeButton.setPosition(386, 544);
    }

    public void update() {
        SpriteBatch batch = this.game.getBatch();
        FailDialogScreen.Phase currentPhase;
        double total;
        double progress;
        // In raises alpha from 0 toward 1 over duration. On the frame it passes duration, it
        // switches to IncreasePoint without setting a color.
        if (this.phase == FailDialogScreen.Phase.In) {
            this.elapsed += Gdx.graphics.getDeltaTime();
            if (this.elapsed > this.duration) {
                this.elapsed = 0.0D;
                this.phase = FailDialogScreen.Phase.IncreasePoint;
            } else {
                batch.setColor(1.0F, 1.0F, 1.0F, Easing.linear(this.elapsed, 0.0F, 1.0F, this.duration));
            }
        } else if (this.phase == FailDialogScreen.Phase.Out) {
            this.elapsed += Gdx.graphics.getDeltaTime();
            if (this.elapsed > this.duration) {
                if (this.pressedButton == this.retryButton) {
                    this.navigator.resetLevel();
                    this.game.showSmartWall(1);
                } else if (this.pressedButton == this.closeButton) {
                    this.game.changeScreen("StateMenu");
                } else if (this.pressedButton == this.listButton) {
                    this.game.changeScreen("StateLevel");
                }

                this.pressedButton = null;
            } else {
                // Start value 1 with change -1 makes alpha fall from 1 toward 0 as elapsed grows.
                batch.setColor(1.0F, 1.0F, 1.0F, Easing.linear(this.elapsed, 1.0F, -1.0F, this.duration));
            }
        }

        // The batch color set above tints everything drawn below in this frame, so the whole
        // dialog fades together.
        batch.draw(this.blurRegion, -20.0F, -20.0F, 690.0F, 1010.0F);
        batch.draw(this.dialogRegion, 95.0F, 34.0F);
        this.levelFont.draw(batch, this.level.levelNumber + "", 420.0F, 24.0F);
        int shownScore;
        // Example: with targetScore 500, duration 1.0 and elapsed 0.4, the shown score is
        // round(0.4 * 500 / 1.0) = 200. Past duration it shows 500 and moves to Active.
        if (this.phase == FailDialogScreen.Phase.IncreasePoint) {
            this.elapsed += Gdx.graphics.getDeltaTime();
            if (this.elapsed > this.duration) {
                shownScore = this.targetScore;
                this.elapsed = 0.0D;
                this.phase = FailDialogScreen.Phase.Active;
            } else {
                // count the score up over the animation time
                progress = this.elapsed;
                total = (double)this.targetScore;
                shownScore = (int)Math.round(progress * total / this.duration);
            }
        } else {
            // In shows 0 while the dialog fades in; Active and Out show the full target score.
            currentPhase = this.phase;
            if (currentPhase == FailDialogScreen.Phase.In) {
                shownScore = 0;
            } else {
                shownScore = this.targetScore;
            }
        }

        this.outMessage.draw();
        batch.draw(this.scoreRegion, 170.0F, 330.0F);
        this.scoreFont.draw(batch, shownScore + "", 340.0F, 320.0F);
        this.retryButton.draw();
        this.closeButton.draw();
        this.listButton.draw();
        // The move to Out waits until the pressed button reports isIdle. The phase check stops
        // elapsed from being reset on every frame once Out has begun.
        if (this.pressedButton != null && this.pressedButton.isIdle()) {
            currentPhase = this.phase;
            if (currentPhase != FailDialogScreen.Phase.Out) {
                this.elapsed = 0.0D;
                this.phase = FailDialogScreen.Phase.Out;
            }
        }

    }

    public void draw(SpriteBatch batch) {
    }

    /**
     * Buttons are tested in the order retry, close, list, and the first hit wins. A miss returns
     * at once and keeps any earlier choice.
     */
    public void touchUp(int x, int y) {
        if (this.retryButton.hitTest(x, y)) {
            this.pressedButton = this.retryButton;
        } else if (this.closeButton.hitTest(x, y)) {
            this.pressedButton = this.closeButton;
        } else if (this.listButton.hitTest(x, y)) {
            this.pressedButton = this.listButton;
        } else {
            return;
        }

        if (this.pressedButton != null && this.effectsEnabled) {
            this.clickSound.play();
        }

    }

    /**
     * The phases run In, IncreasePoint, Active, Out. Declaration order does not matter, because
     * the code only compares phases for equality.
     */
    public enum Phase {
        In,
        Out,
        Active,
        IncreasePoint
    }
}
