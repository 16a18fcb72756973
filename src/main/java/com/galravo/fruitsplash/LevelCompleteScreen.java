/*
 * Shows the win dialog after a level ends: the constructor records the result in the player's
 * Preferences and reports it through ScreenManager, then render, called once per frame, steps a
 * state machine that fades the dialog in, counts the score up, spawns star and coin actors, may
 * open a rating popup, and fades out before acting on the pressed button. touchDown picks a button
 * or starts a horizontal drag that touchDragged turns into panX. One timer field is shared by
 * every timed phase and by the snap animation, and it is reset to zero whenever a phase ends.
 */
package com.galravo.fruitsplash;



import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import java.util.ArrayList;
import java.util.List;

public class LevelCompleteScreen implements BoardController.Handle, BoardController.Tag
{
  private static GlyphLayout glyphCache = new GlyphLayout();
  /**
   * Stay null until the score count-up finishes, which is why updatePositions checks each one
   * before moving it.
   */
  private TweenActor star1, star2, star3;
  private int touchStartX;
  private float panX,panBase;
  /**
   * While true, render eases panX toward panBase + snapOffset using the shared timer.
   */
  private boolean snapping;
  private float snapOffset;
  SettingsPopup rateDialog;
  private TweenActor highScoreStar=null;
  private TweenActor coinStar1=null;
  private TweenActor coinStar2=null;
  private TweenActor coinStar3=null;
  private boolean dragging=false;
  private final int hoverOffset;
  /**
   * Current phase; render advances it and touchDown reads it to route touches to the rating popup.
   */
  State state;

  /**
   * Seconds accumulated from frame delta times in the current phase.
   */
  private double timer;
  /**
   * Length in seconds of the In, IncreasePoint and Out phases; DrawStar uses its own 1.2 s limit.
   */
  private double duration;

  ScreenManager game;
  /**
   * Target value of the score count-up in render.
   */
  private int earnedPoints;
  private LevelData level;
  private GameScreen owner;

  private TextureAtlas allAtlas;
  private TextureAtlas fireworkAtlas;
  private TextureRegion blurRegion,winDialogRegion, scoreTextRegion, highScoreTextRegion;
  private TextureRegion rewardTextRegion, coinRegion, highScoreRegion;
  private BitmapFont smallScoreFont;
  private BitmapFont bigScoreFont;
  private BitmapFont levelFont;
  private List<TweenActor> stars;
  private Sound winSound;
  private Sound clickSound;

  private ScoreLabel retryButton, nextButton, listButton, shareButton;
  /**
   * Once set, touchDown ignores further touches until the Out phase clears it.
   */
  private ScoreLabel pressedButton;

  Preferences prefs;
  private boolean soundEnabled;
  int score;
  int bestScore;
  private boolean newHighScore;
  private int starCount;
  private LightningEffect firework;

