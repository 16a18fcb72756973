/*
 * Holds an 8 by 8 grid of Tile objects and runs the board rules of a match puzzle: it loads a
 * level from digit-coded strings, searches for groups of three same-kind candies, shuffles, lets
 * tiles fall and slide, refills empty cells and places bonus strengths. Moving is two-phase:
 * applyGravity only marks tiles with locked, depth and a column offset kept in pointsValue and
 * reserves their target cells through exploding, then applyFalls copies marked tiles into place
 * with moveTile and clears their old cells. Tiles are indexed [column][row] with row 0 at the top.
 * loadLevel must run first, because it creates every Tile and supplies the LevelData that the
 * refill and timer code read and decrement. The per-tile hidden flag is shared scratch state:
 * findGroup rewrites it on every tile, moveTile sets it, and resetFlags clears it.
 */
package com.galravo.fruitsplash;

import com.galravo.fruitsplash.Tile.BonusType;
import com.galravo.fruitsplash.Tile.CoverType;
import com.galravo.fruitsplash.Tile.TileKind;
import com.badlogic.gdx.math.MathUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class Board {

    /**
     * Only some loops use width and height; the tiles array, getTile's bounds and several scans
     * use the literal 8, so both must stay 8 for the board to be indexed the same way everywhere.
     */
    public int width = 8;
    public int height = 8;
    /**
     * Number of tiles for which isFalling() held at the last applyGravity call in Fall mode;
     * refillColumns spawns a new fall tile freely when this is zero and only on a 1 in maxMoves
     * draw when it is one.
     */
    private int pendingFalls;
    /**
     * Slots 1 to 5 are filled by loadLevel from the level's bonusTime, shuffleCount,
     * bonusThunderH, bonusThunderV and bonusBoom; slots 0 and 6 keep their initial zero here.
     */
    private int[] typeCounts = {0, 0, 0, 0, 0, 0, 0};
    /**
     * The six kinds isCandy accepts; any other kind, such as holes, empty cells or monsters, is
     * skipped by matching, shuffling and bonus placement.
     */
    private static List<TileKind> candyTypes =
        Arrays.asList(TileKind.Type1, TileKind.Type2, TileKind.Type3, TileKind.Type4, TileKind.Type5, TileKind.Type6
    );
    /**
     * Scratch queue for findGroup. Each queued cell is also added to the group, and the search
     * returns at three members, so no search queues more than three cells and the bounded capacity
     * of 100 is never reached.
     */
    Queue<GridCell> bfsQueue = new ArrayBlockingQueue<>(100);
    /**
     * Indexed [column][row]; row 0 is the top and larger rows are lower, so falling means a
     * growing row.
     */
    private Tile[][] tiles = new Tile[8][8];
    private GameScreen game;
    /**
     * Set by loadLevel; refillColumns, applyGravity and updateTimers read and change its counters,
     * so they need a level loaded first.
     */
    private LevelData level;

    /**
     * Only stores the screen; every tile slot stays null until loadLevel fills it.
     */
    public Board(GameScreen game) {
        this.game = game;
    }

    /**
     * Scans column x upward from the row above y and reports whether that column can feed cell y
     * from above. A tile with positive lockLevel blocks at once, and a hole is passed only if
     * nothing but holes lies above it. Example: top-down [candy, Hole, target] meets the Hole at
     * y-1, then the candy above it, and returns false; [Hole, Hole, target] reaches row 0 and
     * returns true.
     */
    private boolean isFallPathClear(int x, int y) {
        int row = y - 1;
        boolean passedHole = false;
        while (row >= 0) {
            if (this.tiles[x][row].lockLevel > 0) {
                return false;
            }
            if (this.tiles[x][row].isKind(TileKind.Hole)) {
                passedHole = true;
            } else {
                if (passedHole) {
                    return false;
                }
                passedHole = false;
            }
            row--;
        }
        return true;
    }

    /**
     * Copies a tile's kind and state from source to target for applyFalls. The target keeps its
     * own lockLevel, modifier, cover and swapCount, which stay with the cell. The source keeps its
     * kind until the caller clears it, but its item, animation, monsterLevel and dropped are reset
     * here so that one cell holds them. Setting hidden on the target stops applyFalls from moving
     * the same tile again when its loop later reaches that cell, as happens after a slide into
     * column x + 1.
     */
    public void moveTile (int targetX, int targetY, int sourceX, int sourceY) {
        this.tiles[targetX][targetY].reset(this.tiles[sourceX][sourceY].getKind());
        this.tiles[targetX][targetY].strength = this.tiles[sourceX][sourceY].strength;
        this.tiles[targetX][targetY].bonus = this.tiles[sourceX][sourceY].bonus;
        this.tiles[targetX][targetY].item = this.tiles[sourceX][sourceY].item;
        this.tiles[sourceX][sourceY].item = null;
        this.tiles[targetX][targetY].animation = this.tiles[sourceX][sourceY].animation;
        this.tiles[sourceX][sourceY].animation = null;
        this.tiles[targetX][targetY].stateTime = this.tiles[sourceX][sourceY].stateTime;
        this.tiles[targetX][targetY].row = this.tiles[sourceX][sourceY].row;
        this.tiles[targetX][targetY].column = this.tiles[sourceX][sourceY].column;
        this.tiles[targetX][targetY].depth = this.tiles[sourceX][sourceY].depth;
        this.tiles[targetX][targetY].pointsValue = this.tiles[sourceX][sourceY].pointsValue;
        this.tiles[targetX][targetY].locked = this.tiles[sourceX][sourceY].locked;
        this.tiles[targetX][targetY].hidden = true;
        this.tiles[targetX][targetY].monsterLevel = this.tiles[sourceX][sourceY].monsterLevel;
        this.tiles[sourceX][sourceY].monsterLevel = 0;
        this.tiles[targetX][targetY].dropped = this.tiles[sourceX][sourceY].dropped;
        this.tiles[sourceX][sourceY].dropped = false;
    }

    /**
     * Exchanges the content of two cells: kind, strength, bonus, item, animation, monsterLevel and
     * dropped. Everything else, including lockLevel, modifier, cover, swapCount, locked, row and
     * column, stays with its cell, so a shuffle moves candies while locks and covers keep their
     * places.
     */
    public void swapTiles(int x1, int y1, int x2, int y2) {
        TileKind tk = this.tiles[x1][y1].getKind();
        int str = this.tiles[x1][y1].strength;
        BonusType bt = this.tiles[x1][y1].bonus;
        LightningEffect im = this.tiles[x1][y1].item;
        TweenActor an = this.tiles[x1][y1].animation;
        int ml = this.tiles[x1][y1].monsterLevel;
        boolean dp = this.tiles[x1][y1].dropped;

        this.tiles[x1][y1].reset(this.tiles[x2][y2].getKind());
        this.tiles[x1][y1].strength = this.tiles[x2][y2].strength;
        this.tiles[x1][y1].bonus = this.tiles[x2][y2].bonus;
        this.tiles[x1][y1].item = this.tiles[x2][y2].item;
        this.tiles[x1][y1].animation = this.tiles[x2][y2].animation;
        this.tiles[x1][y1].monsterLevel = this.tiles[x2][y2].monsterLevel;
        this.tiles[x1][y1].dropped = this.tiles[x2][y2].dropped;

        this.tiles[x2][y2].reset(tk);
        this.tiles[x2][y2].strength = str;
        this.tiles[x2][y2].bonus = bt;
        this.tiles[x2][y2].item = im;
        this.tiles[x2][y2].animation = an;
        this.tiles[x2][y2].monsterLevel = ml;
        this.tiles[x2][y2].dropped = dp;
    }

    /**
     * Turns a cell into an empty resting cell whose row and column are its own coordinates;
     * lockLevel and modifier are zeroed as well, so a cleared cell no longer blocks falls or
     * counts for hasCover.
     */
    public void clearTile(int x, int y) {
        this.tiles[x][y].reset(TileKind.sqEmpty);
        this.tiles[x][y].locked = false;
        this.tiles[x][y].strength = 1;
        this.tiles[x][y].depth = 0;
        this.tiles[x][y].row = y;
        this.tiles[x][y].pointsValue = 0;
        this.tiles[x][y].column = x;
        this.tiles[x][y].lockLevel = 0;
        this.tiles[x][y].modifier = 0;
        this.tiles[x][y].lockStage = 0;
        this.tiles[x][y].swapCount = 0;
        this.tiles[x][y].hitCount = 0;
        this.tiles[x][y].dropped = false;
        this.tiles[x][y].item = null;
        this.tiles[x][y].animation = null;
    }

    /**
     * The only accessor that checks bounds: a coordinate outside 0 to 7 yields null, while the
     * other per-cell methods index the array directly and throw on such input.
     */
    public Tile getTile(int x, int y) {
        if (x < 0 || x > 7 || y < 0 || y > 7) {
            return null;
        }
        return this.tiles[x][y];
    }

    /**
     * Tests the modifier field, not cover; cover is what noObstacles checks.
     */
    public boolean hasCover(int x, int y) {
        return this.tiles[x][y].modifier > 0;
    }

    /**
     * True for exactly four kinds; noMonsters and the Kill-mode slot count in loadLevel rely on
     * this test.
     */
    public boolean isMonster(int x, int y) {
        return this.tiles[x][y].isKind(TileKind.monster3) ||
                this.tiles[x][y].isKind(TileKind.monster2) ||
                this.tiles[x][y].isKind(TileKind.monster1) ||
                this.tiles[x][y].isKind(TileKind.icon_poulpe2);
    }

    /**
     * False while any fall1 or fall2 tile remains anywhere on the board.
     */
    public boolean noFallingTiles() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                if (this.tiles[x][y].isKind(TileKind.fall2) ||
                    this.tiles[x][y].isKind(TileKind.fall1)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Fills the empty cells at the top of each column with new tiles and returns whether any cell
     * was filled. Each new tile is marked locked, with depth floorOffset and a start row
     * floorOffset above its cell, so all tiles of one column's refill record the same drop: two
     * empty top cells get rows -2 and -1, both with depth 2. Fall mode adds at most one fall1 or
     * fall2 tile per call, and Kill mode may add monster2 tiles.
     */
    public boolean refillColumns() {
        GridCell monsterPos = null;
        boolean bRefilled = false;
        boolean bMonsterPlaced = false;
        // Four times the level's move count; it sets the odds of the rare spawns below.
        int maxMoves = Math.round(this.level.moves * 4);
        for (int x = 0; x < this.width; x++) {
            // Count the empty cells at the top of the column, including a run of holes leading to an empty cell
            int floorOffset = 0;
            for (int y = 0; y < this.height; y++) {
                if (this.tiles[x][y].isKind(TileKind.sqEmpty)) {
                    floorOffset++;
                    continue;
                }
                // Only a run of holes starting at row 0 is looked through. If the holes end in an
                // empty cell, floorOffset counts the holes plus that one empty cell and the scan
                // stops: top-down [Hole, Hole, empty, empty] gives 3.
                if (this.tiles[x][y].isKind(TileKind.Hole) && floorOffset == 0) {
                    int holeCount = 1;
                    y++;
                    while (y < this.height) {
                        if (this.tiles[x][y].isKind(TileKind.sqEmpty)) {
                            floorOffset += holeCount + 1;
                            break;
                        }
                        if (!this.tiles[x][y].isKind(TileKind.Hole) || floorOffset != 0) {
                            break;
                        }
                        holeCount++;
                        y++;
                    }
                }
                // Reached at the first cell that is neither empty nor part of that leading hole
                // run, so floorOffset never counts cells below a tile.
                break;
            }
            // Fills empty cells from the top, stepping over the holes above floorOffset; the first
            // non-empty cell at or below floorOffset ends the column. With [Hole, Hole, empty,
            // candy] only row 2 is filled, with row -1 and depth 3.
            for (int y = 0; y < this.height; y++) {
                if (this.tiles[x][y].isKind(TileKind.sqEmpty)) {
                    // While no fall is pending, or one is and a 1 in maxMoves draw hits, each
                    // qualifying empty cell becomes the candidate, and a 1 in 6 draw (random(5)
                    // yields 0 to 5) freezes the current one; otherwise the last candidate wins.
                    // The cell still gets a candy below and is converted only after all columns
                    // are done.
                    if (this.level.mode == LevelData.LevelMode.Fall && !bMonsterPlaced &&
                        (this.pendingFalls == 0 || (this.pendingFalls == 1 && MathUtils.random(1, maxMoves) == 1))) {
                        if (this.level.boatTotal > 0 || this.level.keyTotal > 0) {
                            monsterPos = new GridCell(x, y);
                            if (MathUtils.random(5) == 2) {
                                bMonsterPlaced = true;
                            }
                        }
                    }
                    else if (this.level.mode == LevelData.LevelMode.Kill && this.level.monster2Total > 0 &&
                        (this.game.movesMade < this.level.moves / 3 || MathUtils.random(1, maxMoves / this.level.monster2Total) == 1)) {
                        this.tiles[x][y].reset(TileKind.monster2);
                        this.level.monster2Total--;
                    }
                    // Cells not turned into monsters get a random kind from codes 1 to levelType.
                    if (this.tiles[x][y].isKind(TileKind.sqEmpty)) {
                        this.tiles[x][y].reset(Tile.kindFromCode(MathUtils.random(1, this.level.levelType)));
                    }
                    this.tiles[x][y].strength = 1;
                    this.tiles[x][y].locked = true;
                    this.tiles[x][y].row = y - floorOffset;
                    this.tiles[x][y].depth = floorOffset;
                    this.tiles[x][y].column = x;
                    this.tiles[x][y].pointsValue = 0;
                    bRefilled = true;
                } else if (y >= floorOffset) {
                    break;
                }
            }
        }
        // Keys take priority over boats here, the reverse of loadLevel; the chosen cell, already
        // given a candy above, is reset to the fall kind and the matching total is decremented.
        if (monsterPos != null && this.level.mode == LevelData.LevelMode.Fall) {
            TileKind mk = TileKind.fall2;
            if (this.level.keyTotal > 0) {
                mk = TileKind.fall1;
                this.level.keyTotal--;
            } else {
                this.level.boatTotal--;
            }
            this.tiles[monsterPos.column][monsterPos.row].reset(mk);
        }
        return bRefilled;
    }

    /**
     * Returns the live array, so writes through it change the board directly.
     */
    public Tile[][] getTiles() {
        return this.tiles;
    }

    /**
     * The first scan returns true when an empty cell lies directly below a tile that is neither
     * locked nor a hole, because the upward scan then meets that tile at once. The second applies
     * the diagonal rule to each free candy: an empty cell below-left or below-right whose same-row
     * neighbour is not a free candy. Unlike applyGravity, it ignores exploding reservations and
     * isFallPathClear.
     */
    public boolean hasPendingSlide() {
        for (int x = 0; x < this.width; x++) {
            boolean slideGap = false;
            for (int y = 0; y < this.height; y++) {
                if (this.tiles[x][y].isKind(TileKind.sqEmpty)) {
                    if (slideGap) {
                        for (int scanY = y - 1; scanY >= 0 && this.tiles[x][scanY].lockLevel <= 0
                             && !this.tiles[x][scanY].isKind(TileKind.Hole); scanY--) {
                            if (!this.tiles[x][scanY].isKind(TileKind.sqEmpty)) {
                                return true;
                            }
                        }
                        break;
                    }
                } else {
                    slideGap = this.tiles[x][y].lockLevel <= 0 && !this.tiles[x][y].isKind(TileKind.Hole);
                }
            }
            // Starts at row 6 because the check reads row y + 1.
            for (int y = 6; y >= 0; y--) {
                if (this.isFreeCandy(x, y)) {
                    if (x > 0 && this.tiles[x - 1][y + 1].isKind(TileKind.sqEmpty) && !this.isFreeCandy(x - 1, y)) {
                        return true;
                    }
                    if (x < this.width - 1 && this.tiles[x + 1][y + 1].isKind(TileKind.sqEmpty) && !this.isFreeCandy(x + 1, y)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Snapshots each positive swapCount into hitCount. updateTimers copies hitCount back, so any
     * change made to hitCount between the two calls becomes the new swapCount, and calling them
     * back to back leaves every count unchanged.
     */
    public void saveTimers() {
        for (int x = 0; x < this.width; x++) {
            for (int y = 0; y < this.height; y++) {
                if (this.tiles[x][y].swapCount > 0) {
                    this.tiles[x][y].hitCount = this.tiles[x][y].swapCount;
                }
            }
        }
    }

    /**
     * Probes up to 80 random cells for an unlocked candy with strength 1 and returns the first
     * hit; it returns null after 80 misses, even if such a cell exists.
     */
    public GridCell randomTile() {
        GridCell cell = new GridCell();
        int retries = 0;
        do {
            cell.column = MathUtils.random(0, 7);
            cell.row = MathUtils.random(0, 7);
            if (isCandy(this.tiles[cell.column][cell.row].getKind()) && this.tiles[cell.column][cell.row].strength == 1 && this.tiles[cell.column][cell.row].lockLevel == 0) {
                return cell;
            }
            retries++;
        }
        while (retries < 80);
        return null;
    }

    /**
     * Same probing as randomTile, but any strength is accepted.
     */
    public GridCell randomFreeTile() {
        GridCell cell = new GridCell();
        int retries = 0;
        do {
            cell.column = MathUtils.random(0, 7);
            cell.row = MathUtils.random(0, 7);
            if (isCandy(this.tiles[cell.column][cell.row].getKind()) && this.tiles[cell.column][cell.row].lockLevel == 0) {
                return cell;
            }
            retries++;
        }
        while (retries < 80);
        return null;
    }

    /**
     * Shuffles the contents of all unlocked candies until findMatches finds a group, returning
     * true, or gives up with false. Positions are encoded as height * x + y, so x 2, y 5 becomes
     * 21 and decodes back with / and % height.
     */
    public boolean shuffleBoard() {
        ArrayList<Integer> freeIndices = new ArrayList<>();
        for (int x = 0; x < this.width; x++) {
            for (int y = 0; y < this.height; y++) {
                if (isCandy(this.tiles[x][y].getKind()) && this.tiles[x][y].lockLevel == 0) {
                    freeIndices.add(this.height * x + y);
                }
            }
        }
        // Each pass swaps every listed cell with a random listed cell; swapTiles leaves locks,
        // covers and timers in place. The count reaches 15 on the fifteenth pass, which returns
        // false before its arrangement is tested, so at most 14 are tested. With no free candies
        // the passes change nothing and the result depends only on the existing board.
        int attempts = 0;
        while (true) {
            int freeCount = freeIndices.size();
            for (int i = 0; i < freeCount; i++) {
                int swapIdx = MathUtils.random(0, freeCount - 1);
                if (i != swapIdx) {
                    swapTiles(
                        freeIndices.get(i) / this.height, freeIndices.get(i) % this.height,
                        freeIndices.get(swapIdx) / this.height, freeIndices.get(swapIdx) % this.height
                    );
                }
            }
            attempts++;
            if (attempts == 15) {
                return false;
            }
            if (!findMatches().isEmpty()) {
                return true;
            }
        }
    }

    /**
     * Tries findGroup from each matchable cell. Each group found is returned at once on a 1 in 4
     * draw or else remembered, so the group returned varies between calls and falls back to the
     * last one found; an empty list means no group anywhere. Each call rewrites every tile's
     * hidden flag through findGroup.
     */
    public PointList findMatches() {
        PointList matchGroup = new PointList();
        for (int x = 0; x < this.width; x++) {
            for (int y = 0; y < this.height; y++) {
                GridCell cell = new GridCell(x, y);
                if (isMatchable(x, y)) {
                    PointList group = findGroup(cell);
                    if (group.size() >= 3) {
                        if (MathUtils.random(1, 4) == 1) {
                            return group;
                        }
                        matchGroup = group;
                    }
                }
            }
        }
        return matchGroup;
    }

    /**
     * Commits hitCount into swapCount for every tile with a positive swapCount. When the count
     * reaches zero or below, lockLevel drops to 0, the level's wallCount rises by one and the
     * screen's audio stops; later calls skip that tile, so each tile is counted once.
     */
    public void updateTimers() {
        for (int x = 0; x < this.width; x++) {
            for (int y = 0; y < this.height; y++) {
                if (this.tiles[x][y].swapCount > 0) {
                    this.tiles[x][y].swapCount = this.tiles[x][y].hitCount;
                    if (this.tiles[x][y].swapCount <= 0) {
                        this.tiles[x][y].lockLevel = 0;
                        this.level.wallCount++;
                        this.game.stopAudio();
                    }
                }
            }
        }
    }

    /**
     * Scans all 64 cells with isMonster.
     */
    public boolean noMonsters() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                if (isMonster(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * False while any candy still has a positive swapCount; non-candy cells are ignored.
     */
    public boolean noPendingTimers() {
        for (int x = 0; x < this.width; x++) {
            for (int y = 0; y < this.height; y++) {
                if (isCandy(this.tiles[x][y].getKind()) && this.tiles[x][y].swapCount > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * False while any cell has a cover other than None.
     */
    public boolean noObstacles() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                if (this.tiles[x][y].cover != CoverType.None) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True for the locker or box2 kinds, or for any tile with a positive lockStage, whatever its
     * lockLevel.
     */
    public boolean isLocked(int x, int y) {
        return this.tiles[x][y].isKind(TileKind.locker) || this.tiles[x][y].isKind(TileKind.box2) || this.tiles[x][y].lockStage > 0;
    }

    /**
     * Returns each tile to rest: row and column back to its own cell, no depth or column offset,
     * and no locked, exploding, hidden or selected marks. This clears the reservations
     * applyGravity leaves and the hidden marks set by moveTile and findGroup.
     */
    public void resetFlags() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                this.tiles[x][y].locked = false;
                this.tiles[x][y].row = y;
                this.tiles[x][y].column = x;
                this.tiles[x][y].depth = 0;
                this.tiles[x][y].pointsValue = 0;
                this.tiles[x][y].exploding = false;
                this.tiles[x][y].hidden = false;
                this.tiles[x][y].selected = false;
            }
        }
    }

    /**
     * Returns false as soon as any candy has a positive modifier and true otherwise, so a board
     * with no modifier candies yields true.
     */
    public boolean hasBlockerMatch() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                if (isCandy(this.tiles[x][y].getKind()) && this.tiles[x][y].modifier > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds the board from the level's strings and rebuilds it until findMatches finds a group.
     * Each pass first resets the level's counters and copies monster2Count, boatCount and keyCount
     * into the running totals, so counts and placements reflect only the final board. Level 13
     * starts with one fewer key and skips the per-row fall tile placement.
     */
    public void loadLevel(LevelData level) {
        this.level = level;
        this.typeCounts[1] = level.bonusTime;
        this.typeCounts[2] = level.shuffleCount;
        this.typeCounts[3] = level.bonusThunderH;
        this.typeCounts[4] = level.bonusThunderV;
        this.typeCounts[5] = level.bonusBoom;
        GridCell monsterPos;
        boolean bMonsterPlaced;
        // Rebuild the board until it contains at least one possible match
        do {
            level.fallCount = 0;
            level.matchCount = 0;
            level.lockCount = 0;
            level.blockCount = 0;
            level.cageCount = 0;
            level.slotCount = 0;
            level.wallCount = 0;
            level.iceCount = 0;
            level.monster2Total = level.monster2Count;
            level.boatTotal = level.boatCount;
            level.keyTotal = level.keyCount;
            if (level.levelNumber == 13) {
                level.keyTotal--;
            }
            monsterPos = null;
            bMonsterPlaced = false;
            for (int y = 0; y < this.height; y++) {
                for (int x = 0; x < this.width; x++) {
                    // Cell code: two digits tile kind, one digit cover, one digit modifier, two digits swap count
                    String code = this.level.rows[y][x].substring(0, 2);
                    int tileCode = Integer.parseInt(code);
                    // Code 0 means a random kind from 1 to levelType, drawn again on every
                    // rebuild.
                    if (tileCode == 0) {
                        tileCode = MathUtils.random(1, this.level.levelType);
                    }
                    this.tiles[x][y] = new Tile(Tile.kindFromCode(tileCode));
                    // The candidate is chosen right after the Tile is built, before its cover,
                    // modifier and swap count are applied. Within a row each matchable cell
                    // replaces the candidate until a 1 in 6 draw freezes one.
                    if (this.level.mode == LevelData.LevelMode.Fall && !bMonsterPlaced && isMatchable(x, y)) {
                        monsterPos = new GridCell(x, y);
                        if (MathUtils.random(5) == 2) {
                            bMonsterPlaced = true;
                        }
                    }
                    // Spreads per-tile timers from monsterTime - 1 to monsterTime + 4.
                    this.tiles[x][y].fallTimer = this.level.monsterTime + MathUtils.random(1, 6) - 2;
                    if (this.level.mode == LevelData.LevelMode.Kill && this.isMonster(x, y)) {
                        level.slotCount++;
                    }
                    // Ice covers are counted into matchCount.
                    int rawCover = Integer.parseInt(this.level.rows[y][x].charAt(2) + "");
                    this.tiles[x][y].setCoverLevel(rawCover);
                    if (this.tiles[x][y].cover == CoverType.icon_ice) {
                        level.matchCount++;
                    }
                    if (this.level.rows[y][x].charAt(3) != '0') {
                        this.tiles[x][y].applyModifier(Integer.parseInt(this.level.rows[y][x].charAt(3) + ""));
                    }
                    this.tiles[x][y].setSwapCount(Integer.parseInt(this.level.rows[y][x].substring(4, 6)));
                    // Brew mode counts cells with a swap count into iceCount, and Block mode
                    // counts candies with a modifier into blockCount.
                    if (this.level.mode == LevelData.LevelMode.Brew && this.tiles[x][y].swapCount > 0) {
                        level.iceCount++;
                    }
                    if (this.tiles[x][y].modifier > 0 && this.level.mode == LevelData.LevelMode.Block && isCandy(this.tiles[x][y].getKind())) {
                        level.blockCount++;
                    }
                }
                // After the first row that offered a candidate, one fall tile is placed there,
                // boats before keys, and bMonsterPlaced blocks any later candidate, so each pass
                // places at most one.
                if (monsterPos != null && this.level.levelNumber != 13) {
                    if (level.boatTotal > 0) {
                        this.level.boatTotal--;
                        this.tiles[monsterPos.column][monsterPos.row].reset(TileKind.fall2);
                    }
                    else if (level.keyTotal > 0) {
                        this.level.keyTotal--;
                        this.tiles[monsterPos.column][monsterPos.row].reset(TileKind.fall1);
                    }
                    monsterPos = null;
                    bMonsterPlaced = true;
                }
            }
        }
                while (this.findMatches().isEmpty());
        // Kill mode adds the monster2 tiles that refillColumns may still spawn to the monster
        // slots already counted on the board.
        if (level.mode == LevelData.LevelMode.Kill) {
            level.slotCount += level.monster2Count;
        }
    }

    /**
     * Marks which tiles must fall, without moving any, and returns whether any will. Each column
     * is scanned bottom-up: empty cells add to gapCount, a locked tile or a hole acts as a floor
     * and resets it, and every movable tile above a gap gets depth gapCount and column offset 0 in
     * pointsValue, and reserves its target through exploding. Example: empty rows 7 and 6 under
     * candies at 5 and 4 give both depth 2, aimed at rows 7 and 6.
     */
    public boolean applyGravity() {
        this.pendingFalls = 0;
        boolean[] slideColumns = new boolean[8];
        boolean bGravityApplied = false;
        for (int x = 0; x < 8; x++) {
            int gapCount = 0;
            for (int y = 7; y >= 0; y--) {
                if (this.tiles[x][y].isKind(TileKind.sqEmpty)) {
                    gapCount++;
                } else if (this.tiles[x][y].lockLevel > 0 || this.tiles[x][y].isKind(TileKind.Hole)) {
                    gapCount = 0;
                } else if (gapCount > 0) {
                    if (gapCount > 0) {
                        this.tiles[x][y].locked = true;
                        this.tiles[x][y].row = y;
                        this.tiles[x][y].column = x;
                        this.tiles[x][y].depth = gapCount;
                        this.tiles[x][y].pointsValue = 0;
                        this.tiles[x][y + gapCount].exploding = true;
                        bGravityApplied = true;
                    }
                }
                // Fall mode also counts every tile whose isFalling() holds into pendingFalls for
                // refillColumns.
                if (this.level.mode == LevelData.LevelMode.Fall && this.tiles[x][y].isFalling()) {
                    this.pendingFalls++;
                }
            }
            // bGravityApplied accumulates over columns, so this is true for the first column with
            // a straight fall and every column after it; diagonal slides are tried only in the
            // columns before that one.
            slideColumns[x] = bGravityApplied;
        }
        // Columns without a straight fall may slide one tile diagonally into an empty cell
        for (int x = 0; x < this.width; x++) {
            if (slideColumns[x]) {
                continue;
            }
            boolean bSlideHappened = false;
            // At most one slide per column, searched from row 6 upward, left before right. A free
            // candy slides into a diagonal empty cell only if that cell is not yet reserved, its
            // side neighbour is not a free candy, and isFallPathClear says nothing can reach the
            // cell from above. pointsValue holds the column offset -1 or +1 that applyFalls adds.
            for (int y = 6; y >= 0 && !bSlideHappened; y--) {
                if (this.isFreeCandy(x, y)) {
                    if (x > 0 && this.tiles[x - 1][y + 1].isKind(TileKind.sqEmpty)
                        && !this.tiles[x - 1][y + 1].exploding && !this.isFreeCandy(x - 1, y) && !this.isFallPathClear(x - 1, y + 1)) {
                        this.tiles[x][y].locked = true;
                        this.tiles[x][y].column = x;
                        this.tiles[x][y].row = y;
                        this.tiles[x][y].depth = 1;
                        this.tiles[x][y].pointsValue = -1;
                        this.tiles[x - 1][y + 1].exploding = true;
                        bSlideHappened = true;
                        bGravityApplied = true;
                    } else if (x < 7 && this.tiles[x + 1][y + 1].isKind(TileKind.sqEmpty) && !this.tiles[x + 1][y + 1].exploding && !this.isFreeCandy(x + 1, y) && !this.isFallPathClear(x + 1, y + 1)) {
                        this.tiles[x][y].locked = true;
                        this.tiles[x][y].column = x;
                        this.tiles[x][y].row = y;
                        this.tiles[x][y].depth = 1;
                        this.tiles[x][y].pointsValue = 1;
                        this.tiles[x + 1][y + 1].exploding = true;
                        bSlideHappened = true;
                        bGravityApplied = true;
                    }
                }
            }
        }
        return bGravityApplied;
    }

    /**
     * A candy whose lockLevel is zero or below.
     */
    public boolean isFreeCandy(int column, int row) {
        return isCandy(this.tiles[column][row].getKind()) && this.tiles[column][row].lockLevel <= 0;
    }

    /**
     * Carries out the marked moves: each unhidden, locked tile with positive depth and zero
     * lockLevel goes to column x + pointsValue, row y + depth, and its old cell is cleared. The
     * bottom-up order matters: with one empty cell under candies at rows 4 and 5, row 5 moves to 6
     * first, freeing row 5 for row 4; top-down, row 4 would overwrite row 5 before it moved.
     */
    public void applyFalls() {
        for (int x = 0; x < 8; x++) {
            for (int y = 7; y >= 0; y--) {
                if (this.tiles[x][y].locked && this.tiles[x][y].depth > 0 && this.tiles[x][y].lockLevel == 0 && !this.tiles[x][y].hidden) {
                    int offset = this.tiles[x][y].depth;
                    moveTile(this.tiles[x][y].pointsValue + x, offset + y, x, y);
                    clearTile(x, y);
                }
            }
        }
    }

    /**
     * Breadth-first search from origin for same-kind matchable cells, looking around each cell
     * only at the three columns of its own row and the row below, never upward. hidden marks
     * visited cells and is first cleared on every tile. The result is exactly three cells once
     * three are found, or empty. Example: Type1 at (2,3), (2,4) and (3,3) from origin (2,3): (2,4)
     * joins second and (3,3) third, ending the search.
     */
    public PointList findGroup(GridCell origin) {
        PointList group = new PointList();
        for (int x = 0; x < this.width; x++) {
            for (int y = 0; y < this.height; y++) {
                this.tiles[x][y].hidden = false;
            }
        }
        this.bfsQueue.clear();
        this.bfsQueue.add(origin);
        group.add(origin);
        this.tiles[origin.column][origin.row].hidden = true;
        while (!this.bfsQueue.isEmpty()) {
            GridCell current = this.bfsQueue.poll();
            for (int cx = current.column - 1; cx <= current.column + 1; cx++) {
                if (cx >= 0 && cx < this.width) {
                    for (int cy = current.row; cy <= current.row + 1; cy++) {
                        if (cy >= 0 && cy < this.height && !this.tiles[cx][cy].hidden) {
                            if (isMatchable(cx, cy) && this.tiles[origin.column][origin.row].isKind(this.tiles[cx][cy].getKind())) {
                                GridCell next = new GridCell(cx, cy);
                                this.bfsQueue.add(next);
                                group.add(next);
                                if (group.size() >= 3) {
                                    return group;
                                }
                            }
                            // Cells are marked visited whether or not they joined, so each is
                            // examined once per search.
                            this.tiles[cx][cy].hidden = true;
                        }
                    }
                }
            }
        }
        group.clear();
        return group;
    }

    public static boolean isCandy(TileKind type) {
        return candyTypes.contains(type);
    }

    /**
     * A candy counts when unlocked, or when locked but still holding a nonzero swapCount.
     */
    public boolean isMatchable(int x, int y) {
        return isCandy(this.tiles[x][y].getKind()) && (this.tiles[x][y].lockLevel <= 0 || this.tiles[x][y].swapCount != 0);
    }

    /**
     * A matched tile's bounceFactor grows by deltaTime until 0.6 and then loses its matched flag,
     * and any other tile grows until 0.2. Nothing here lowers bounceFactor. At 0.016 per frame a
     * matched tile starting from 0 needs 38 frames to pass 0.6, then one more to clear the flag.
     */
    public void animate(double deltaTime) {
        for (int x = 0; x < this.width; x++) {
            for (int y = 0; y < this.height; y++) {
                if (this.tiles[x][y].matched) {
                    if (this.tiles[x][y].bounceFactor < 0.6f) {
                        this.tiles[x][y].bounceFactor = (float) (this.tiles[x][y].bounceFactor + deltaTime);
                    } else {
                        this.tiles[x][y].matched = false;
                    }
                } else if (this.tiles[x][y].bounceFactor < 0.2f) {
                    this.tiles[x][y].bounceFactor = (float) (this.tiles[x][y].bounceFactor + deltaTime);
                }
            }
        }
    }

    /**
     * Upgrades random unlocked candies of strength 1 or less: first bonusCount of them to strength
     * 4, then bonusV to 2, then bonusH to 3, each marked dropped and given a cell effect on the
     * screen. Only misses count as retries, and after 100 misses the rest are not placed. An
     * upgraded tile has strength above 1, so it cannot be picked twice.
     */
    public void placeSpecials(int bonusCount, int bonusV, int bonusH) {
        GridCell cell = new GridCell();
        int retries = 0;
        while (bonusCount > 0 || bonusV > 0 || bonusH > 0) {
            cell.column = MathUtils.random(0, 7);
            cell.row = MathUtils.random(0, 7);
            if (isCandy(this.tiles[cell.column][cell.row].getKind()) && this.tiles[cell.column][cell.row].lockLevel == 0 && this.tiles[cell.column][cell.row].strength <= 1) {
                if (bonusCount > 0) {
                    this.tiles[cell.column][cell.row].strength = 4;
                    this.tiles[cell.column][cell.row].dropped = true;
                    bonusCount--;
                } else if (bonusV > 0) {
                    this.tiles[cell.column][cell.row].strength = 2;
                    this.tiles[cell.column][cell.row].dropped = true;
                    bonusV--;
                } else if (bonusH > 0) {
                    this.tiles[cell.column][cell.row].strength = 3;
                    this.tiles[cell.column][cell.row].dropped = true;
                    bonusH--;
                }
                this.game.createCellEffect(cell.column, cell.row);
                continue;
            }
            retries++;
            if (retries >= 100) {
                return;
            }
        }
    }
}
