/*
 * Runs one level as a libGDX screen. show() pulls atlases, fonts and sounds from the AssetManager,
 * and reloadLevel() builds LevelData and Board from the CurrentLevel preference, starting in
 * Mission with the dialog drawn over the board. Touches go first to whichever overlay is set
 * (complete, fail, pause, mission). Otherwise they build a line of touching same-kind cells, and
 * releasing it clears cells, scores and switches to Settling. update() counts down timed levels
 * and steps settle() until the board stops moving, then endMove() picks Won, Lost or the next
 * Playing or Tutorial turn. draw() paints the HUD, the tiles, the effects and the overlays, in
 * that order.
 */
package com.galravo.fruitsplash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.galravo.fruitsplash.Tile.CoverType;
import com.galravo.fruitsplash.Tile.TileKind;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The level being played. Entry loads CurrentLevel and shows the mission dialog. Play links
 * neighbouring fruits of one kind, diagonals included, into lines; a released line of three or
 * more clears and takes a move, and Board settles the board afterwards. The level ends in
 * LevelCompleteScreen once the mode's goal is met, or in FailDialogScreen when the moves (or the
 * seconds) run out. The back key pauses.
 */
public class GameScreen extends BaseScreen
{
	/**
	 * Playing and Tutorial accept line input, and Settling is advanced by update(). Paused keeps
	 * the earlier state in stateBeforePause. Mission is set by reloadLevel, and Won or Lost by
	 * endMove.
	 */
	public enum GameState
	{ Mission, Tutorial, Playing, Settling, Paused, Won, Lost };

	// Top left corner of the 8x8 board in the 640x960 design space.
	public static Vector2 boardOrigin = new Vector2(16, 140);
	/**
	 * With the origin at x 16, column c spans 16 + 76c to 16 + 76(c + 1), so column 7 ends at 624
	 * inside the 640 design width.
	 */
	public final int cellSize = 76;

	/**
	 * Read for CurrentLevel and for the Effect and Music switches, both of which default to on.
	 */
	public Preferences settings;
	/**
	 * Rises by one for each released line of three or more, and is compared with level.moves in
	 * endMove. It is public, so tests can put a level one move from its end.
	 */
	public int movesMade;
	public boolean isDesktop;
	public boolean scoreboardEnabled;

	/**
	 * Decides what update() does, where touches go and whether the tutorial layer is drawn.
	 */
	GameState state;
	/**
	 * openPause is only reached from Playing or Tutorial, so this holds one of those two for
	 * resumeFromPause.
	 */
	private GameState stateBeforePause;
	LevelData level;
	Board board;
	/**
	 * Gains 10 times the squared length per line, plus 20 for each cell a power clears.
	 */
	int score;
	/**
	 * Seconds left, counted down only while isTimed() holds and the state is Playing.
	 */
	double timeLeft;
	/**
	 * Fall pieces taken off the bottom row by collectFalls: a fall2 tile counts as a cherry, and
	 * any other falling tile counts as a grape.
	 */
	int cherries, grapes;
	/**
	 * Index shared by level.groups, startPoints, instructions and unlockedTypes.
	 */
	int tutorialStep;
	/**
	 * The dragged cells in order; each cell's tile has selected set while it is in the line, which
	 * regionName shows as the open sprite.
	 */
	final PointList line = new PointList();
	/**
	 * Each overlay is non-null only while it is shown. Touch routing tests them in the order
	 * complete, fail, pause, mission.
	 */
	LevelDialog missionDialog;
	PauseScreen pauseScreen;
	LevelCompleteScreen completeScreen;
	FailDialogScreen failScreen;

	// Powers clear cells while they run, so the board settles only once they are done.
	private final ArrayList<BoardController.Effect> powers = new ArrayList<BoardController.Effect>();
	/**
	 * Purely visual effects, run each frame by runEffects; settling doesn't wait for them.
	 */
	private final ArrayList<BoardController.Effect> sparkles = new ArrayList<BoardController.Effect>();
	private final ArrayList<TweenActor> floatingTexts = new ArrayList<TweenActor>();
	/**
	 * Adds up frame deltas so that settle takes one step every 0.06 seconds.
	 */
	private double settleTimer;
	private final Vector3 touchPoint = new Vector3();