  /**
   * All atlases, fonts and sounds named here must already be loaded in the AssetManager, since
   * they are fetched with get rather than queued.
   */
  public LevelCompleteScreen(ScreenManager game, int score, LevelData level, GameScreen owner)
  {
    hoverOffset = 147;
    state = State.In;
    timer = 0.0;
    duration = 1.0;
    this.game = game;
    earnedPoints = score;
    this.level = level;
    this.owner = owner;
    AssetManager assets = this.game.getAssets();
    allAtlas = assets.get("all.pak", TextureAtlas.class);
    fireworkAtlas = assets.get("firework.pak", TextureAtlas.class);

    blurRegion = allAtlas.findRegion("blur");
    winDialogRegion = allAtlas.findRegion("win_dialog");
    scoreTextRegion = allAtlas.findRegion("txt_score");
    highScoreTextRegion = allAtlas.findRegion("txt_high_score");
    rewardTextRegion = allAtlas.findRegion("txt_reward");
    coinRegion = allAtlas.findRegion("coin");
    highScoreRegion = allAtlas.findRegion("high_score");

    smallScoreFont = assets.get("fonts/score2.fnt", BitmapFont.class);
    bigScoreFont = assets.get("fonts/score6.fnt", BitmapFont.class);
    levelFont = assets.get("fonts/dialog_level.fnt", BitmapFont.class);

    stars=new ArrayList<>();

    winSound = assets.get("sounds/win.ogg", Sound.class);
    clickSound = assets.get("sounds/click.ogg", Sound.class);

    TextureAtlas.AtlasRegion retryRegion = allAtlas.findRegion("btn_retry2");
    retryButton = new ScoreLabel(this.game, 0, 0, 0);
    retryButton.setSprite(retryRegion);
    TextureAtlas.AtlasRegion nextRegion = allAtlas.findRegion("btn_next");
    nextButton = new ScoreLabel(this.game, 0, 0, 0);
    nextButton.setSprite(nextRegion);
    TextureAtlas.AtlasRegion listRegion = allAtlas.findRegion("btn_list");
    listButton = new ScoreLabel(this.game, 0, 0, 0);
    listButton.setSprite(listRegion);
    TextureAtlas.AtlasRegion shareRegion = allAtlas.findRegion("btn_share2");
    shareButton = new ScoreLabel(this.game, 0, 0, 0);
    shareButton.setSprite(shareRegion);
    allAtlas.findRegion("fb_connect");

    // The last level has no next level
    if (this.level.levelNumber == 120)
    {
      // Level 120 is the last one, so the Next button is moved off screen.
      nextButton.setPosition(-100, -100);
    }
    pressedButton = null;
    prefs = owner.settings;
    soundEnabled = prefs.getBoolean("Effect", true);

    // Unlock the next level
    boolean unlockedNext;
    // unlockedNext is true only the first time the next level is unlocked; it is passed to
    // showMessage.
    if (this.level.levelNumber < 120 && !prefs.getBoolean("Active" + (this.level.levelNumber + 1)))
    {
      prefs.putBoolean("Active" + (this.level.levelNumber + 1), true);
      unlockedNext = true;
    }else
    {
      unlockedNext = false;
    }

    this.score = score;
    bestScore = prefs.getInteger("Score" + this.level.levelNumber, 0);
    newHighScore = false;
    // The comparison is strict, so matching the stored best is not a new high score and the share
    // button stays hidden.
    if (this.score > bestScore)
    {
      newHighScore = true;
      bestScore = this.score;
      prefs.putInteger("Score" + this.level.levelNumber, this.score);
    }else
    {
      shareButton.setPosition(-960, -960);
    }

    // Example: with star2 = 1000 and star3 = 2000, a score of 1500 gives 2 stars; any score below
    // star2 still earns 1.
    starCount = 1;
    if (this.score >= this.level.star3)
    {
      starCount = 3;
    }else if (this.score >= this.level.star2)
    {
      starCount = 2;
    }

    if (prefs.getBoolean("Music", true))
    {
      winSound.play();
    }
    // The stored star count is only ever raised, never lowered by a worse run.
    if (prefs.getInteger("Star" + this.level.levelNumber, 0) < starCount)
    {
      prefs.putInteger("Star" + this.level.levelNumber, starCount);
    }
    // The fail count is read before being reset to zero so that submitWin still receives it.
    int failCount = prefs.getInteger("Fail" + level.levelNumber, 0);
    prefs.putInteger("Fail" + level.levelNumber, 0);
    prefs.flush();
    for (int i = 1; i <= starCount; i++)
    {
      game.restartGame();
    }
    // Each star is worth one coin
    prefs.putInteger("Coin", prefs.getInteger("Coin") + starCount);
    prefs.flush();

    // showMessage is only called for a new high score with the scoreboard enabled; every other
    // path calls onSubmitComplete directly.
    if (owner.scoreboardEnabled)
    {
      if (newHighScore)
      {
        this.game.showMessage(this.score, level.levelNumber, unlockedNext, starCount, this);
      }else
      {
        onSubmitComplete();
      }
    }else
    {
      onSubmitComplete();
    }

    firework = new LightningEffect(game, fireworkAtlas, "firework", 0, 0, 0.1F, 3);
    firework.setPosition(640, 586);
    this.game.submitWin(level.levelNumber, this.level.star1, this.score, failCount);
    // Lays out the buttons once, before the first render.
    updatePositions();
    state = State.In;
    this.game.setDifficulty(level.levelNumber);
  }

