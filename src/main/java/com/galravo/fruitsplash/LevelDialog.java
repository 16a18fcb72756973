/*
 * Shows the pre-level mission dialog. It fades in and draws the level number, the stars already
 * earned, the goal text and icon for the level's mode, and the coin count. For level numbers above
 * 2 it can also show three booster purchase buttons. onTouchDown records which button was pressed,
 * or buys a booster from savedCoins. renderOverlay, called each frame, sees when the pressed
 * button goes idle, fades out, and then starts the game with the bought booster counts or returns
 * to the level screen. Spent coins are written back to preferences only when the game starts, so
 * closing the dialog leaves the stored total unchanged.
 */
package com.galravo.fruitsplash;


import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import java.util.ArrayList;

public class LevelDialog implements BoardController.Handle
{
	/**
	 * Desktop drag state: dragStartX is the touch x where a drag began and scrollStart the
	 * scrollOffset at that moment; during the drag scrollOffset is the start value plus the
	 * horizontal distance moved.
	 */
	private int dragStartX;
	private float scrollOffset;
	private float scrollStart;
	/**
	 * While snapping is set, renderOverlay eases scrollOffset from scrollStart by snapTarget over
	 * 0.3 seconds.
	 */
	private boolean snapping;
	private float snapTarget;
	
	/**
	 * Price of one booster, taken from savedCoins on each purchase; the help text and the floating
	 * "-6" labels repeat the same number.
	 */
	private final int boosterCost;
	private boolean boostersEnabled;
	private boolean showInstructions;
	private boolean dragging;
	private final int maxItems;
	
	public static enum LevelPhase
	{ In, Out, Active };
	/**
	 * Seconds elapsed in the current fade. It is shared by the fade-in, the fade-out and the
	 * scroll snap, and is reset to 0 at each phase change.
	 */
	private double fadeTime;
	private double fadeDuration;
	
	private LevelData levelData;
	private ScreenManager game;
	private GameScreen session;
	
	private Preferences prefs;
	private boolean effectsOn;
	private int starCount;
	/**
	 * coins is the count drawn on screen and is lowered by listeners such as CoinDeductListener.
	 * savedCoins is lowered at the moment of purchase and is the value saved as "Coin" when the
	 * game starts.
	 */
	int coins;
	private int savedCoins;
	
	private TextureAtlas mainAtlas;
	private TextureAtlas iconAtlas;
	private BitmapFont scoreFont5;
	private TextureRegion boomButtonImage;
	private TextureRegion thunderHButtonImage;
	private TextureRegion thunderVButtonImage;
	private ArrayList<TweenActor> floatingTexts;
	
	private TextureRegion instructionBg;
	private TextureRegion overlay;
	private BitmapFont titleFont;
	private BitmapFont instructionFont;
	private static GlyphLayout textLayout = new GlyphLayout();
	
	
	private TextureRegion blurBg;
	private TextureRegion missionDialogBg;
	private Sound selectSound;
	private Sound coinSound;
	private ScoreLabel campaignButton;
	private ScoreLabel closeButton;
	private BitmapFont smallFont;
	private ScoreLabel boosterButton1;
	private ScoreLabel boosterButton2;
	private ScoreLabel boosterButton3;

	private TextureRegion oneStarIcon;
	private TextureRegion coinBg;
	
	private ScoreLabel activeButton;
	private BitmapFont levelFont;
	private BitmapFont missionFont;
	private BitmapFont typeFont;
	private LevelPhase phase;
	