	private TextureAtlas iconAtlas, breakAtlas, spriteAtlas;
	/**
	 * Lazy cache of icon atlas lookups by name. show() clears it so lookups go to the atlases
	 * fetched there.
	 */
	private final HashMap<String, TextureRegion> regions = new HashMap<String, TextureRegion>();
	private TextureRegion blur, instructionBg;
	private BitmapFont hudFont, textFont, comboFont;
	private Music music;
	private Sound selectSound, matchSound, disSound, specialSound, thunderSound, explosionSound;
	private Sound fallSound, breakSound, screamSound, dieSound, lowerTimeSound;

	public GameScreen(ScreenManager game)
	{
		super(game);
	}

	@Override
	public void show()
	{
		// AssetManager.get throws for assets that are not loaded, so everything below must be
		// loaded before this screen is shown.
		AssetManager assets = game.getAssets();
		settings = Gdx.app.getPreferences("Settings");
		isDesktop = ScreenManager.platform == ScreenManager.Platform.Desktop;
		scoreboardEnabled = game.isLoggedIn();

		iconAtlas = assets.get("icon.pak", TextureAtlas.class);
		breakAtlas = assets.get("break.pak", TextureAtlas.class);
		spriteAtlas = assets.get("sprite.pak", TextureAtlas.class);
		blur = assets.get("all.pak", TextureAtlas.class).findRegion("blur");
		regions.clear();

		hudFont = assets.get("fonts/level.fnt", BitmapFont.class);
		textFont = assets.get("fonts/intruction.fnt", BitmapFont.class);
		comboFont = assets.get("fonts/combo.fnt", BitmapFont.class);

		music = assets.get("sounds/background.ogg", Music.class);
		selectSound = assets.get("sounds/select.ogg", Sound.class);
		matchSound = assets.get("sounds/match.ogg", Sound.class);
		disSound = assets.get("sounds/dis.ogg", Sound.class);
		specialSound = assets.get("sounds/special.ogg", Sound.class);
		thunderSound = assets.get("sounds/thunder.ogg", Sound.class);
		explosionSound = assets.get("sounds/explosion.ogg", Sound.class);
		fallSound = assets.get("sounds/fall.ogg", Sound.class);
		breakSound = assets.get("sounds/break.ogg", Sound.class);
		screamSound = assets.get("sounds/screaming.ogg", Sound.class);
		dieSound = assets.get("sounds/screaming_die.ogg", Sound.class);
		lowerTimeSound = assets.get("sounds/lowerTime.ogg", Sound.class);

		// The board origin is its top left corner, so y grows downward in this design space; the
		// images are cut to their used area and flipped on y to match.
		background = createSprite(assets, "background/play_bg.jpg");
		background.setRegion(0, 0, 512, 768);
		background.flip(false, true);
		instructionBg = createSprite(assets, "background/instruction_bg.png");
		instructionBg.setRegion(0, 0, 512, 187);
		instructionBg.flip(false, true);

		// The level is built before this screen takes input, so touch handlers never see a null
		// board.
		reloadLevel();
		Gdx.input.setInputProcessor(this);
	}

	/**
	 * Starts the level saved as CurrentLevel from its mission dialog.
	 */
	public void reloadLevel()
	{
		// Everything from an earlier attempt is reset here, including the effect lists and
		// overlays, so a retry starts clean. The level number defaults to 1 when no CurrentLevel
		// is saved.
		level = new LevelData();
		level.loadLevel(game, settings.getInteger("CurrentLevel", 1));
		board = new Board(this);
		board.loadLevel(level);
		board.resetFlags();
		score = 0;
		movesMade = 0;
		cherries = 0;
		grapes = 0;
		// Set for every mode, but only counted down when isTimed() holds.
		timeLeft = level.timeLimit;
		tutorialStep = 0;
		line.clear();
		powers.clear();
		sparkles.clear();
		floatingTexts.clear();
		pauseScreen = null;
		completeScreen = null;
		failScreen = null;
		missionDialog = new LevelDialog(game, this, level);
		state = GameState.Mission;
		playMusic();
	}