  /**
   * Places every control at fixed coordinates; actors that do not exist yet are skipped. The coin
   * row starts further left as starCount grows, e.g. 2 stars gives x = 277 and 374.
   */
  private void updatePositions()
  {
    listButton.setPosition(135, 544);
    retryButton.setPosition(266, 581);
    nextButton.setPosition(386, 544);
    shareButton.setPosition(-960, -960);
    if (newHighScore)
    {
      shareButton.setPosition(249, 470);
    }
    if (star1 != null)
    {
      star1.setPosition(215, 173);
    }
    if (star2 != null)
    {
      star2.setPosition(313, 173);
    }
    if (star3 != null)
    {
      star3.setPosition(415, 173);
    }

    int startX;
    if (starCount == 1)
    {
      startX = 290;
    }else if (starCount == 2)
    {
      startX = 253;
    }else
    {
      startX = 244;
    }
    if (coinStar1 != null)
    {
      coinStar1.setPosition(startX + 0 + 24, 415);
    }
    if (coinStar2 != null)
    {
      coinStar2.setPosition(startX + 97 + 24, 415);
    }
    if (coinStar3 != null)
    {
      startX += 194;
      coinStar3.setPosition(startX + 24, 415);
    }
    if (highScoreStar != null)
    {
      highScoreStar.setPosition(472, 452);
    }
  }

