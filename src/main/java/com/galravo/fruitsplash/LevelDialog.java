package com.galravo.fruitsplash;

import b.a.a.f_2;

import java.util.ArrayList;

/**
 * Pre-level mission dialog. It fades in, shows the goal for the level's mode, and lets the player
 * buy boosters with coins. It then fades out and either starts the game or returns to the level
 * screen.
 */
public class LevelDialog implements BoardController.Handle
{
	private int dragStartX;
	private float scrollOffset;
	private float scrollStart;
	private boolean snapping;
	private float snapTarget;
	
	/**
	 * Keep this in step with the "-6" floating texts and the instruction line "Each booster cost 6
	 * coins", which hard-code the same amount.
	 */
	private final int boosterCost;
	private boolean boostersEnabled;
	private boolean showInstructions;
	private boolean dragging;
	private final int maxItems;
	
	public static enum LevelPhase
	{ In, Out, Active };
	private double fadeTime;
	private double fadeDuration;
	
	private LevelData levelData;
	private ScreenManager game;
	private GameScreen session;
	
	private b.a.a.l prefs;
	private boolean effectsOn;
	private int starCount;
	/**
	 * Balance that is drawn on screen. It starts equal to savedCoins and is lowered by
	 * floating-text listeners, so it can lag behind savedCoins.
	 */
	int coins;
	/**
	 * Real remaining balance. Purchases charge it at tap time, and it is written back to "Coin"
	 * only when the campaign button is pressed. Leaving through close discards the purchases.
	 */
	private int savedCoins;
	
	private com.badlogic.gdx.graphics.g2d.n mainAtlas;
	private com.badlogic.gdx.graphics.g2d.n iconAtlas;
	private com.badlogic.gdx.graphics.g2d.b_2 scoreFont5;
	private com.badlogic.gdx.graphics.g2d.o boomButtonImage;
	private com.badlogic.gdx.graphics.g2d.o thunderHButtonImage;
	private com.badlogic.gdx.graphics.g2d.o thunderVButtonImage;
	private ArrayList<TweenActor> floatingTexts;
	
	private com.badlogic.gdx.graphics.g2d.o instructionBg;
	private com.badlogic.gdx.graphics.g2d.o overlay;
	private com.badlogic.gdx.graphics.g2d.b_2 titleFont;
	private com.badlogic.gdx.graphics.g2d.b_2 instructionFont;
	private static com.badlogic.gdx.graphics.g2d.d textLayout = new com.badlogic.gdx.graphics.g2d.d();
	
	
	private com.badlogic.gdx.graphics.g2d.o blurBg;
	private com.badlogic.gdx.graphics.g2d.o missionDialogBg;
	private b.a.a.b.b_2 selectSound;
	private b.a.a.b.b_2 coinSound;
	private ScoreLabel campaignButton;
	private ScoreLabel closeButton;
	private com.badlogic.gdx.graphics.g2d.b_2 smallFont;
	private ScoreLabel boosterButton1;
	private ScoreLabel boosterButton2;
	private ScoreLabel boosterButton3;

	private com.badlogic.gdx.graphics.g2d.o oneStarIcon;
	private com.badlogic.gdx.graphics.g2d.o coinBg;
	
	private ScoreLabel activeButton;
	private com.badlogic.gdx.graphics.g2d.b_2 levelFont;
	private com.badlogic.gdx.graphics.g2d.b_2 missionFont;
	private com.badlogic.gdx.graphics.g2d.b_2 typeFont;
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

		effectsOn = prefs.getBoolean("Effect", true);
		starCount = prefs.a("Star"+levelData.levelNumber, 0);
		coins = prefs.a("Coin", 0) ;
		savedCoins = coins;

		b.a.a.a.e assets = this.game.getAssets();
		mainAtlas = assets.a("all.pak", com.badlogic.gdx.graphics.g2d.n.class);
		iconAtlas = assets.a("icon.pak", com.badlogic.gdx.graphics.g2d.n.class);
		scoreFont5 = assets.a("fonts/score5.fnt", com.badlogic.gdx.graphics.g2d.b_2.class);
		boomButtonImage = mainAtlas.c("btn_boom");
		thunderHButtonImage = mainAtlas.c("btn_thunderh");
		thunderVButtonImage = mainAtlas.c("btn_thunderv");

		// Boosters exist only from level 3 on.
		if( levelData.levelNumber > 2 )
		{
			boostersEnabled = true;
			showInstructions = prefs.getBoolean("BoosterHelp", true);
			// If the one-time help would show with 6 or fewer coins, boosters are disabled for
			// this visit. The help flag is left unconsumed, so the help appears on a later visit.
			if( savedCoins <= 6 && showInstructions )
			{
				boostersEnabled = false;
				showInstructions = false;
			}
			// The help is marked as seen as soon as it is decided to show, before the player
			// dismisses it.
			if( showInstructions )
			{
				prefs.putBoolean("BoosterHelp", false);
				prefs.flush();
			}
		}