	public void resetLevel()
	{
		reloadLevel();
	}

	/**
	 * The mission dialog's booster counts, in its button order, land on the board as specials.
	 */
	public void startGame(int boom, int thunderH, int thunderV)
	{
		missionDialog = null;
		board.placeSpecials(boom, thunderV, thunderH);
		// Play opens on the guided step when the level has a step that can still be followed.
		state = nextTutorialStep() ? GameState.Tutorial : GameState.Playing;
	}

	public void resumeFromPause()
	{
		pauseScreen = null;
		// The music comes back only if the Music setting allows it.
		state = stateBeforePause;
		playMusic();
	}

	private boolean isTimed()
	{
		// Only Score levels with a positive time limit run on the clock; all others end on moves.
		return level.mode == LevelData.LevelMode.Score && level.timeLimit > 0;
	}

	private void play(Sound sound)
	{
		if (settings.getBoolean("Effect", true))
			sound.play();
	}

	private void playMusic()
	{
		// Music already playing is left alone so that it doesn't restart from the beginning; with
		// the setting off it is stopped.
		if (settings.getBoolean("Music", true))
		{
			if (!music.isPlaying())
			{
				music.setLooping(true);
				music.play();
			}
		}
		else if (music.isPlaying())
			music.stop();
	}

	@Override
	public void stopMusic()
	{
		if (music != null && music.isPlaying())
			music.stop();
	}

	/**
	 * A captured fruit cries while it is hit; freeing it (Board.updateTimers) stops the cry.
	 */
	public void stopAudio()
	{
		screamSound.stop();
	}

	@Override
	public void pause()
	{
		// Music always stops when the app is paused, but the pause screen opens only during active
		// play and never a second time.
		stopMusic();
		if (pauseScreen == null && (state == GameState.Playing || state == GameState.Tutorial))
			openPause();
	}

	/**
	 * Back in the app, the music comes back unless the pause screen waits for the player.
	 */
	@Override
	public void resume()
	{
		if (pauseScreen == null)
			playMusic();
	}

	private void openPause()
	{
		// The drag in progress is dropped, so a release after resuming cannot clear a half-built
		// line.
		line.clear();
		board.resetFlags();
		stateBeforePause = state;
		state = GameState.Paused;
		pauseScreen = new PauseScreen(game, this, level.levelNumber);
	}

	@Override
	public boolean onBackKey(int keyCode)
	{
		// The key always counts as handled; only BACK during active play opens the pause screen.
		if (keyCode == Keys.BACK && pauseScreen == null && (state == GameState.Playing || state == GameState.Tutorial))
			openPause();
		return true;
	}

	/**
	 * Shown when a booster lands on the board.
	 */
	public void createCellEffect(int x, int y)
	{
		sparkles.add(new SpriteSpread(game, spriteAtlas, "spark", (int) centerX(x), (int) centerY(y), false));
	}

	private float centerX(int column)
	{
		// Column 0 gives 16 + 0.5 × 76 = 54.
		return boardOrigin.x + (column + 0.5f) * cellSize;
	}

	private float centerY(int row)
	{
		// Row 0 gives 140 + 38 = 178.
		return boardOrigin.y + (row + 0.5f) * cellSize;
	}

	/**
	 * The cell under a design-space point, or null off the board.
	 */
	private GridCell cellAt(int x, int y)
	{
		// floor rather than a cast keeps points above or left of the board negative: x = 10 gives
		// floor(-6 / 76) = -1, not 0. That index leads getTile to the null check below.
		int column = (int) Math.floor((x - boardOrigin.x) / cellSize);
		int row = (int) Math.floor((y - boardOrigin.y) / cellSize);
		if (board.getTile(column, row) == null)
			return null;
		return new GridCell(column, row);
	}