  /**
   * The fade phases set the batch alpha before anything is drawn, and the last line restores
   * opaque white so later drawing is not faded.
   */
  public void render()
  {
    SpriteBatch batch = this.game.getBatch();

    State currentState = this.state;
    if (currentState == State.In)
    {
      /* Fade in */
      timer += Gdx.graphics.getDeltaTime();
      if (timer > duration)
      {
        timer = 0.0;
        this.state = State.IncreasePoint;
      }else
      {
        // Easing.linear gives a linear ramp from 0 to 1 over duration, e.g. 0.25 at timer 0.25 with
        // duration 1.0.
        batch.setColor(1.0F, 1.0F, 1.0F, Easing.linear(timer, 0.0F, 1.0F, duration));
      }
    }else if (currentState == State.Out)
    {
      /* Fade out, then act on the pressed button */
      timer += Gdx.graphics.getDeltaTime();
      if (timer > duration)
      {
        // pressedButton is cleared after the action, so it runs only once even though the state
        // stays Out.
        ScoreLabel leavingButton = pressedButton;
        if (leavingButton == nextButton)
        {
          int levelNumber = this.level.levelNumber;
          if (levelNumber == 120)
          {
            this.game.changeScreen("StateMenu");
          }else
          {
            // CurrentLevel is saved and flushed before reloadLevel, which reads the level to load.
            prefs.putInteger("CurrentLevel", levelNumber + 1);
            prefs.flush();
            owner.reloadLevel();
          }
          this.game.showSmartWall(1);
        }else if (leavingButton == retryButton)
        {
          owner.reloadLevel();
          this.game.showSmartWall(1);
        }else if (leavingButton == listButton)
        {
          this.game.changeScreen("StateLevel");
        }
        pressedButton = null;
      }else
      {
        // Alpha falls from 1 to 0, e.g. 0.75 at timer 0.25 with duration 1.0.
        batch.setColor(1.0F, 1.0F, 1.0F, Easing.linear(timer, 1.0F, -1.0F, duration));
      }
    }

    batch.draw(blurRegion, -20.0F, -20.0F, 690.0F, 1010.0F);
    // The firework only starts animating once the fade-in has finished.
    if (this.state != State.In && !firework.isDone())
    {
      firework.update();
    }
    batch.draw(winDialogRegion, 95.0F, 34.0F);
    levelFont.draw(batch, "" + this.level.levelNumber, 420.0F, 24.0F);

    State drawState = this.state;
    int shownScore;
    // The score counts up in proportion to the elapsed time, e.g. 3000 points at timer 0.5 of 1.0
    // shows 1500; when it ends, the star actors are created with negative elapsed times so they
    // appear one after another.
    if (drawState == State.IncreasePoint)
    {
      /* Count the score up */
      timer += Gdx.graphics.getDeltaTime();
      if (timer > duration)
      {
        shownScore = earnedPoints;
        timer = 0.0;
        this.state = State.DrawStar;
        if (starCount >= 1)
        {
          star1 = new TweenActor(this.game, allAtlas.findRegion("one_star"), 215.0F, 176.0F, TweenActor.TweenType.ZoomStar, null);
          stars.add(star1);
        }
        if (starCount >= 2)
        {
          star2 = new TweenActor(this.game, allAtlas.findRegion("one_star"), 316.0F, 173.0F, TweenActor.TweenType.ZoomStar, null);
          star2.setElapsed(-0.4F);
          stars.add(star2);
        }
        if (starCount >= 3)
        {
          star3 = new TweenActor(this.game, allAtlas.findRegion("one_star"), 419.0F, 176.0F, TweenActor.TweenType.ZoomStar, null);
          star3.setElapsed(-0.8F);
          stars.add(star3);
        }
        if (newHighScore)
        {
          highScoreStar = new TweenActor(this.game, highScoreRegion, 489.0F, 452.0F, TweenActor.TweenType.ZoomStar, new ScrollTracker(this));
          highScoreStar.setElapsed(-0.3F);
          stars.add(highScoreStar);
        }
      }else
      {
        shownScore = (int) Math.round(timer * earnedPoints / duration);
      }
    }else
    {
      // The In phase shows 0, and every phase after the count-up shows the full score.
      shownScore = drawState == State.In ? 0 : earnedPoints;
    }

    batch.draw(scoreTextRegion, 170.0F, 300.0F);
    batch.draw(highScoreTextRegion, 172.0F, 341.0F);
    bigScoreFont.draw(batch, "" + shownScore, 340.0F, 290.0F);
    smallScoreFont.draw(batch, "" + bestScore, 340.0F, 331.0F);
    batch.draw(rewardTextRegion, 172.0F, 381.0F);

    if (this.state == State.DrawStar)
    {
      timer += Gdx.graphics.getDeltaTime();
      // After 1.2 s the dialog moves on to either the rating popup or the coin display.
      if (timer >= 1.2F)
      {
        timer = 0.0;
        // Ask for a rating after level 5, at least two days after the first launch
        if (this.level.levelNumber > 5 && !prefs.getBoolean("dontshowagain")
                && System.currentTimeMillis() >= prefs.getLong("date_firstlaunch", 0L) + 172800000L)
        {
          this.state = State.Rate;
          rateDialog = new SettingsPopup(this.game, new RatePromptListener(this));
        }else
        {
          this.state = State.ShowScores;
        }
      }
    }

    // The null check makes this block run once. Coins are 80 apart here, e.g. 3 stars gives x =
    // 237, 317 and 397.
    if (this.state == State.ShowScores && coinStar1 == null)
    {
      int count = starCount;
      if (count >= 1)
      {
        int startX;
        if (count == 1)
        {
          startX = 290;
        }else if (count == 2)
        {
          startX = 253;
        }else
        {
          startX = 213;
        }
        coinStar1 = new TweenActor(this.game, coinRegion, startX + 0 + 24, 441.0F, TweenActor.TweenType.ZoomStar, null);
        stars.add(coinStar1);
        if (starCount >= 2)
        {
          coinStar2 = new TweenActor(this.game, coinRegion, startX + 80 + 24, 441.0F, TweenActor.TweenType.ZoomStar, null);
          coinStar2.setElapsed(-0.4F);
          stars.add(coinStar2);
        }
        if (starCount >= 3)
        {
          startX += 160;
          coinStar3 = new TweenActor(this.game, coinRegion, startX + 24, 441.0F, TweenActor.TweenType.ZoomStar, null);
          coinStar3.setElapsed(-0.8F);
          stars.add(coinStar3);
        }
      }
    }

    nextButton.draw();
    retryButton.draw();
    listButton.draw();
    shareButton.draw();

    // Draw the actors and drop the finished ones
    int size = stars.size();
    // Removing by index and then stepping i and size back keeps the element that slides into slot
    // i from being skipped.
    for (int i = 0; i < size; i++)
    {
      if (stars.get(i).isFinished())
      {
        stars.remove(i);
        i--;
        size--;
      }else
      {
        stars.get(i).draw();
      }
    }

    // Eases panX from panBase to panBase + snapOffset over 0.3 timer units with Easing.easeOutQuad, using
    // the shared timer.
    if (snapping)
    {
      timer += Gdx.graphics.getDeltaTime();
      if (timer > 0.3)
      {
        snapping = false;
        panX = panBase + snapOffset;
      }else
      {
        panX = Easing.easeOutQuad(timer, panBase, snapOffset, 0.3);
      }
    }

    ScoreLabel pressed = pressedButton;
    // The state check makes the switch to Out happen once; otherwise the timer would be reset
    // every frame and the fade would never finish.
    if (pressed != null && pressed.isIdle())
    {
      if (this.state != State.Out)
      {
        timer = 0.0;
        this.state = State.Out;
      }
    }

    // The rating popup is drawn last so it sits above the dialog and the actors.
    if (this.state == State.Rate)
    {
      if (rateDialog != null)
      {
        rateDialog.render();
      }
    }
    batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
  }

