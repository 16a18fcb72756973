/*
 * Shows the scrollable level-select map. show loads the atlas, first background, font, sounds and
 * preferences, forces level 1 unlocked, builds one button and star count per level, and puts the
 * current user's marker at the last unlocked level. update polls assets in Loading, then
 * onAssetsLoaded adds the remaining backgrounds, and the map eases toward the last unlocked level
 * before entering Wait. In Wait, a touch either presses the back button or starts a drag. A
 * near-still release selects a level button, and update then acts once that button is idle: back
 * to the menu, or, for an unlocked level, store "CurrentLevel" and start the game.
 */
package com.galravo.fruitsplash;


import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class LevelMapScreen extends BaseScreen implements BoardController.Tag {

    private LevelMapState state;
    private BitmapFont font;

    private Sound clickSound;
    private Music menuMusic;
    private boolean effectsOn;

    private ScoreLabel backButton;

    /**
     * Vertical scroll position in world units; the y of every background, button and marker is
     * recomputed from it each frame. It starts at -283, and dragging clamps it to -283..maxScroll.
     */
    private int mapOffset;
    /**
     * mapOffset captured at the start of a drag or the intro scroll; both the drag and the easing
     * are measured from it.
     */
    private int dragStartOffset;
    /**
     * Amount added to dragStartOffset, not an absolute position: the intro scroll ends at
     * dragStartOffset + scrollTarget.
     */
    private int scrollTarget;
    private float dragStartY;

    /**
     * Both spacings are 1143, the height each background is stretched to; consecutive backgrounds
     * sit exactly one background height apart.
     */
    private final int rowSpacing = 1143;
    private final int levelHeight = 1143;

    private int lastActiveLevel;
    /**
     * 1143 * 7 = 8001, the largest offset a drag can reach; the "coming soon" banner is placed
     * just beyond it.
     */
    private int maxScroll = rowSpacing * 7;

    private List<LevelData.LevelEntry> levels;
    private List<ScoreLabel> levelButtons;
    private ScoreLabel pressedButton;
    /**
     * Parallel to levelButtons: the stored "Star<n>" count for an unlocked level, or -1 for a
     * locked one, which tells draw to skip stars.
     */
    private List<Integer> stars;

    private Preferences settings;

    private Vector3 touchPoint;

    private TextureRegion firstLevelBackground;
    private TextureAtlas atlas;

    private TextureRegion starActive, starGrey, fbUserIcon, frame, friendFrame, comingSoon;
    private TextureRegion blur;

    private boolean loggedIn;
    private FacebookPhoto currentUser;

    private ArrayList<FacebookPhoto> friends;
    /**
     * Markers to draw per level, keyed by 1-based level number.
     */
    private Hashtable<Integer, ArrayList<FacebookPhoto>> friendsByLevel;

    /**
     * Shared layout used only to measure the width of a level number before centering it.
     */
    private static GlyphLayout layout = new GlyphLayout();

    public enum LevelMapState {
        Loading,
        Wait,
        Fall,
        StarFade,
        Map,
        TransitionLevel
    }


    private double transitionTime;
    /**
     * Length of the intro scroll, in the same units as update's delta.
     */
    private double transitionDuration = (double)0.6f;

    private boolean dragging;

    private ArrayList<TextureRegion> backgrounds;

    public LevelMapScreen(ScreenManager game) {
        super(game);

        state = LevelMapState.Loading;

        firstLevelBackground = null;

        font = null;
        backButton = new ScoreLabel(this.game, 5, 1, 0);

        touchPoint = new Vector3();

        transitionDuration = 0.6f;

        backgrounds = new ArrayList<TextureRegion>();
        levelButtons = new ArrayList<ScoreLabel>();
        stars = new ArrayList<Integer>(12);
    }

    /**
     * Creates one button per level, up to 120, and appends to levelButtons and stars without
     * clearing them; stopMusic empties both before the next show. lastActiveLevel ends as the
     * highest level whose "Active<n>" flag is true, not a count: with Active1, Active2 and Active5
     * set, it is 5. The initial y here is overwritten in draw.
     */
    private void updateLevelButtons() {
        int levelCount = levels.size();
        int level;
        ScoreLabel button;
        LevelData.LevelEntry entry;
        GridCell cell;
        lastActiveLevel = 1;

        for(int i = 0; i < levelCount && i < 120; i++) {
            entry = levels.get(i);
            cell = entry.position;
            button = new ScoreLabel(game, cell.column, mapOffset - cell.row, 0);
            button.setTouchPadding(10);
            levelButtons.add(button);

            level = i + 1;
            if (settings.getBoolean("Active" + level, false)){
                lastActiveLevel = level;
                button.setSprite(atlas.findRegion("level_icon1_active"));
                stars.add(settings.getInteger("Star"+level, 0));
            } else {
                button.setSprite(atlas.findRegion("level_icon1"));
                stars.add(-1);
            }
        }
    }

    private void playClick(){
        if(effectsOn) clickSound.play();
    }

    @Override
    public void onAssetsLoaded() {
        AssetManager assets = game.getAssets();

        TextureRegion levelBackground;
        for (int i = 2; i <= 4; i++) {
            levelBackground = createSprite(assets, "background/level_bg" + i + ".jpg");
            levelBackground.setRegion(0, 0, 512, 913);
            levelBackground.flip(false, true);
            backgrounds.add(levelBackground);
        }
        // the map repeats the first four backgrounds
        for (int i = 4; i <= 7; i++) {
            backgrounds.add(backgrounds.get(i - 4));
        }

        Gdx.input.setInputProcessor(this);
        game.showInterstitial();
    }

    @Override
    public void show() {
        AssetManager assets = game.getAssets();

        atlas = assets.get("all.pak", TextureAtlas.class);

        firstLevelBackground = createSprite(assets, "background/level_bg1.jpg");
        firstLevelBackground.setRegion(0, 0, 512, 913);
        firstLevelBackground.flip(false, true);
        backgrounds.add(firstLevelBackground);

        mapOffset = -283;
        dragStartOffset = mapOffset;
        dragStartY = 0;

        font = assets.get("fonts/level.fnt", BitmapFont.class);

        clickSound = assets.get("sounds/click.ogg", Sound.class);
        menuMusic = assets.get("sounds/menu_background.ogg", Music.class);

        settings = Gdx.app.getPreferences("Settings");
        // Level 1 is unlocked on every visit, so lastActiveLevel is at least 1 and at least one
        // button is playable.
        settings.putBoolean("Active1", true);
        settings.flush();

        pressedButton = null;

        if (settings.getBoolean("Music", true)) {
            if (!menuMusic.isPlaying()) {
                menuMusic.setLooping(true);
                menuMusic.play();
            }
        } else {
            if (menuMusic.isPlaying()) {
                menuMusic.stop();
            }
        }
        effectsOn = settings.getBoolean("Effect", true);

        starActive = atlas.findRegion("star_active");
        starGrey = atlas.findRegion("star_grey");

        fbUserIcon = atlas.findRegion("fb_user");

        frame = atlas.findRegion("frame");
        friendFrame = atlas.findRegion("frame_friend");


        comingSoon = atlas.findRegion("comming_soon");

        blur = atlas.findRegion("blur2");

        AtlasRegion homeButtonBase = atlas.findRegion("button-home");

        backButton.setSpriteSized(homeButtonBase, 108, 108);

        LevelData levelData = new LevelData();
        levels = levelData.readLevelList();

        updateLevelButtons();

        friendsByLevel = new Hashtable<Integer, ArrayList<FacebookPhoto>>();
        loggedIn = game.isLoggedIn();
        // When logged in, the user name and a comma-separated friend list come from preferences.
        // split with limit -1 keeps trailing empty pieces, which are skipped: "a,,b," yields
        // friends a and b. Only the current user's marker is put into friendsByLevel.
        if (loggedIn){
            game.login(this);
            String UserName = settings.getString("UserName");
            String ListFri = settings.getString("ListFriend");

            currentUser = new FacebookPhoto(UserName, fbUserIcon);

            String[] s = ListFri.split(",", -1);
            friends = new ArrayList<FacebookPhoto>();
            for (int i = 0; i < s.length; i++) {
                if (s[i].isEmpty()) continue;
                friends.add(new FacebookPhoto(s[i], fbUserIcon));
            }
        } else {
            currentUser= new FacebookPhoto("", fbUserIcon);
        }

        ArrayList<FacebookPhoto> au = new ArrayList<FacebookPhoto>();
        au.add(currentUser);

        // The key is a 1-based level number; draw looks the cell up with key - 1.
        friendsByLevel.put(lastActiveLevel, au);
    }

    @Override
    public boolean onBackKey(int keyCode) {
        if (keyCode == Keys.BACK) {
            state = LevelMapState.Wait;
            game.changeScreen("StateMenu");
        }
        return false;
    }

    @Override
    public void draw() {
        SpriteBatch batch = game.getBatch();
        batch.disableBlending();

        int start = 0;
        int end = backgrounds.size();
        // At most seven backgrounds are drawn, each one levelHeight further down. With mapOffset
        // -283, index 0 is at -283 and index 1 at -1426.
        for(int i = start; i < end && i < 7; i++) {
            batch.draw(backgrounds.get(i), 0, mapOffset - i * levelHeight, 640, levelHeight);
        }
        int bgSize = backgrounds.size()-1;
        // Only true once onAssetsLoaded has made eight entries. The last background is drawn in
        // slot 7 (mapOffset - 7 * 1143), and once more one height above slot 0 to cover the top of
        // the map.
        if (bgSize == 7) {
            batch.draw(backgrounds.get(bgSize), 0, mapOffset - (end-2) * levelHeight - levelHeight, 640, levelHeight);
            batch.draw(backgrounds.get(bgSize), 0, mapOffset + levelHeight, 640, levelHeight);
        }
        batch.enableBlending();
        // Placed at mapOffset - 8011, just past the drag limit.
        batch.draw(comingSoon, 0, mapOffset - (maxScroll + 10));

        int buttonCount = levelButtons.size();
        int buttonX;
        int buttonY;
        GridCell cell;
        Integer levelNum;
        ArrayList<FacebookPhoto> friendInfoList;
        int size;
        // levels.get(key - 1) requires every key to be a valid 1-based level number.
        for (Map.Entry<Integer, ArrayList<FacebookPhoto>> e : friendsByLevel.entrySet()) {
            levelNum = e.getKey();
            friendInfoList = e.getValue();
            cell = levels.get(levelNum - 1).position;

            int numberOfPlayer;
            boolean landScape;
            int selectType;

            // selectType 1 starts on the left side, landScape picks the right side over the top
            if (cell.column - 50 < 0){
                selectType = 0;
                landScape = true;
                numberOfPlayer = 4;
            } else if (cell.column + 70 + 55 <= 640){
                selectType = 1;
                landScape = true;
                numberOfPlayer = 6;
            } else {
                selectType = 1;
                landScape = false;
                numberOfPlayer = 4;
            }

            boolean firstOnTop = true;
            int relativeX = 0;
            int relativeY = 0;
            int rotate = 0;

            size = friendInfoList.size();

            // The side sequence follows from how the flags flip. Near the left edge, markers go
            // right, right, top, top (up to 4). In the middle they go left, left, right, right,
            // top, top (up to 6). Near the right edge they go left, left, top, top (up to 4).
            // After an odd index or a pair, selectType becomes 0, and after an odd index on the
            // right side landScape becomes false.
            for(int j = 0; j < size && j < numberOfPlayer; j++){
                if (selectType != 0){
                    // left side
                    if ((size - j < 2 && size % 2 != 0) || size == 2){
                        // On the left and right sides, markers stack in pairs 47 units apart
                        // starting 12 below the row. A lone last marker of an odd count, or either
                        // marker of a pair, is centered at +10 instead.
                        buttonY =  mapOffset + levelHeight - cell.row + 10;
                        buttonX = cell.column - 58;
                    } else {
                        buttonX = cell.column - 58;
                        buttonY =  mapOffset + levelHeight - cell.row - 12 + j % 2 *  47;
                    }
                    if (j % 2 == 1 || size == 2){
                        relativeX = 0;
                        relativeY = -1;
                        rotate = 180;
                        selectType = 0;
                    } else {
                        relativeX = 0;
                        relativeY = -1;
                        rotate = 180;
                    }
                } else if (!landScape) {
                    // top side
                    buttonY =  mapOffset +  levelHeight - cell.row + 82;
                    if (size - j < 2 && firstOnTop) {
                        buttonX = cell.column + 15;
                    } else {
                        // On top, markers sit 82 above the row and alternate 47 apart; a single
                        // last marker is centered at column + 15.
                        buttonX = cell.column - 8 + j % 2 * 47;
                    }
                    rotate = 90;
                    relativeX = -9;
                    firstOnTop = false;
                    relativeY = -9;
                } else {
                    // right side
                    relativeX = -14;
                    if ((size - j < 2 && size % 2 != 0) || (size == 2 && j == 1 && numberOfPlayer == 6)){
                        buttonY =  mapOffset + levelHeight - cell.row + 10;
                        buttonX = cell.column + 70 + 15;
                    } else{
                        buttonX = cell.column + 70 + 15;
                        buttonY =  mapOffset + levelHeight - cell.row - 12 + j % 2 *  47;
                    }
                    if (j % 2== 1){
                        rotate = 0;
                        relativeY = -1;
                        landScape = false;
                    } else {
                        rotate = 0;
                        relativeY = -1;
                    }
                }

                if (buttonX != -1) {
                    batch.draw(friendInfoList.get(j).getTexture(), buttonX, buttonY, 42, 42);
                    if (friendInfoList.get(j).equals(currentUser)){
                        // Frames are 58x45 and rotate about their center (29, 22.5). The current
                        // user gets the frame region, and everyone else the friend frame.
                        batch.draw(frame, buttonX + relativeX, buttonY + relativeY, 29, 22.5f, 58, 45, 1f, 1f, rotate);
                    } else {
                        batch.draw(friendFrame, buttonX + relativeX, buttonY + relativeY, 29, 22.5f, 58, 45, 1f, 1f, rotate);
                    }

                }
            }
        }

        int levelNumber;
        ScoreLabel levelButton;
        int offsetY = 7;
        int starY;
        int starX;
        int starBaseX;
        int starBaseY;
        float angle;
        int starOffset = 35;
        for(int i = 0; i < buttonCount; i++) {
            levelNumber = i + 1;

            cell = levels.get(i).position;

            levelButton = levelButtons.get(i);
            // Position is recomputed from mapOffset on every frame, so scrolling moves the buttons
            // without updating them elsewhere.
            levelButton.setPosition(cell.column, mapOffset + levelHeight - cell.row);
            levelButton.draw();

            buttonX = levelButton.getX();
            buttonY = levelButton.getY() + offsetY;

            layout.setText(font, levelNumber + "");
            // Centers the number over a 68-wide button: if the text is 20 wide, it is drawn 24
            // units in.
            font.draw(batch, (levelNumber + "") , buttonX + (68 - layout.width)/2, buttonY);

            // assume 3 stars and draw them
            buttonX = levelButton.getX() - 16;
            buttonY = levelButton.getY() - 38;

            int starCount = stars.get(i);

            // Locked levels (-1) get no stars. The loop draws only positions 1 and 3, tilted -40
            // and +40 degrees at x offsets 0 and 70. Star 1 is lit for a count of at least 1, and
            // star 3 for a count of 3.
            if (starCount >= 0) {
                for (starX = 1; starX <= 3; starX += 2) {
                    TextureRegion currentStar = starCount >= starX ? starActive : starGrey;
                    starBaseX = buttonX + (starX - 1) * starOffset;
                    starBaseY = buttonY;
                    if (starX == 1) {
                        starY = -11;
                        angle = -40;
                    } else if (starX == 3) {
                        starY = -11;
                        angle = 40;
                    } else {
                        starY = 0;
                        angle = 0f;
                    }
                    batch.draw(currentStar, starBaseX, starBaseY - starY, 18.5f, 17, 37, 34, 1.0f, 1.0f, angle);
                }

                // Vertical earn star
                TextureRegion currentStar;
                // The upright middle star at +36 is lit for a count of at least 2, so a count of 2
                // lights the left and middle stars.
                if (starCount >= 2) {
                    currentStar = starActive;
                } else {
                    currentStar = starGrey;
                }
                batch.draw(currentStar, buttonX + 36, buttonY - 1, 18.5f, 17, 37, 34, 1.0f, 1.0f, 0);
            }
            levelButton.getY();
        }

        // A darkened strip across the bottom 110 units sits under the back button, which is drawn
        // last so it stays on top.
        batch.draw(blur, 0, 0, 640, 110);

        backButton.draw();
    }

    @Override
    public void clearState() {
        state = LevelMapState.Loading;
        if (settings != null && settings.getBoolean("Music", true)) {
            if (menuMusic != null && !menuMusic.isPlaying()) {
                menuMusic.setLooping(true);
                menuMusic.play();
            }
        }
    }

    /**
     * Drops asset references and empties all lists; show must run again before draw or update.
     */
    @Override
    public void stopMusic(){
        font = null;
        clickSound = null;
        menuMusic = null;
        backButton.setSprite(null);
        starActive = null;
        levelButtons.clear();
        stars.clear();
        levels.clear();
        backgrounds.clear();
    }

    @Override
    public void pause() {
        if (menuMusic != null && menuMusic.isPlaying()) {
            menuMusic.stop();
        }
    }

    @Override
    public void update(double delta) {
        ScoreLabel buttonClicked;
        // Nothing else runs until assets.update() returns true; then the backgrounds load once and the
        // scroll to the last unlocked level starts.
        if (state == LevelMapState.Loading) {
            AssetManager assets = game.getAssets();
            if (assets.update()) {
                onAssetsLoaded();
                // The target is the row distance from level 1 to the last unlocked level, minus
                // 480. With rows 1000 and 200 it is 320. It is limited so the scroll ends no lower
                // than -183, and shifted up 100 when only level 1 or 2 is unlocked.
                scrollTarget = levels.get(lastActiveLevel - 1).position.row - levels.get(0).position.row - 480;
                if((dragStartOffset + scrollTarget) < -183) scrollTarget = -183 - dragStartOffset;
                else if(scrollTarget > maxScroll) scrollTarget = maxScroll - dragStartOffset;
                if(lastActiveLevel <= 2) {
                    scrollTarget -= 100;
                }
                transitionTime = 0.0d;
                state = LevelMapState.TransitionLevel;
            }
            return;
        } else if (state == LevelMapState.Wait) {

        } else if (state == LevelMapState.TransitionLevel) {
            transitionTime += delta;
            if(transitionTime >= transitionDuration) {
                game.showSmartWall(0);
                state = LevelMapState.Wait;
                transitionTime = 0.0d;
                mapOffset = dragStartOffset + scrollTarget;
            } else {
                // Eases from dragStartOffset by scrollTarget over transitionDuration; on
                // completion mapOffset is set exactly to the end value and the state becomes Wait.
                mapOffset = (int)Easing.easeInOutQuad(transitionTime, dragStartOffset, scrollTarget, transitionDuration);
            }
        }
        // Runs in every state after Loading, once the pressed button reports isIdle.
        if(pressedButton != null && pressedButton.isIdle()) {
            buttonClicked = pressedButton;
            if (buttonClicked == backButton) {
                if (menuMusic.isPlaying()) {
                    menuMusic.stop();
                }
                game.changeScreen("StateMenu");
            } else {
                // indexOf + 1 turns the button back into its level number. A locked level does
                // nothing, but pressedButton is still cleared so new touches are accepted.
                int newLevel = levelButtons.indexOf(buttonClicked) + 1;
                if (settings.getBoolean("Active" + newLevel, false)){
                    settings.putInteger("CurrentLevel", newLevel);
                    settings.flush();
                    if (menuMusic.isPlaying()) {
                        menuMusic.stop();
                    }
                    game.changeScreen("StateGame");
                }
            }
            pressedButton = null;
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Ignored while a press is pending or while loading; in practice only Wait accepts
        // touches, so taps during the intro scroll are dropped.
        if (button == 0 && pressedButton == null && state !=  LevelMapState.Loading) {
            touchPoint.x = screenX;
            touchPoint.y = screenY;
            game.toWorldCoords(touchPoint);
            if(state == LevelMapState.Wait || state == LevelMapState.Loading) {
                dragging = false;
                if(backButton.hitTest((int) touchPoint.x, (int) touchPoint.y)) {
                    playClick();
                    pressedButton = backButton;
                }else {
                    // Any touch outside the back button starts a drag, recording the offset and
                    // the world y it is measured from.
                    dragStartOffset = mapOffset;
                    dragging = true;
                    dragStartY = touchPoint.y;
                }
            }
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (button != 0) return false;
        if(!dragging) {
            return false;
        }
        touchPoint.x = screenX;
        touchPoint.y = screenY;
        game.toWorldCoords(touchPoint);

        if(Math.abs(mapOffset - dragStartOffset) < 20) {
            // clicking with small drag allowed 20px
            for (int i = 0; i < levelButtons.size(); i++) {
                if (levelButtons.get(i).hitTest((int) touchPoint.x, (int) touchPoint.y)) {
                    pressedButton = levelButtons.get(i);
                    return false;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        touchPoint.x = screenX;
        touchPoint.y = screenY;
        game.toWorldCoords(touchPoint);

        if (dragging) {
            // The map follows the finger one to one. Starting at -283, dragging down 100 units
            // gives -183, and the result is clamped to -283..8001.
            mapOffset = (int)(dragStartOffset + touchPoint.y - dragStartY);
            if (mapOffset < -283) mapOffset = -283;
            else if (mapOffset > maxScroll) mapOffset = maxScroll;
        }
        return false;
    }

    @Override
    public void dispose() {

    }
}