	/**
	 * Clears what stands on a cell. A line (byPower false) takes fruits and wears covers; a power
	 * (byPower true) also breaks cages and hurts monsters. Captured fruits only count the hit, and
	 * fall pieces are collected at the bottom row instead.
	 */
	public void clearCell(GridCell cell, boolean byPower)
	{
		Tile tile = board.getTile(cell.column, cell.row);
		if (tile == null || tile.isEmpty() || tile.isKind(TileKind.Hole) || tile.isFalling())
			return;
		// A captured fruit stays in place whatever hits it, and only its hit count goes down.
		if (tile.swapCount > 0)
		{
			tile.hitCount--;
			play(screamSound);
			return;
		}
		// Cages hold against lines. Each power hit peels one modifier layer first, then one lock
		// stage. With one of each, two power hits open the cage and a third clears the fruit.
		if (Board.isCandy(tile.getKind()) && (tile.modifier > 0 || tile.lockStage > 0))
		{
			if (!byPower)
				return;
			if (tile.modifier > 0)
				tile.modifier--;
			else
				tile.lockStage--;
			if (tile.modifier == 0 && tile.lockStage == 0)
				tile.lockLevel = 0;
			play(breakSound);
			return;
		}
		// Monsters ignore lines. A power hit takes one level, and only the hit that reaches 0 goes
		// on to clear the cell.
		if (board.isMonster(cell.column, cell.row))
		{
			if (!byPower)
				return;
			tile.monsterLevel--;
			if (tile.monsterLevel > 0)
			{
				play(screamSound);
				return;
			}
			play(dieSound);
		}
		else if (tile.isKind(TileKind.locker))
		{
			tile.lockLevel--;
			play(breakSound);
			if (tile.lockLevel > 0)
				return;
		}
		// A cover loses one level each time its tile is cleared and never goes below 0.
		if (tile.cover != CoverType.None)
		{
			tile.coverLevel--;
			if (tile.coverLevel <= 0)
				tile.setCoverLevel(0);
		}
		if (byPower)
			score += 20;
		board.clearTile(cell.column, cell.row);
		// The break animation is placed 32 px up and left of the cell centre.
		sparkles.add(new LightningEffect(game, breakAtlas, "break", (int) centerX(cell.column) - 32, (int) centerY(cell.row) - 32, 0.05f, 1));
	}

	/**
	 * Lockers and boxes beside a cleared line take one hit each.
	 */
	private void hitNeighbours(PointList cleared)
	{
		// A 3×3 area around each cleared cell is checked, and cells off the board give a null
		// tile. The list holds each cell once, so a locker beside several cells of one line takes
		// a single hit.
		PointList hit = new PointList();
		for (GridCell cell : cleared)
		{
			for (int x = cell.column - 1; x <= cell.column + 1; x++)
			{
				for (int y = cell.row - 1; y <= cell.row + 1; y++)
				{
					GridCell next = new GridCell(x, y);
					Tile tile = board.getTile(x, y);
					if (tile != null && (tile.isKind(TileKind.locker) || tile.isKind(TileKind.box2)) && !hit.containsPoint(next))
						hit.add(next);
				}
			}
		}
		for (GridCell cell : hit)
			clearCell(cell, false);
	}

	private void startLine(GridCell cell)
	{
		if (cell == null || !board.isMatchable(cell.column, cell.row))
			return;
		// A guided step accepts only its guide's first cell as the start.
		if (state == GameState.Tutorial && !level.groups.get(tutorialStep).get(0).isSameCell(cell))
			return;
		line.add(cell);
		board.getTile(cell.column, cell.row).selected = true;
		play(selectSound);
	}

	private void extendLine(GridCell cell)
	{
		if (line.isEmpty() || cell == null)
			return;
		GridCell last = line.get(line.size() - 1);
		if (last.isSameCell(cell))
			return;
		// Dragging back onto the cell before the last undoes the last cell, so a line can be
		// shortened.
		if (line.size() > 1 && line.get(line.size() - 2).isSameCell(cell))
		{
			board.getTile(last.column, last.row).selected = false;
			line.remove(line.size() - 1);
			return;
		}
		Tile first = board.getTile(line.get(0).column, line.get(0).row);
		// The new cell must be one of the 8 neighbours of the last one, not yet in the line,
		// matchable and of the first cell's kind. From (3,3), (4,4) is accepted and (5,3) is not.
		if (Math.abs(cell.column - last.column) > 1 || Math.abs(cell.row - last.row) > 1 || line.containsPoint(cell)
				|| !board.isMatchable(cell.column, cell.row) || !first.sameKindAs(board.getTile(cell.column, cell.row)))
			return;
		if (state == GameState.Tutorial)
		{
			PointList guide = level.groups.get(tutorialStep);
			// A guided line must follow the guide cell by cell and cannot grow past it.
			if (line.size() >= guide.size() || !guide.get(line.size()).isSameCell(cell))
				return;
		}
		line.add(cell);
		board.getTile(cell.column, cell.row).selected = true;
		play(selectSound);
	}