	public LevelDialog(final ScreenManager game, final GameScreen session, LevelData data)
	{
		boosterCost = 6;
		boostersEnabled = false;
		showInstructions = false;
		dragging = false;
		maxItems = 147;
		fadeTime = 0;
		fadeDuration = 0.5;
		levelData = data;

		this.game = game;
		this.session = session;
		prefs = session.settings;

		// All settings come from the session's shared Preferences; a level with no saved stars
		// shows none, and a player with no saved coins starts with 0.
		effectsOn = prefs.getBoolean("Effect", true);
		starCount = prefs.getInteger("Star"+levelData.levelNumber, 0);
		coins = prefs.getInteger("Coin", 0) ;
		savedCoins = coins;

		AssetManager assets = this.game.getAssets();
		mainAtlas = assets.get("all.pak", TextureAtlas.class);
		iconAtlas = assets.get("icon.pak", TextureAtlas.class);
		scoreFont5 = assets.get("fonts/score5.fnt", BitmapFont.class);
		boomButtonImage = mainAtlas.findRegion("btn_boom");
		thunderHButtonImage = mainAtlas.findRegion("btn_thunderh");
		thunderVButtonImage = mainAtlas.findRegion("btn_thunderv");

		// Boosters are offered only above level 2. When the help would show for the first time but
		// the player has 6 coins or fewer, both boosters and help stay off and the flag is not
		// cleared. Example: level 3, 5 coins, BoosterHelp unset gives no boosters and no help, so
		// the help waits for a later visit. Once BoosterHelp is false, boosters show whatever the
		// coin total.
		if( levelData.levelNumber > 2 )
		{
			boostersEnabled = true;
			showInstructions = prefs.getBoolean("BoosterHelp", true);
			if( savedCoins <= 6 && showInstructions )
			{
				boostersEnabled = false;
				showInstructions = false;
			}
			if( showInstructions )
			{
				// Clearing the flag at once means the help shows on only one dialog, even if the
				// player closes it without playing.
				prefs.putBoolean("BoosterHelp", false);
				prefs.flush();
			}
		}

		floatingTexts = new ArrayList<TweenActor>();

		if( showInstructions == true )
		{
			// The image is cut to its top-left 512x187 area and flipped vertically, then stretched
			// to 624x228 when drawn.
			instructionBg = BaseScreen.createSprite(assets, "background/instruction_bg.png");
			instructionBg.setRegion(0, 0, 512, 187);
			instructionBg.flip(false, true);
			
			overlay = mainAtlas.findRegion("blur");
			titleFont = assets.get("fonts/score1.fnt", BitmapFont.class);
			instructionFont = assets.get("fonts/intruction.fnt", BitmapFont.class);
		}

		blurBg = mainAtlas.findRegion("blur");
		missionDialogBg = mainAtlas.findRegion("mission_dialog");

		selectSound = assets.get("sounds/select.ogg", Sound.class);
		coinSound = assets.get("sounds/coin.ogg", Sound.class);

		AtlasRegion campaignSprite = mainAtlas.findRegion("btn_campain");
		campaignButton = new ScoreLabel(this.game, 0, 0, 0);
		campaignButton.setSpriteSized(campaignSprite, 111, 92);

		AtlasRegion closeSprite = mainAtlas.findRegion("btn_close");
		closeButton = new ScoreLabel(this.game, 0, 0, 0);
		closeButton.setSprite(closeSprite);

		smallFont = assets.get("fonts/score7.fnt", BitmapFont.class);

		AtlasRegion plusSprite = mainAtlas.findRegion("btn_plus");
		boosterButton1 = new ScoreLabel(this.game, 0, 0, 0);
		boosterButton1.setSpriteSized(plusSprite, 40, 40);
		boosterButton1.setFont(smallFont);
		boosterButton1.setTextOffset(25);

		boosterButton2 = new ScoreLabel(this.game, 0, 0, 0);
		boosterButton2.setSpriteSized(plusSprite, 40, 40);
		boosterButton2.setFont(smallFont);
		boosterButton2.setTextOffset(25);

		boosterButton3 = new ScoreLabel(this.game, 0, 0, 0);
		boosterButton3.setSpriteSized(plusSprite, 40, 40);
		boosterButton3.setFont(smallFont);
		boosterButton3.setTextOffset(25);

		// layoutButtons places the booster buttons only when boosters are enabled; otherwise they
		// are parked outside the 640x960 area the dialog covers.
		layoutButtons();

		if( !boostersEnabled )
		{
			boosterButton1.setPosition(-640, -960);
			boosterButton2.setPosition(-640, -960);
			boosterButton3.setPosition(-640, -960);
		}

		oneStarIcon = mainAtlas.findRegion("one_star");
		coinBg = mainAtlas.findRegion("coinbg");

		activeButton = null;
		levelFont = assets.get("fonts/dialog_level.fnt", BitmapFont.class);
		missionFont = assets.get("fonts/mission.fnt", BitmapFont.class);
		typeFont = assets.get("fonts/Type.fnt", BitmapFont.class);
		fadeTime = 0;
		// The dialog starts by fading in; the help panel is drawn and dismissed by a tap only once
		// the phase reaches Active.
		phase = LevelPhase.In;
	};

	/**
	 * Only horizontal movement counts. Starting at x=100 with scrollOffset 20 and dragging to
	 * x=160 gives 80. It has an effect only after onTouchDown has begun a drag in the desktop
	 * scroll strip.
	 */
	public void onTouchDragged(int x, int y)
	{
		float location = x;
		if( dragging && session.isDesktop )
		{
			scrollOffset = scrollStart + location - dragStartX;
		}
	}