		floatingTexts = new ArrayList<TweenActor>();

		// overlay, instructionBg, titleFont and instructionFont are loaded only here and stay null
		// otherwise. renderOverlay reads them only while showInstructions is true.
		if( showInstructions == true )
		{
			instructionBg = BaseScreen.createSprite(assets, "background/instruction_bg.png");
			instructionBg.a(0, 0, 512, 187);
			instructionBg.a(false, true);
			
			overlay = mainAtlas.c("blur");
			titleFont = assets.a("fonts/score1.fnt", com.badlogic.gdx.graphics.g2d.b_2.class);
			instructionFont = assets.a("fonts/intruction.fnt", com.badlogic.gdx.graphics.g2d.b_2.class);
		}

		blurBg = mainAtlas.c("blur");
		missionDialogBg = mainAtlas.c("mission_dialog");

		selectSound = assets.a("sounds/select.ogg", b.a.a.b.b_2.class);
		coinSound = assets.a("sounds/coin.ogg", b.a.a.b.b_2.class);

		com.badlogic.gdx.graphics.g2d.n.a_2 campaignSprite = mainAtlas.c("btn_campain");
		campaignButton = new ScoreLabel(this.game, 0, 0, 0);
		campaignButton.setSpriteSized(campaignSprite, 111, 92);

		com.badlogic.gdx.graphics.g2d.n.a_2 closeSprite = mainAtlas.c("btn_close");
		closeButton = new ScoreLabel(this.game, 0, 0, 0);
		closeButton.setSprite(closeSprite);

		smallFont = assets.a("fonts/score7.fnt", com.badlogic.gdx.graphics.g2d.b_2.class);

		com.badlogic.gdx.graphics.g2d.n.a_2 plusSprite = mainAtlas.c("btn_plus");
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

		layoutButtons();

		// Parks the booster buttons far outside the 640x960 area. layoutButtons does not position
		// them when boosters are disabled.
		if( !boostersEnabled )
		{
			boosterButton1.setPosition(-640, -960);
			boosterButton2.setPosition(-640, -960);
			boosterButton3.setPosition(-640, -960);
		}

		oneStarIcon = mainAtlas.c("one_star");
		coinBg = mainAtlas.c("coinbg");