	private void dropLine()
	{
		for (GridCell cell : line)
			board.getTile(cell.column, cell.row).selected = false;
		line.clear();
	}

	/**
	 * A released line of three or more scores the square of its length times ten, takes a move
	 * and fires the powers of the Super Fruits in it at the last cell touched. A line of seven or
	 * more leaves Super Fruits at its end, one more for every three cells beyond seven.
	 */
	private void releaseLine()
	{
		boolean guided = state == GameState.Tutorial;
		// A guided line shorter than its guide is dropped like any line under three.
		if (line.size() < 3 || (guided && line.size() < level.groups.get(tutorialStep).size()))
		{
			if (!line.isEmpty())
				play(disSound);
			dropLine();
			return;
		}
		GridCell last = line.get(line.size() - 1);
		// The kind and the strengths are read before clearCell empties the tiles.
		TileKind kind = board.getTile(last.column, last.row).getKind();
		ArrayList<Integer> strengths = new ArrayList<Integer>();
		movesMade++;
		board.saveTimers();
		for (GridCell cell : line)
		{
			Tile tile = board.getTile(cell.column, cell.row);
			tile.selected = false;
			if (tile.strength > 1)
				strengths.add(tile.strength);
			clearCell(cell, false);
		}
		hitNeighbours(line);
		int points = 10 * line.size() * line.size();
		score += points;
		floatingTexts.add(new TweenActor(game, comboFont, "+" + points, centerX(last.column), centerY(last.row), null));
		play(matchSound);

		// 7 cells give (7 − 4) / 3 = 1 and 10 give 2. A 10-cell line scores 10 × 10 × 10 = 1000
		// and places Super Fruits on its last two cells.
		int superFruits = line.size() >= 7 ? (line.size() - 4) / 3 : 0;
		for (int i = 0; i < superFruits; i++)
		{
			GridCell cell = line.get(line.size() - 1 - i);
			Tile tile = board.getTile(cell.column, cell.row);
			// Only cells that ended up empty get a Super Fruit; a captured or caged cell still
			// holds its fruit.
			if (tile.isEmpty())
			{
				tile.reset(kind);
				tile.strength = 3;
			}
		}
		if (superFruits > 0)
			play(specialSound);
		for (int strength : strengths)
			firePower(strength, last);
		// The loop above already deselected each tile, so the list is simply emptied here.
		line.clear();
		if (guided)
			tutorialStep++;
		settleTimer = 0;
		state = GameState.Settling;
	}

	/**
	 * Strength 2 clears the column, 3 the row and 4 the cells up to two away from the given cell.
	 */
	private void firePower(int strength, GridCell at)
	{
		if (strength == 4)
		{
			powers.add(new RippleWave(game, this, spriteAtlas, "boom", new GridCell(at), board.width, board.height));
			play(explosionSound);
		}
		else
		{
			powers.add(new SpriteSequence(game, this, spriteAtlas, "thunder", new GridCell(at), board.width, board.height, strength == 3));
			play(thunderSound);
		}
	}

	/**
	 * One step of settling per call: gravity first, then the refill, then the fall pieces that
	 * reached the bottom row. When nothing moves any more, the captured fruits' counters are
	 * applied, a board without a line is shuffled and the move ends.
	 */
	private void settle(double delta)
	{
		if (!powers.isEmpty())
			return;
		settleTimer += delta;
		if (settleTimer < 0.06)
			return;
		settleTimer = 0;
		board.resetFlags();
		if (board.applyGravity())
		{
			board.applyFalls();
			board.resetFlags();
			return;
		}
		if (board.refillColumns())
		{
			board.resetFlags();
			return;
		}
		if (collectFalls())
			return;
		board.updateTimers();
		if (board.findMatches().isEmpty())
			board.shuffleBoard();
		board.resetFlags();
		endMove();
	}