	public void onTouchUp(int x, int y)
	{
	}

	private void layoutButtons()
	{
		campaignButton.setPosition(338, 544);
		closeButton.setPosition(195, 544);
		if( boostersEnabled )
		{
			boosterButton1.setPosition(234, 447);
			boosterButton2.setPosition(325, 447);
			boosterButton3.setPosition(419, 447);
		}
	};

	public void drawBackdrop( SpriteBatch batch ) {};
	
	/**
	 * Runs once per frame in this order: advance the fade phase, draw the dialog, advance the
	 * scroll snap, and start the fade-out once a pressed button is idle. After restoring the
	 * colour it draws floating texts and, if due, the booster help on top.
	 */
	public void renderOverlay(SpriteBatch batch)
	{
		// Alpha rises from 0 to 1 over fadeDuration (0.5 s); on the frame it passes the end, the
		// phase becomes Active and the batch keeps its current colour.
		if( phase == LevelPhase.In )
		{
			fadeTime += Gdx.graphics.getDeltaTime();
			if( fadeTime > fadeDuration )
			{
				fadeTime = 0;
				phase = LevelPhase.Active;
			}
			else
			{
				batch.setColor(1, 1, 1, Easing.linear(fadeTime, 0, 1, fadeDuration));
			}
		}
		else if( phase == LevelPhase.Out )
		{
			// Alpha falls from 1 to 0, and when the fade ends the pressed button's action runs.
			// Clearing activeButton makes that happen on one frame only, since the phase stays Out
			// and taps are ignored from then on.
			fadeTime += Gdx.graphics.getDeltaTime();
			if( fadeTime > fadeDuration )
			{
				if( activeButton == campaignButton )
				{
					session.startGame(boosterButton1.getCount(), boosterButton2.getCount(), boosterButton3.getCount());
				}
				else if( activeButton == closeButton )
				{
					game.changeScreen("StateLevel");
				}
				activeButton = null;
			}
			else
			{
				batch.setColor(1, 1, 1, Easing.linear(fadeTime, 1, -1, fadeDuration));
			}
		}

		// The blur reaches 20 units past every edge of the 640x960 area so the whole screen is
		// covered.
		batch.draw(blurBg, -20, -20, 690, 1010);
		batch.draw(missionDialogBg, 95, 34);
		levelFont.draw(batch, ""+levelData.levelNumber, 420, 37);
		// One star icon is drawn for each earned star, up to three, at slightly different heights.
		if( starCount > 0 )
			batch.draw(oneStarIcon, 167, 129);
		if( starCount > 1 )
			batch.draw(oneStarIcon, 269, 124);
		if( starCount > 2 )
			batch.draw(oneStarIcon, 370, 128);

		// The second mission line shows the move budget; only Score mode replaces it with seconds
		// when the level has a time limit.
		String movesText = "You have " + levelData.moves + " moves!";

		// Each mode draws a goal line, the moves line and icons at one spot, with later icons
		// drawn over earlier ones. Modes not listed here draw no mission.
		if( levelData.mode == LevelData.LevelMode.Score )
		{
			String goalText = "Get " + levelData.star1 + " points!";
			if( levelData.timeLimit > 0 )
				movesText = "You have " + levelData.timeLimit + " seconds!";
			missionFont.draw(batch, goalText, 176, 282);
			missionFont.draw(batch, movesText, 176, 318);

			AtlasRegion icon = mainAtlas.findRegion("starwin2_active");
			batch.draw(icon, 275, 357);
		}
		else if( levelData.mode == LevelData.LevelMode.Brew )
		{
			String goalText = "Free " + levelData.iceCount + " captured fruits!";
			missionFont.draw(batch, goalText, 176, 282);
			missionFont.draw(batch, movesText, 176, 318);

			AtlasRegion icon = iconAtlas.findRegion("Type3");
			batch.draw(icon, 275, 357);
			icon = iconAtlas.findRegion("brew_full");
			batch.draw(icon, 275, 357);
		}
		else if( levelData.mode == LevelData.LevelMode.CellType )
		{
			String goalText = "Clear all " + levelData.matchCount + " gray cells!";
			missionFont.draw(batch, goalText, 176, 282);
			missionFont.draw(batch, movesText, 176, 318);

			AtlasRegion icon = iconAtlas.findRegion("celltype1");
			batch.draw(icon, 275, 357);
			icon = iconAtlas.findRegion("Type3");
			batch.draw(icon, 275, 357);
		}
		else if( levelData.mode == LevelData.LevelMode.Fall )
		{
			AtlasRegion icon;
			// With both cherry and grape goals there are three text lines, moved up to fit, and
			// two icons side by side. With neither count above zero, nothing is drawn for this
			// mode.
			if( levelData.boatCount > 0 && levelData.keyCount > 0 )
			{
				String goal1Text = "Collect " + levelData.boatCount + " cherry!";
				String goal2Text = "Collect " + levelData.keyCount + " grapes!";

				missionFont.draw(batch, goal1Text, 176, 273);
				missionFont.draw(batch, goal2Text, 176, 300);
				missionFont.draw(batch, movesText, 176, 326);

				icon = iconAtlas.findRegion("fall2");
				batch.draw(icon, 225, 362);
				icon = iconAtlas.findRegion("fall1");
				batch.draw(icon, 325, 362);
			}
			else
			{
				if( levelData.boatCount > 0 )
				{
					String goalText = "Collect " + levelData.boatCount + " cherry!";
					missionFont.draw(batch, goalText, 176, 282);
					missionFont.draw(batch, movesText, 176, 318);

					icon = iconAtlas.findRegion("fall2");
					batch.draw(icon, 275, 357);
				}
				else if( levelData.keyCount > 0 )
				{
					String goalText = "Collect " + levelData.keyCount + " grapes!";
					missionFont.draw(batch, goalText, 176, 282);
					missionFont.draw(batch, movesText, 176, 318);

					icon = iconAtlas.findRegion("fall1");
					batch.draw(icon, 275, 357);
				}
			}
		}
		else if( levelData.mode == LevelData.LevelMode.Kill )
		{
			String goalText = "Kill all " + levelData.slotCount + " monsters!";
			missionFont.draw(batch, goalText, 176, 282);
			missionFont.draw(batch, movesText, 176, 318);

			AtlasRegion icon = iconAtlas.findRegion("monster1");
			batch.draw(icon, 275, 357);
			icon = iconAtlas.findRegion("blood2");
			batch.draw(icon, 276, 391);
		}
		else if( levelData.mode == LevelData.LevelMode.Block )
		{
			String goalText = "Destroy all " + levelData.blockCount + " cages!";
			missionFont.draw(batch, goalText, 176, 282);
			missionFont.draw(batch, movesText, 176, 318);

			AtlasRegion icon = iconAtlas.findRegion("Type5_block");
			batch.draw(icon, 275, 357);
			icon = iconAtlas.findRegion("chain1");
			batch.draw(icon, 275, 357);
		}
		if( boostersEnabled )
		{
			batch.draw(boomButtonImage, 191, 463);
			batch.draw(thunderHButtonImage, 280, 463);
			batch.draw(thunderVButtonImage, 373, 463);
		}
		// All three booster buttons are drawn every frame; when boosters are off they sit
		// off-screen.
		campaignButton.draw();
		closeButton.draw();
		boosterButton1.draw();
		boosterButton2.draw();
		boosterButton3.draw();

		// The display shows coins, not savedCoins, so it can lag behind a purchase until a
		// listener lowers it.
		batch.draw(coinBg, 5, 10, 150, 46);
		scoreFont5.draw(batch, new String(coins+""), 70, 10);

		// The snap uses the same fadeTime as the fades and, when done, sets the exact end value
		// scrollStart + snapTarget.
		if( snapping )
		{
			fadeTime += Gdx.graphics.getDeltaTime();
			if( fadeTime >= 0.3 )
			{
				snapping = false;
				scrollOffset = scrollStart + snapTarget;
			}
			else
			{
				scrollOffset = Easing.easeOutQuad(fadeTime, scrollStart, snapTarget, 0.3);
			}
		}

		// Once the tapped campaign or close button reports idle, the fade-out starts a single
		// time. A campaign press also stores savedCoins as the new "Coin" total at this point.
		if( activeButton != null && activeButton.isIdle() )
		{
			if( phase != LevelPhase.Out )
			{
				if( activeButton == campaignButton )
				{
					fadeTime = 0;
					phase = LevelPhase.Out;
					prefs.putInteger("Coin", savedCoins);
					prefs.flush();
				}
				else if( activeButton == closeButton )
				{
					fadeTime = 0;
					phase = LevelPhase.Out;
				}
			}
		}

		// Restores opaque white so the fade alpha does not carry into the floating texts, the help
		// panel or later drawing.
		batch.setColor(new Color(1, 1, 1, 1));
		
		// update the active floating texts
		for( int i = 0, size = floatingTexts.size(); i < size; ++i )
		{
			// Removing an entry shifts the rest left, so i and size both step back to avoid
			// skipping the next one; finished texts are removed without being drawn.
			if( floatingTexts.get(i).isFinished() )
			{
				floatingTexts.remove(i);
				--i;
				--size;
			}
			else
				floatingTexts.get(i).draw();
		}

		// The help panel appears only after the fade-in and stays on top until a tap clears
		// showInstructions.
		if( showInstructions == true && phase == LevelPhase.Active )
		{
			batch.draw(overlay, 0, 0, 640, 960);
			batch.draw(instructionBg, 10, 92, 624, 228);
			
			// The font comes from the shared AssetManager, so its scale is set to 0.78 only for
			// these lines and then put back to 1.
			instructionFont.getData().setScale(0.78f);
			instructionFont.draw(batch, "Now, you can use coin to buy boosters.", 222, 152);
			instructionFont.draw(batch, "With boosters you can pass level easily.", 222, 187);
			instructionFont.draw(batch, "Each booster cost 6 coins.", 222, 222);
			instructionFont.getData().setScale(1);
			
			// Centred horizontally: a text width of 300 gives x = (640 - 300) / 2 = 170.
			textLayout.setText(titleFont, "Tap to continue");
			titleFont.draw(batch, "Tap to continue", (640-textLayout.width)/2, 710);
		}
		
	};