		activeButton = null;
		levelFont = assets.a("fonts/dialog_level.fnt", com.badlogic.gdx.graphics.g2d.b_2.class);
		missionFont = assets.a("fonts/mission.fnt", com.badlogic.gdx.graphics.g2d.b_2.class);
		typeFont = assets.a("fonts/Type.fnt", com.badlogic.gdx.graphics.g2d.b_2.class);
		fadeTime = 0;
		phase = LevelPhase.In;
	};

	/**
	 * Horizontal drag scrolling is used only on desktop, and only after onTouchDown started a drag
	 * inside the scroll strip.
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

	public void drawBackdrop( com.badlogic.gdx.graphics.g2d.l batch ) {};
	
	public void renderOverlay(com.badlogic.gdx.graphics.g2d.l batch)
	{
		// Fade-in: the batch alpha goes from 0 to 1 over fadeDuration, then the phase switches to
		// Active and fadeTime is reset for later use.
		if( phase == LevelPhase.In )
		{
			fadeTime += f_2.b.b();
			if( fadeTime > fadeDuration )
			{
				fadeTime = 0;
				phase = LevelPhase.Active;
			}
			else
			{
				batch.a(1, 1, 1, Easing.linear(fadeTime, 0, 1, fadeDuration));
			}
		}
		else if( phase == LevelPhase.Out )
		{
			// Fade-out: alpha goes from 1 to 0. At the end, the pressed button's action runs once.
			fadeTime += f_2.b.b();
			if( fadeTime > fadeDuration )
			{
				if( activeButton == campaignButton )
				{
					// The number of times each booster was bought becomes the booster count for
					// the game.
					session.startGame(boosterButton1.getCount(), boosterButton2.getCount(), boosterButton3.getCount());
				}
				else if( activeButton == closeButton )
				{
					game.changeScreen("StateLevel");
				}
				// Clearing activeButton keeps the action from repeating on later frames while the
				// phase stays Out.
				activeButton = null;
			}
			else
			{
				batch.a(1, 1, 1, Easing.linear(fadeTime, 1, -1, fadeDuration));
			}
		}

		batch.a(blurBg, -20, -20, 690, 1010);
		batch.a(missionDialogBg, 95, 34);
		levelFont.a(batch, ""+levelData.levelNumber, 420, 37);
		// One star icon is drawn per earned star, up to three.
		if( starCount > 0 )
			batch.a(oneStarIcon, 167, 129);
		if( starCount > 1 )
			batch.a(oneStarIcon, 269, 124);
		if( starCount > 2 )
			batch.a(oneStarIcon, 370, 128);

		String movesText = "You have " + levelData.moves + " moves!";

		if( levelData.mode == LevelData.LevelMode.Score )
		{
			String goalText = "Get " + levelData.star1 + " points!";
			// A positive time limit replaces the moves line with a seconds line, in Score mode
			// only.
			if( levelData.timeLimit > 0 )
				movesText = "You have " + levelData.timeLimit + " seconds!";
			missionFont.a(batch, goalText, 176, 282);
			missionFont.a(batch, movesText, 176, 318);

			com.badlogic.gdx.graphics.g2d.n.a_2 icon = mainAtlas.c("starwin2_active");
			batch.a(icon, 275, 357);
		}
		else if( levelData.mode == LevelData.LevelMode.Brew )
		{
			String goalText = "Free " + levelData.iceCount + " captured fruits!";
			missionFont.a(batch, goalText, 176, 282);
			missionFont.a(batch, movesText, 176, 318);

			com.badlogic.gdx.graphics.g2d.n.a_2 icon = iconAtlas.c("Type3");
			batch.a(icon, 275, 357);
			icon = iconAtlas.c("brew_full");
			batch.a(icon, 275, 357);
		}
		else if( levelData.mode == LevelData.LevelMode.CellType )
		{
			String goalText = "Clear all " + levelData.matchCount + " gray cells!";
			missionFont.a(batch, goalText, 176, 282);
			missionFont.a(batch, movesText, 176, 318);

			com.badlogic.gdx.graphics.g2d.n.a_2 icon = iconAtlas.c("celltype1");
			batch.a(icon, 275, 357);
			icon = iconAtlas.c("Type3");
			batch.a(icon, 275, 357);
		}
		else if( levelData.mode == LevelData.LevelMode.Fall )
		{
			com.badlogic.gdx.graphics.g2d.n.a_2 icon;
			// When both collect goals are set, three text lines are packed higher and the two
			// icons sit side by side. With one goal, the usual two-line layout is used.
			if( levelData.boatCount > 0 && levelData.keyCount > 0 )
			{
				String goal1Text = "Collect " + levelData.boatCount + " cherry!";
				String goal2Text = "Collect " + levelData.keyCount + " grapes!";

				missionFont.a(batch, goal1Text, 176, 273);
				missionFont.a(batch, goal2Text, 176, 300);
				missionFont.a(batch, movesText, 176, 326);

				icon = iconAtlas.c("fall2");
				batch.a(icon, 225, 362);
				icon = iconAtlas.c("fall1");
				batch.a(icon, 325, 362);
			}
			else
			{
				if( levelData.boatCount > 0 )
				{
					String goalText = "Collect " + levelData.boatCount + " cherry!";
					missionFont.a(batch, goalText, 176, 282);
					missionFont.a(batch, movesText, 176, 318);

					icon = iconAtlas.c("fall2");
					batch.a(icon, 275, 357);
				}
				else if( levelData.keyCount > 0 )
				{
					String goalText = "Collect " + levelData.keyCount + " grapes!";
					missionFont.a(batch, goalText, 176, 282);
					missionFont.a(batch, movesText, 176, 318);

					icon = iconAtlas.c("fall1");
					batch.a(icon, 275, 357);
				}
			}
		}
		else if( levelData.mode == LevelData.LevelMode.Kill )
		{
			String goalText = "Kill all " + levelData.slotCount + " monsters!";
			missionFont.a(batch, goalText, 176, 282);
			missionFont.a(batch, movesText, 176, 318);

			com.badlogic.gdx.graphics.g2d.n.a_2 icon = iconAtlas.c("monster1");
			batch.a(icon, 275, 357);
			icon = iconAtlas.c("blood2");
			batch.a(icon, 276, 391);
		}
		else if( levelData.mode == LevelData.LevelMode.Block )
		{
			String goalText = "Destroy all " + levelData.blockCount + " cages!";
			missionFont.a(batch, goalText, 176, 282);
			missionFont.a(batch, movesText, 176, 318);

			com.badlogic.gdx.graphics.g2d.n.a_2 icon = iconAtlas.c("Type5_block");
			batch.a(icon, 275, 357);
			icon = iconAtlas.c("chain1");
			batch.a(icon, 275, 357);
		}
		if( boostersEnabled )
		{
			batch.a(boomButtonImage, 191, 463);
			batch.a(thunderHButtonImage, 280, 463);
			batch.a(thunderVButtonImage, 373, 463);
		}
		campaignButton.draw();
		closeButton.draw();
		boosterButton1.draw();
		boosterButton2.draw();
		boosterButton3.draw();

		batch.a(coinBg, 5, 10, 150, 46);
		scoreFont5.a(batch, new String(coins+""), 70, 10);

		// Snap easing runs for 0.3 and reuses fadeTime as its clock.
		if( snapping )
		{
			fadeTime += f_2.b.b();
			if( fadeTime >= 0.3 )
			{
				snapping = false;
				// The exact end value is assigned so the offset does not stop at the last eased
				// step.
				scrollOffset = scrollStart + snapTarget;
			}
			else
			{
				scrollOffset = Easing.easeOutQuad(fadeTime, scrollStart, snapTarget, 0.3);
			}
		}

		// A press is acted on only once the button's press has finished.
		if( activeButton != null && activeButton.isIdle() )
		{
			// The phase guard keeps fadeTime from being reset on every frame of the fade-out.
			if( phase != LevelPhase.Out )
			{
				if( activeButton == campaignButton )
				{
					fadeTime = 0;
					phase = LevelPhase.Out;
					// Purchases become permanent only here.
					prefs.b("Coin", savedCoins);
					prefs.flush();
				}
				else if( activeButton == closeButton )
				{
					fadeTime = 0;
					phase = LevelPhase.Out;
				}
			}
		}

		// Restores opaque white so the fade alpha does not tint whatever is drawn next.
		batch.a(new b.a.a.d.b_2(1, 1, 1, 1));
		
		// update the active floating texts
		for( int i = 0, size = floatingTexts.size(); i < size; ++i )
		{
			// After a removal, i and size are both stepped back so the element that shifted into
			// slot i is not skipped.
			if( floatingTexts.get(i).isFinished() )
			{
				floatingTexts.remove(i);
				--i;
				--size;
			}
			else
				floatingTexts.get(i).draw();
		}

		// Drawn last so the help covers the dialog. It is held back until the fade-in has
		// finished.
		if( showInstructions == true && phase == LevelPhase.Active )
		{
			batch.a(overlay, 0, 0, 640, 960);
			batch.a(instructionBg, 10, 92, 624, 228);
			
			instructionFont.k().a(0.78f);
			instructionFont.a(batch, "Now, you can use coin to buy boosters.", 222, 152);
			instructionFont.a(batch, "With boosters you can pass level easily.", 222, 187);
			instructionFont.a(batch, "Each booster cost 6 coins.", 222, 222);
			instructionFont.k().a(1);
			
			textLayout.a(titleFont, "Tap to continue");
			titleFont.a(batch, "Tap to continue", (640-textLayout.b_4)/2, 710);
		}
		
	};

	public void onTouchDown(int x, int y)
	{
		// Once the dialog fades out, its press is settled and a tap reaches no button.
		if( phase == LevelPhase.Out )
		{
			return;
		}
		// While the help is showing, a tap only dismisses it and reaches no button.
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
			// Too few coins plays the select sound and changes nothing. At exactly 6 coins one
			// purchase still succeeds.
			if( savedCoins >= boosterCost )
			{
				// Charged immediately. The displayed coins catch up through the floating text's
				// listener.
				savedCoins -= boosterCost;
				if( effectsOn )
					coinSound.a();
				boosterButton1.increment();

				floatingTexts.add(new TweenActor(game, typeFont, "-6", boosterButton1.getX(), boosterButton1.getY(), 10, 10, new DropRowListener(this)));
			}
			else if( effectsOn )
			{
				selectSound.a();
			}
		}
		else if( boostersEnabled && boosterButton2.hitTest(x, y) )
		{
			if( savedCoins >= boosterCost )
			{
				savedCoins -= boosterCost;
				if( effectsOn )
					coinSound.a();
				boosterButton2.increment();

				floatingTexts.add(new TweenActor(game, typeFont, "-6", boosterButton2.getX(), boosterButton2.getY(), 10, 10, new DropRowAltListener(this)));
			}
			else if( effectsOn )
			{
				selectSound.a();
			}
		}
		else if( boosterButton3.hitTest(x, y) )
		{
			if( savedCoins >= boosterCost )
			{
				savedCoins -= boosterCost;
				if( effectsOn )
					coinSound.a();
				boosterButton3.increment();

				floatingTexts.add(new TweenActor(game, typeFont, "-6", boosterButton3.getX(), boosterButton3.getY(), 10, 10, new CoinDeductListener(this)));
			}
			else if( effectsOn )
			{
				selectSound.a();
			}
		}
		else if( session.isDesktop )
		{
			// check if the touch is in the scroll area
			if( x >= 0 && x <= 640 && y >= 700 && y <= 945 )
			{
				// Records where the drag started, so onTouchDragged moves the offset relative to
				// it.
				dragging = true;
				dragStartX = x;
				scrollStart = scrollOffset;
			}
		}

		// activeButton stays set until the fade-out starts, so later taps before then also play
		// this sound.
		if( activeButton != null && effectsOn )
			selectSound.a();
	};
	
};