  /**
   * Buttons are tested in a fixed order and the first hit wins. Share plays its sound and keeps
   * the screen open without setting pressedButton. The drag band (x 0 to 640, y 700 to 945) only
   * responds when the scoreboard is enabled.
   */
  public void touchDown(int x, int y)
  {
    if (state == State.Rate)
    {
      rateDialog.handleTouch(x, y);
    }else
    {
      if (pressedButton != null)
      {
        return;
      }
      if (nextButton.hitTest(x, y))
      {
        pressedButton = nextButton;
      }else if (retryButton.hitTest(x, y))
      {
        pressedButton = retryButton;
      }else if (listButton.hitTest(x, y))
      {
        pressedButton = listButton;
      }else if (shareButton.hitTest(x, y))
      {
        game.shareScore(score, 1, this.level.levelNumber, starCount);
        if (soundEnabled)
        {
          clickSound.play();
        }
      }else if (owner.scoreboardEnabled && x >= 0 && x <= 640 && y >= 700 && y <= 945)
      {
        dragging = true;
        touchStartX = x;
        panBase = panX;
      }
      // Plays the click only for the three buttons that lead away from this screen.
      if (pressedButton != null && soundEnabled)
      {
        clickSound.play();
      }
    }
  }

  public void touchDragged(int x, int y)
  {
    if (dragging && owner.scoreboardEnabled)
    {
      // panX follows the finger relative to where the drag began, e.g. panBase 0, start x 300 and
      // current x 250 give −50.
      panX = panBase + x - touchStartX;
    }
  }

  public void onSubmitComplete()
  {
  }

  public void draw(SpriteBatch batch)
  {
  }

  public void touchUp(int x, int y)
  {
  }

  /**
   * Phases in the order render normally passes through them; Rate replaces ShowScores when the
   * rating prompt is due.
   */
  public enum State
  {
    In,
    IncreasePoint,
    DrawStar,
    ShowScores,
    Out,
    Rate
  }
}
