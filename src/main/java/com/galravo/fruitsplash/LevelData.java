/*
 * Holds one level's settings and board layout. loadLevel fills it from level XML, using the game's
 * text first and the bundled levels/LevelN.xml when that text is empty or fails to parse. It reads
 * scalar settings and eight comma-separated row strings, and resets the per-play counters. For
 * levels 1, 2, 5, 7, 8, 11, 13 and 15 it also builds guide paths, hint lines, start points and
 * unlocked type names. readLevelList reads levels/ListLevel.xml into level ids with positions. In
 * both methods an exception is printed and swallowed, which leaves fields as far as they got.
 */
package com.galravo.fruitsplash;


import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.XmlReader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LevelData {
    public int levelNumber;
    public LevelData.LevelMode mode;
    public int moves;
    public int timeLimit;
    public int monsterTime;
    public int monster2Count;
    /**
     * boatTotal is set equal to boatCount at load.
     */
    public int boatCount;
    public int boatTotal;
    /**
     * keyTotal is set equal to keyCount at load, except on level 13, where it is one less.
     */
    public int keyCount;
    public int keyTotal;
    /**
     * Set equal to monster2Count at load.
     */
    public int monster2Total;
    /**
     * loadLevel sets this back to null on every load.
     */
    public LightningEffect lightning;
    /**
     * Names of item types a tutorial level introduces. Only tutorial branches assign it, so other
     * levels leave it as it was.
     */
    public ArrayList<String> unlockedTypes;
    /**
     * One PointList of grid cells per tutorial guide path.
     */
    public EntityList groups;
    /**
     * Set to zero in the constructor. FailDialogScreen reports it to the game as the number of
     * tries.
     */
    public int spawnCount;
    public int maxItem;
    /**
     * Eight rows of cell tokens. Each row is replaced by the result of splitting its text, so its
     * length comes from the XML.
     */
    public String[][] rows;
    public int specialCount;
    public int chainCount;
    public int comboStep;
    public int fallCount;
    public int lockCount;
    public int matchCount;
    public int blockCount;
    public int cageCount;
    public int iceCount;
    public int slotCount;
    public int wallCount;
    /**
     * 1.0 unless a tutorial level lowers it, to a value between 0.7 and 0.9.
     */
    public float difficulty;
    /**
     * One list per hint, each holding the lines of that message.
     */
    public ArrayList<ArrayList<String>> instructions;
    public ArrayList<GridCell> startPoints;
    /**
     * True only after loading one of the tutorial levels.
     */
    public boolean hasRules;
    /**
     * Set true only for levels 7, 13 and 15.
     */
    public boolean hasLocker;
    public int levelType;
    /**
     * Thresholds read from the Star1, Star2 and Star3 elements.
     */
    public int star1;
    public int star2;
    public int star3;
    /**
     * Read from the BTime, BBoom, BThunderV and BThunderH elements.
     */
    public int bonusTime;
    public int bonusBoom;
    public int bonusThunderV;
    public int bonusThunderH;
    public int shuffleCount;
    public int extraCount;

    /**
     * newInstance with dimensions {8, 8} builds the same array as new String[8][8]. loadLevel
     * later replaces each row wholesale.
     */
    public LevelData() {
        this.spawnCount = 0;
        this.maxItem = 0;
        int[] dimensions = new int[]{8, 8};
        this.rows = (String[][])Array.newInstance(String.class, dimensions);
    }

    /**
     * levelIndex picks both the game's level text and the fallback file. For example, index 12
     * falls back to levels/Level12.xml.
     */
    public void loadLevel(ScreenManager game, int levelIndex) {
        try {
            XmlReader reader = new XmlReader();
            // A null result would throw on equals below and be caught by the outer catch before
            // any field is assigned.
            String levelText = game.readUpdateLevel(levelIndex);
            XmlReader.Element root;
            // fall back to the bundled level file when no level text is available or it does not parse
            if (levelText.equals("")) {
                root = reader.parse(Gdx.files.internal("levels/Level" + levelIndex + ".xml"));
            } else {
                // Only a failure to parse the game's text falls back here. A failure while parsing
                // the bundled file escapes to the outer catch.
                try {
                    root = reader.parse(levelText);
                } catch (Exception parseError) {
                    root = reader.parse(Gdx.files.internal("levels/Level" + levelIndex + ".xml"));
                }
            }

            // Every named element must exist and hold an integer. A missing child or non-numeric
            // text throws, the outer catch stops the load, and fields read before it keep their
            // new values.
            this.levelNumber = Integer.parseInt(root.getChildByName("Level").getText());
            // The Mode text must match a LevelMode constant name exactly, such as Score; otherwise
            // valueOf throws.
            this.mode = LevelData.LevelMode.valueOf(root.getChildByName("Mode").getText());
            this.levelType = Integer.parseInt(root.getChildByName("Type").getText());
            this.moves = Integer.parseInt(root.getChildByName("Move").getText());
            this.timeLimit = Integer.parseInt(root.getChildByName("Time").getText());
            this.boatCount = Integer.parseInt(root.getChildByName("Boat").getText());
            this.boatTotal = this.boatCount;
            this.keyCount = Integer.parseInt(root.getChildByName("Key").getText());
            this.keyTotal = this.keyCount;
            this.monster2Count = Integer.parseInt(root.getChildByName("Monster2").getText());
            this.monster2Total = this.monster2Count;
            this.monsterTime = Integer.parseInt(root.getChildByName("MonsterTime").getText());
            this.maxItem = Integer.parseInt(root.getChildByName("MaxItem").getText());
            this.star1 = Integer.parseInt(root.getChildByName("Star1").getText());
            this.star2 = Integer.parseInt(root.getChildByName("Star2").getText());
            this.star3 = Integer.parseInt(root.getChildByName("Star3").getText());
            this.bonusTime = Integer.parseInt(root.getChildByName("BTime").getText());
            this.bonusBoom = Integer.parseInt(root.getChildByName("BBoom").getText());
            this.bonusThunderV = Integer.parseInt(root.getChildByName("BThunderV").getText());
            this.bonusThunderH = Integer.parseInt(root.getChildByName("BThunderH").getText());

            XmlReader.Element rowElement;
            // Row0 to Row7 are each split on commas. For example, "1,2,0" becomes {"1","2","0"},
            // and String.split drops trailing empty tokens.
            for(int row = 0; row < 8; ++row) {
                rowElement = root.getChildByName("Row" + row);
                this.rows[row] = rowElement.getText().split(",");
            }

            // Counters and flags are reset so that reusing this object starts fresh. groups,
            // instructions, startPoints and unlockedTypes are not reset here, so they keep the
            // values from the last tutorial level loaded on this object.
            this.chainCount = 0;
            this.comboStep = 0;
            this.fallCount = 0;
            this.matchCount = 0;
            this.fallCount = 0;
            this.blockCount = 0;
            this.cageCount = 0;
            this.slotCount = 0;
            this.wallCount = 0;
            this.iceCount = 0;
            this.specialCount = 0;
            this.hasRules = false;
            this.difficulty = 1.0F;
            this.hasLocker = false;
            this.lightning = null;
            // tutorial levels get guide paths, hint texts and the item types they introduce
            if (this.levelNumber == 1) {
                this.hasRules = true;
                this.groups = new EntityList();
                PointList path = new PointList();
                path.add(new GridCell(1, 2));
                path.add(new GridCell(1, 3));
                path.add(new GridCell(1, 4));
                this.groups.add(path);
                path = new PointList();
                path.add(new GridCell(3, 1));
                path.add(new GridCell(4, 1));
                path.add(new GridCell(5, 2));
                path.add(new GridCell(5, 3));
                path.add(new GridCell(4, 4));
                this.groups.add(path);
                this.instructions = new ArrayList<>();
                ArrayList<String> lines = new ArrayList<>();
                lines.add("Drag on a line fruits");
                lines.add("to rescue them!");
                this.instructions.add(lines);
                lines = new ArrayList<>();
                lines.add("a longer line scores higher!");
                this.instructions.add(lines);
                // Every start point built in these branches uses 10 as its first constructor
                // argument.
                this.startPoints = new ArrayList<>();
                this.startPoints.add(new GridCell(10, 540));
                this.startPoints.add(new GridCell(10, 550));
                this.unlockedTypes = new ArrayList<>();
                this.unlockedTypes.add("Type4_open");
                this.unlockedTypes.add("Type2_open");
            } else if (this.levelNumber == 2) {
                this.hasRules = true;
                this.groups = new EntityList();
                // This first path has seven cells, the count named in its hint text.
                PointList path = new PointList();
                path.add(new GridCell(1, 0));
                path.add(new GridCell(2, 0));
                path.add(new GridCell(3, 0));
                path.add(new GridCell(4, 1));
                path.add(new GridCell(3, 2));
                path.add(new GridCell(2, 2));
                path.add(new GridCell(1, 2));
                this.groups.add(path);
                path = new PointList();
                path.add(new GridCell(6, 0));
                path.add(new GridCell(5, 1));
                path.add(new GridCell(5, 2));
                path.add(new GridCell(6, 3));
                this.groups.add(path);
                // The third path runs through thirteen cells.
                path = new PointList();
                path.add(new GridCell(0, 4));
                path.add(new GridCell(0, 5));
                path.add(new GridCell(0, 6));
                path.add(new GridCell(1, 7));
                path.add(new GridCell(2, 7));
                path.add(new GridCell(3, 7));
                path.add(new GridCell(4, 7));
                path.add(new GridCell(5, 7));
                path.add(new GridCell(6, 7));
                path.add(new GridCell(7, 6));
                path.add(new GridCell(6, 5));
                path.add(new GridCell(5, 5));
                path.add(new GridCell(4, 5));
                this.groups.add(path);
                this.instructions = new ArrayList<>();
                ArrayList<String> firstLines = new ArrayList<>();
                firstLines.add("Link 7 fruits to make Super Fruit");
                this.instructions.add(firstLines);
                ArrayList<String> lines = new ArrayList<>();
                lines.add("This is Super Fruit!");
                lines.add("His power clears");
                lines.add("the last row you touch");
                this.instructions.add(lines);
                lines = new ArrayList<>();
                lines.add("The longer line,");
                lines.add(" the more Super Fruit is created!");
                this.instructions.add(lines);
                this.startPoints = new ArrayList<>();
                this.startPoints.add(new GridCell(10, 440));
                this.startPoints.add(new GridCell(10, 500));
                this.startPoints.add(new GridCell(10, 100));
                this.unlockedTypes = new ArrayList<>();
                this.unlockedTypes.add("Type3_open");
                this.unlockedTypes.add("Type2_open");
                this.unlockedTypes.add("Type5_open");
            } else if (this.levelNumber == 5) {
                this.difficulty = 0.9F;
                this.hasRules = true;
                this.groups = new EntityList();
                PointList path = new PointList();
                path.add(new GridCell(2, 3));
                path.add(new GridCell(2, 4));
                path.add(new GridCell(2, 5));
                path.add(new GridCell(1, 6));
                this.groups.add(path);
                this.instructions = new ArrayList<>();
                ArrayList<String> lines = new ArrayList<>();
                lines.add("Link the fruits on this land to clear it.");
                this.instructions.add(lines);
                this.startPoints = new ArrayList<>();
                this.startPoints.add(new GridCell(10, 50));
                this.unlockedTypes = new ArrayList<>();
                this.unlockedTypes.add("celltype1");
            } else if (this.levelNumber == 7) {
                this.difficulty = 0.7F;
                this.hasRules = true;
                this.hasLocker = true;
                this.groups = new EntityList();
                // These six cells form a two-by-three block.
                PointList path = new PointList();
                path.add(new GridCell(3, 3));
                path.add(new GridCell(4, 3));
                path.add(new GridCell(3, 4));
                path.add(new GridCell(4, 4));
                path.add(new GridCell(3, 5));
                path.add(new GridCell(4, 5));
                this.groups.add(path);
                this.instructions = new ArrayList<>();
                ArrayList<String> lines = new ArrayList<>();
                lines.add("The poisonous mushroom");
                lines.add("to prevent you rescue your Fruits.");
                lines.add("Let's destroy them now!");
                this.instructions.add(lines);
                this.startPoints = new ArrayList<>();
                this.startPoints.add(new GridCell(10, 50));
                this.unlockedTypes = new ArrayList<>();
                this.unlockedTypes.add("locker1");
            } else if (this.levelNumber == 8) {
                this.difficulty = 0.75F;
                this.hasRules = true;
                this.groups = new EntityList();
                PointList path = new PointList();
                path.add(new GridCell(5, 3));
                path.add(new GridCell(5, 4));
                path.add(new GridCell(5, 5));
                path.add(new GridCell(5, 6));
                path.add(new GridCell(6, 7));
                path.add(new GridCell(7, 6));
                path.add(new GridCell(7, 5));
                this.groups.add(path);
                path = new PointList();
                path.add(new GridCell(0, 4));
                path.add(new GridCell(1, 4));
                path.add(new GridCell(2, 4));
                this.groups.add(path);
                this.instructions = new ArrayList<>();
                ArrayList<String> firstLines = new ArrayList<>();
                firstLines.add("Your Fruits are locked in the cages.");
                firstLines.add("Create Super Fruits to release your fruits");
                this.instructions.add(firstLines);
                ArrayList<String> secondLines = new ArrayList<>();
                secondLines.add("Use power of Super Fruits to destroy cages.");
                this.instructions.add(secondLines);
                // Both start points here use the same values.
                this.startPoints = new ArrayList<>();
                this.startPoints.add(new GridCell(10, 100));
                this.startPoints.add(new GridCell(10, 100));
                this.unlockedTypes = new ArrayList<>();
                this.unlockedTypes.add("Type1_block");
                this.unlockedTypes.add("Type42");
            } else if (this.levelNumber == 11) {
                this.difficulty = 0.9F;
                this.hasRules = true;
                this.groups = new EntityList();
                PointList path = new PointList();
                path.add(new GridCell(1, 1));
                path.add(new GridCell(2, 1));
                path.add(new GridCell(3, 2));
                path.add(new GridCell(3, 3));
                this.groups.add(path);
                this.instructions = new ArrayList<>();
                ArrayList<String> lines = new ArrayList<>();
                lines.add("Link the Fruits through");
                lines.add("the captured Fruit to release them.");
                this.instructions.add(lines);
                this.startPoints = new ArrayList<>();
                this.startPoints.add(new GridCell(10, 450));
                this.unlockedTypes = new ArrayList<>();
                this.unlockedTypes.add("Type4");
            } else if (this.levelNumber == 13) {
                // Only this level lowers keyTotal below the loaded count. For example, Key 3 gives
                // keyCount 3 and keyTotal 2.
                --this.keyTotal;
                this.difficulty = 0.75F;
                this.hasRules = true;
                this.hasLocker = true;
                this.groups = new EntityList();
                // This level's single guide path holds one cell.
                PointList path = new PointList();
                path.add(new GridCell(3, 0));
                this.groups.add(path);
                this.instructions = new ArrayList<>();
                ArrayList<String> lines = new ArrayList<>();
                lines.add("Collect special Fruits");
                lines.add("to make you more powerfull.");
                lines.add("Make them fall to the bottom to collect.");
                this.instructions.add(lines);
                this.startPoints = new ArrayList<>();
                this.startPoints.add(new GridCell(10, 250));
                this.unlockedTypes = new ArrayList<>();
                this.unlockedTypes.add("fall1");
            } else if (this.levelNumber == 15) {
                this.difficulty = 0.75F;
                this.hasRules = true;
                this.hasLocker = true;
                this.groups = new EntityList();
                // One-cell path, like level 13.
                PointList path = new PointList();
                path.add(new GridCell(2, 3));
                this.groups.add(path);
                this.instructions = new ArrayList<>();
                ArrayList<String> lines = new ArrayList<>();
                lines.add("The Worms have powerfull magic.");
                lines.add("Create Super Fruits and use their power");
                lines.add("to kill the Worms.");
                this.instructions.add(lines);
                this.startPoints = new ArrayList<>();
                this.startPoints.add(new GridCell(10, 50));
                this.unlockedTypes = new ArrayList<>();
                this.unlockedTypes.add("monster1");
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Builds one entry per Level child, in document order.
     */
    public List<LevelData.LevelEntry> readLevelList() {
        ArrayList<LevelData.LevelEntry> entries = new ArrayList<>();

        try {
            XmlReader.Element document = (new XmlReader()).parse(Gdx.files.internal("levels/ListLevel.xml"));
            Iterator<XmlReader.Element> iterator = document.getChildrenByName("Level").iterator();

            while(iterator.hasNext()) {
                XmlReader.Element element = iterator.next();
                LevelData.LevelEntry entry = new LevelData.LevelEntry();
                entry.levelId = Integer.parseInt(element.getAttribute("Value"));
                // An empty Y attribute puts the entry at (0, 0) without reading X. Otherwise X and
                // Y must both parse as integers.
                if (!element.getAttribute("Y").equals("")) {
                    entry.position = new GridCell(Integer.parseInt(element.getAttribute("X")), Integer.parseInt(element.getAttribute("Y")));
                } else {
                    entry.position = new GridCell(0, 0);
                }

                entries.add(entry);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

        return entries;
    }

    /**
     * Constant names must match the Mode element text exactly. FailDialogScreen treats Score with
     * a positive time limit as a timed level.
     */
    public enum LevelMode {
        Score,
        CellType,
        Fall,
        Kill,
        Block,
        Brew
    }

    /**
     * Being an inner class, each instance is tied to the LevelData that created it.
     */
    public class LevelEntry {
        public int levelId;
        public GridCell position;
    }
}