	/**
	 * Checks run in order and the first match wins.
	 */
	public void onTouchDown(int x, int y)
	{
		// Once the dialog fades out, its press is settled and a tap reaches no button.
		if( phase == LevelPhase.Out )
		{
			return;
		}
		// While the help is up in the Active phase, a tap only closes it. During the fade-in the
		// help is not drawn, so taps reach the buttons.
		if( showInstructions && phase == LevelPhase.Active )
		{
			showInstructions = false;
		}
		else if( campaignButton.hitTest(x, y) )
		{
			activeButton = campaignButton;
		}
		else if( closeButton.hitTest(x, y) )
		{
			activeButton = closeButton;
		}
		else if( boostersEnabled && boosterButton1.hitTest(x, y) )
		{
			// A purchase needs at least 6 saved coins. With 10, a tap leaves 4 and adds one to
			// this button's count; the next tap only plays the select sound.
			if( savedCoins >= boosterCost )
			{
				savedCoins -= boosterCost;
				if( effectsOn )
					coinSound.play();
				boosterButton1.increment();

				// A "-6" floating text starts at the button's position; renderOverlay draws it and
				// removes it once it is finished.
				floatingTexts.add(new TweenActor(game, typeFont, "-6", boosterButton1.getX(), boosterButton1.getY(), 10, 10, new DropRowListener(this)));
			}
			else if( effectsOn )
			{
				selectSound.play();
			}
		}
		else if( boostersEnabled && boosterButton2.hitTest(x, y) )
		{
			if( savedCoins >= boosterCost )
			{
				savedCoins -= boosterCost;
				if( effectsOn )
					coinSound.play();
				boosterButton2.increment();

				floatingTexts.add(new TweenActor(game, typeFont, "-6", boosterButton2.getX(), boosterButton2.getY(), 10, 10, new DropRowAltListener(this)));
			}
			else if( effectsOn )
			{
				selectSound.play();
			}
		}
		else if( boosterButton3.hitTest(x, y) )
		{
			if( savedCoins >= boosterCost )
			{
				savedCoins -= boosterCost;
				if( effectsOn )
					coinSound.play();
				boosterButton3.increment();

				// This label carries CoinDeductListener, which lowers the displayed coins by 6 on
				// its move event.
				floatingTexts.add(new TweenActor(game, typeFont, "-6", boosterButton3.getX(), boosterButton3.getY(), 10, 10, new CoinDeductListener(this)));
			}
			else if( effectsOn )
			{
				selectSound.play();
			}
		}
		else if( session.isDesktop )
		{
			// check if the touch is in the scroll area
			if( x >= 0 && x <= 640 && y >= 700 && y <= 945 )
			{
				dragging = true;
				dragStartX = x;
				scrollStart = scrollOffset;
			}
		}

		// activeButton stays set until the fade-out starts, so later taps before then also play
		// this sound.
		if( activeButton != null && effectsOn )
			selectSound.play();
	};
	
};