	private boolean collectFalls()
	{
		// Collecting something makes settle run again, so the cells freed on the bottom row get
		// filled.
		boolean collected = false;
		for (int x = 0; x < board.width; x++)
		{
			Tile tile = board.getTile(x, board.height - 1);
			if (tile.isFalling())
			{
				if (tile.isKind(TileKind.fall2))
					cherries++;
				else
					grapes++;
				board.clearTile(x, board.height - 1);
				play(fallSound);
				collected = true;
			}
		}
		return collected;
	}

	boolean goalReached()
	{
		switch (level.mode)
		{
			case Score:
				// Score mode is won by reaching the one-star threshold; any mode not listed falls
				// to the pending-timers check.
				return score >= level.star1;
			case CellType:
				return board.noObstacles();
			case Fall:
				return board.noFallingTiles() && level.boatTotal <= 0 && level.keyTotal <= 0;
			case Kill:
				return board.noMonsters() && level.monster2Total <= 0;
			case Block:
				return board.hasBlockerMatch();
			default:
				return board.noPendingTimers();
		}
	}

	private void endMove()
	{
		// A win is checked before a loss, so meeting the goal on the last move (movesMade 20 of
		// 20) still wins.
		if (goalReached())
		{
			state = GameState.Won;
			completeScreen = new LevelCompleteScreen(game, score, level, this);
		}
		else if (isTimed() ? timeLeft <= 0 : movesMade >= level.moves)
		{
			state = GameState.Lost;
			failScreen = new FailDialogScreen(game, score, level, this);
		}
		else
			state = nextTutorialStep() ? GameState.Tutorial : GameState.Playing;
	}

	/**
	 * Moves to the first guided step that can still be followed: a line whose cells all hold
	 * matchable fruits of one kind, or a single cell to look at. False once none is left.
	 */
	private boolean nextTutorialStep()
	{
		if (!level.hasRules)
			return false;
		// Steps whose cells no longer hold one matchable kind are skipped by moving tutorialStep
		// on. A single-cell step is always kept, because the check applies only to guides of two
		// or more cells.
		for (; tutorialStep < level.groups.size(); tutorialStep++)
		{
			PointList guide = level.groups.get(tutorialStep);
			Tile first = board.getTile(guide.get(0).column, guide.get(0).row);
			boolean followable = true;
			for (GridCell cell : guide)
			{
				if (guide.size() > 1 && (!board.isMatchable(cell.column, cell.row) || !first.sameKindAs(board.getTile(cell.column, cell.row))))
					followable = false;
			}
			if (followable)
				return true;
		}
		return false;
	}

	@Override
	public void update(double delta)
	{
		// The clock stops outside Playing, so time doesn't run during settling, the tutorial,
		// dialogs or the pause screen.
		if (state == GameState.Playing && isTimed())
		{
			int secondsBefore = (int) Math.ceil(timeLeft);
			timeLeft -= delta;
			// The tick sounds when the whole-second ceiling drops within the last ten seconds:
			// from 9.02 to 8.98, ceil goes from 10 to 9.
			if (timeLeft <= 10 && (int) Math.ceil(timeLeft) < secondsBefore)
				play(lowerTimeSound);
			if (timeLeft <= 0)
			{
				timeLeft = 0;
				dropLine();
				// endMove still checks the goal first, so a level whose goal is met when time runs
				// out is won.
				endMove();
			}
		}
		else if (state == GameState.Settling)
			settle(delta);
	}

	private TextureRegion region(String name)
	{
		// A name missing from the atlas caches as null and is looked up again on each later call.
		TextureRegion found = regions.get(name);
		if (found == null)
		{
			found = iconAtlas.findRegion(name);
			regions.put(name, found);
		}
		return found;
	}

	/**
	 * The checks run in priority order: a locker by its level (at least 1), a non-fruit by its
	 * kind, then a caged fruit, a Super Fruit (its kind followed by its strength), a selected
	 * fruit, and finally the plain fruit.
	 */
	private String regionName(Tile tile)
	{
		String kind = tile.kindName();
		if (tile.isKind(TileKind.locker))
			return "locker" + Math.max(1, tile.lockLevel);
		if (!Board.isCandy(tile.getKind()))
			return kind;
		if (tile.modifier > 0 || tile.lockStage > 0)
			return kind + "_block";
		if (tile.strength > 1)
			return kind + tile.strength;
		if (tile.selected)
			return kind + "_open";
		return kind;
	}

	private void drawTile(SpriteBatch batch, int x, int y)
	{
		Tile tile = board.getTile(x, y);
		float px = boardOrigin.x + x * cellSize;
		float py = boardOrigin.y + y * cellSize;
		// Covers are drawn under the fruit, and cover levels above 2 reuse the level-2 image.
		if (tile.cover != CoverType.None)
			batch.draw(region("celltype" + Math.min(2, tile.coverLevel)), px, py, cellSize, cellSize);
		if (tile.isEmpty() || tile.isKind(TileKind.Hole))
			return;
		batch.draw(region(regionName(tile)), px + 2, py + 2, cellSize - 4, cellSize - 4);
		if (tile.modifier > 0 || tile.lockStage > 0)
			batch.draw(region(tile.modifier + tile.lockStage > 1 ? "chain2" : "chain1"), px + 2, py + 2, cellSize - 4, cellSize - 4);
		if (tile.swapCount > 0)
		{
			batch.draw(region("brew_full"), px + 2, py + 2, cellSize - 4, cellSize - 4);
			textFont.draw(batch, "" + tile.swapCount, px + cellSize / 2 - 4, py + cellSize / 2 - 8);
		}
		if (board.isMonster(x, y) && tile.monsterLevel > 0)
			batch.draw(region("blood" + Math.min(3, tile.monsterLevel)), px + 6, py + cellSize - 14, cellSize - 12, 10);
	}

	private String goalText()
	{
		int left = 0;
		for (int x = 0; x < board.width; x++)
		{
			for (int y = 0; y < board.height; y++)
			{
				Tile tile = board.getTile(x, y);
				// Only the current mode's obstacle is counted: covers, monsters, caged fruits or
				// captured fruits.
				if ((level.mode == LevelData.LevelMode.CellType && tile.cover != CoverType.None)
						|| (level.mode == LevelData.LevelMode.Kill && board.isMonster(x, y))
						|| (level.mode == LevelData.LevelMode.Block && Board.isCandy(tile.getKind()) && tile.modifier > 0)
						|| (level.mode == LevelData.LevelMode.Brew && Board.isCandy(tile.getKind()) && tile.swapCount > 0))
					left++;
			}
		}
		switch (level.mode)
		{
			case Score:
				return "Goal: " + level.star1 + " points";
			case CellType:
				return "Gray cells left: " + left;
			case Fall:
				return "Cherries: " + cherries + "/" + level.boatCount + "  Grapes: " + grapes + "/" + level.keyCount;
			case Kill:
				// Monsters still to come (monster2Total) are added to those on the board.
				return "Monsters left: " + (left + level.monster2Total);
			case Block:
				return "Cages left: " + left;
			default:
				return "Captured fruits left: " + left;
		}
	}

	/**
	 * The guided step: the board dimmed but for the guide's cells, and the step's words with the
	 * item it introduces.
	 */
	private void drawTutorial(SpriteBatch batch)
	{
		PointList guide = level.groups.get(tutorialStep);
		// The whole screen is dimmed, and only the guide's cells are drawn again on top.
		batch.draw(blur, 0, 0, 640, 960);
		for (GridCell cell : guide)
			drawTile(batch, cell.column, cell.row);
		// startPoints hold the top left of the instruction box in design space, not a board cell.
		GridCell at = level.startPoints.get(tutorialStep);
		batch.draw(instructionBg, at.column, at.row, 620, 190);
		ArrayList<String> words = level.instructions.get(tutorialStep);
		for (int i = 0; i < words.size(); i++)
			textFont.draw(batch, words.get(i), at.column + 24, at.row + 30 + i * 28);
		// A single-cell step ends with any tap (see touchDown), so it asks for one.
		if (guide.size() == 1)
			textFont.draw(batch, "Tap to continue", at.column + 24, at.row + 150);
		// unlockedTypes may be shorter than groups; a step without an entry shows no icon.
		if (tutorialStep < level.unlockedTypes.size())
			batch.draw(region(level.unlockedTypes.get(tutorialStep)), at.column + 520, at.row + 60, 64, 64);
	}

	private void runEffects(ArrayList<BoardController.Effect> list)
	{
		for (int i = 0; i < list.size(); i++)
		{
			list.get(i).update();
			if (list.get(i).isDone())
				list.remove(i--);
		}
	}

	@Override
	public void draw()
	{
		SpriteBatch batch = game.getBatch();
		hudFont.draw(batch, "Level " + level.levelNumber, 24, 24);
		hudFont.draw(batch, "Score: " + score, 24, 52);
		// Moves left are shown clamped at 0.
		hudFont.draw(batch, isTimed() ? "Time: " + (int) Math.ceil(timeLeft) : "Moves: " + Math.max(0, level.moves - movesMade), 24, 80);
		hudFont.draw(batch, goalText(), 24, 108);
		for (int x = 0; x < board.width; x++)
		{
			for (int y = 0; y < board.height; y++)
				drawTile(batch, x, y);
		}
		// Effects advance only when a frame is drawn, and settle waits until powers is empty.
		runEffects(powers);
		runEffects(sparkles);
		for (int i = 0; i < floatingTexts.size(); i++)
		{
			if (floatingTexts.get(i).isFinished())
				floatingTexts.remove(i--);
			else
				floatingTexts.get(i).draw();
		}
		// The tutorial layer goes over the board and effects, and the overlays go over everything.
		if (state == GameState.Tutorial)
			drawTutorial(batch);
		if (missionDialog != null)
			missionDialog.renderOverlay(batch);
		if (pauseScreen != null)
			pauseScreen.drawFrame();
		if (completeScreen != null)
			completeScreen.render();
		if (failScreen != null)
			failScreen.update();
	}

	/**
	 * The design-space point under a touch.
	 */
	private GridCell toWorld(int screenX, int screenY)
	{
		touchPoint.x = screenX;
		touchPoint.y = screenY;
		game.toWorldCoords(touchPoint);
		// GridCell is used here only as a point holder: column is x and row is y, in design space.
		return new GridCell((int) touchPoint.x, (int) touchPoint.y);
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		// Only the first pointer plays; other fingers are not handled.
		if (pointer > 0)
			return false;
		GridCell at = toWorld(screenX, screenY);
		if (completeScreen != null)
			completeScreen.touchDown(at.column, at.row);
		else if (failScreen != null)
			return true;
		else if (pauseScreen != null)
			pauseScreen.handleTouch(at.column, at.row);
		else if (missionDialog != null)
			missionDialog.onTouchDown(at.column, at.row);
		else if (state == GameState.Tutorial && level.groups.get(tutorialStep).size() == 1)
		{
			// Any tap ends a single-cell step, and the next followable step (or free play) begins.
			tutorialStep++;
			state = nextTutorialStep() ? GameState.Tutorial : GameState.Playing;
		}
		else if (state == GameState.Playing || state == GameState.Tutorial)
			startLine(cellAt(at.column, at.row));
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer)
	{
		if (pointer > 0)
			return false;
		GridCell at = toWorld(screenX, screenY);
		if (completeScreen != null)
			completeScreen.touchDragged(at.column, at.row);
		else if (missionDialog != null)
			missionDialog.onTouchDragged(at.column, at.row);
		else
			extendLine(cellAt(at.column, at.row));
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		if (pointer > 0)
			return false;
		GridCell at = toWorld(screenX, screenY);
		if (completeScreen != null)
			completeScreen.touchUp(at.column, at.row);
		else if (failScreen != null)
			failScreen.touchUp(at.column, at.row);
		else if (missionDialog != null)
			missionDialog.onTouchUp(at.column, at.row);
		else if (!line.isEmpty())
			releaseLine();
		return true;
	}
}
