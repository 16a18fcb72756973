package com.galravo.fruitsplash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.galravo.stats.StatsServer;
import com.galravo.util.AdsManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

/**
 * Plays the device's and the user's part for PikachuActivity under Robolectric: the GL thread's
 * surface calls and frames at a steady pace, touches on the game view, the back key, and the main
 * looper. It starts the stats server stand-in on a free local port and points the game at it.
 * A script holds one command a line: wait SECONDS, tap X Y, drag X1 Y1 X2 Y2 ..., back, press WORD,
 * restart, state. -Dupdates=DIR names the folder whose Level*.xml files the server hands out.
 */
public class GameDriver {
    static final int FRAME_MS = 25;
    static StatsServer server;
    static File updateFolder;

    ActivityController<PikachuActivity> controller;
    PikachuActivity activity;
    ScreenManager game;
    private AndroidGraphics graphics;
    private String opened = "none";
    private final GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);

    /** Starts the stats server stand-in once, on a free local port, and points the game at it. */
    static void startServer() throws IOException {
        if (server == null) {
            String updates = System.getProperty("updates");
            updateFolder = updates != null ? new File(updates) : Files.createTempDirectory("fruitsplash-updates").toFile();
            server = new StatsServer(0, updateFolder, 2);
            server.start();
        }
        System.setProperty("fruitsplash.statsUrl", "http://127.0.0.1:" + server.getPort() + "/");
    }

    public GameDriver() throws IOException {
        startServer();
        // Music lasts an hour: Robolectric's simulated looping doubles its messages at each loop.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        launch();
    }

    /** Builds the activity and hands its view a 640x960 surface. */
    private void launch() {
        controller = Robolectric.buildActivity(PikachuActivity.class).setup();
        activity = controller.get();
        game = (ScreenManager) activity.getApplicationListener();
        graphics = (AndroidGraphics) Gdx.graphics;
        graphics.onSurfaceCreated(gl10, null);
        graphics.onSurfaceChanged(gl10, 640, 960);
    }

    void frame() {
        graphics.onDrawFrame(gl10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
        try {
            Thread.sleep(FRAME_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    void waitSeconds(double seconds) {
        for (long end = System.nanoTime() + (long) (seconds * 1e9); System.nanoTime() < end; ) {
            frame();
        }
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
        frame();
    }

    void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Down at the first point, moves through the others in short steps, up at the last. */
    void drag(int... points) {
        touch(MotionEvent.ACTION_DOWN, points[0], points[1]);
        for (int i = 2; i + 1 < points.length; i += 2) {
            for (int step = 1; step <= 3; step++) {
                touch(MotionEvent.ACTION_MOVE, points[i - 2] + (points[i] - points[i - 2]) * step / 3,
                        points[i - 1] + (points[i + 1] - points[i - 1]) * step / 3);
            }
        }
        touch(MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
    }

    void back() {
        View view = graphics.getView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frame();
    }

    /** Closes the app as a user would and launches it again; preferences and files stay. */
    void restart() throws InterruptedException {
        // The GL thread keeps drawing while the activity waits for it to pause and dispose.
        AndroidGraphics closing = graphics;
        Thread glThread = new Thread(() -> {
            while (!Thread.interrupted()) {
                closing.onDrawFrame(gl10);
                try {
                    Thread.sleep(FRAME_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        glThread.start();
        controller.pause().stop().destroy();
        glThread.interrupt();
        glThread.join();
        launch();
        frame();
    }

    /** Clicks the button whose text is the word on the Android dialog showing; says what it did. */
    String press(String word) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "no dialog shows";
        }
        Button button = findButton(dialog.getWindow().getDecorView(), word);
        if (button == null) {
            return "no button " + word + " on the dialog";
        }
        button.performClick();
        frame();
        return "pressed " + word;
    }

    private static Button findButton(View view, String word) {
        if (view instanceof Button && ((Button) view).getText().toString().equalsIgnoreCase(word)) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = findButton(((ViewGroup) view).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Draws frames until the condition holds; fails after the given seconds. */
    void waitUntil(BooleanSupplier condition, double seconds) {
        for (long end = System.nanoTime() + (long) (seconds * 1e9); !condition.getAsBoolean(); ) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out; " + summary());
            }
            frame();
        }
    }

    /** Waits for the splash to hand over to a menu that takes touches. */
    void toMenu() {
        waitUntil(() -> screenName().equals("StateMenu") && field(screen(), "state") != HomeScreen.HomeState.Loading, 30);
        waitSeconds(0.2);
    }

    /** Opens a level's mission dialog the way the map does: CurrentLevel, then StateGame. */
    GameScreen openLevel(int level) {
        settings().edit().putBoolean("Active" + level, true).putInt("CurrentLevel", level).commit();
        game.changeScreen("StateGame");
        waitUntil(() -> gameScreen() != null && gameScreen().missionDialog != null, 10);
        waitSeconds(0.6);
        return gameScreen();
    }

    /** Opens a level and presses the mission dialog's campaign button. */
    GameScreen startLevel(int level) {
        GameScreen play = openLevel(level);
        tap(393, 590);
        waitUntil(() -> play.missionDialog == null, 8);
        return play;
    }

    static int centerX(int column) {
        return (int) (GameScreen.boardOrigin.x + (column + 0.5f) * 76);
    }

    static int centerY(int row) {
        return (int) (GameScreen.boardOrigin.y + (row + 0.5f) * 76);
    }

    /** Drags through the given cells (column, row pairs) and waits for the board to settle. */
    void dragCells(int... cells) {
        int[] points = new int[cells.length];
        for (int i = 0; i < cells.length; i += 2) {
            points[i] = centerX(cells[i]);
            points[i + 1] = centerY(cells[i + 1]);
        }
        drag(points);
        GameScreen play = gameScreen();
        waitUntil(() -> play.state != GameScreen.GameState.Settling, 10);
    }

    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    BaseScreen screen() {
        return (BaseScreen) field(game, "currentScreen");
    }

    String screenName() {
        @SuppressWarnings("unchecked")
        Map<String, BaseScreen> states = (Map<String, BaseScreen>) field(game, "states");
        for (Map.Entry<String, BaseScreen> entry : states.entrySet()) {
            if (entry.getValue() == screen()) {
                return entry.getKey();
            }
        }
        return "none";
    }

    GameScreen gameScreen() {
        return screen() instanceof GameScreen ? (GameScreen) screen() : null;
    }

    /** The Android dialog showing now: the exit dialog, the ads' loading dialog, or none. */
    String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "none";
        }
        if (dialog.findViewById(R.id.btnYes) != null) {
            return "exit";
        }
        return dialog == field(AdsManager.getInstance(), "dialogLoading") ? "loading" : "other";
    }

    SharedPreferences settings() {
        return activity.getSharedPreferences("Settings", 0);
    }

    String summary() {
        StringBuilder text = new StringBuilder("screen " + screenName());
        GameScreen play = gameScreen();
        if (play != null && play.level != null) {
            text.append(": level ").append(play.level.levelNumber).append(' ').append(play.level.mode)
                    .append(", ").append(play.state).append(", score ").append(play.score)
                    .append(", moves ").append(play.movesMade).append('/').append(play.level.moves);
            if (play.level.timeLimit > 0) {
                text.append(", time ").append((int) play.timeLeft);
            }
            text.append(play.missionDialog != null ? ", mission dialog" : "").append(play.pauseScreen != null ? ", paused" : "")
                    .append(play.completeScreen != null ? ", level complete" : "").append(play.failScreen != null ? ", level failed" : "");
        }
        return text.toString();
    }

    /**
     * One cell as a token, as the README's legend gives: what stands there (fruit kind, monster,
     * locker, box, fall piece, empty, hole), then its power, cage, captured counter and gray cover.
     */
    static String token(Board board, int x, int y) {
        Tile tile = board.getTile(x, y);
        String text;
        switch (tile.getKind()) {
            case sqEmpty: text = "."; break;
            case Hole: text = "#"; break;
            case fall2: text = "C"; break;
            case fall1: text = "G"; break;
            case locker: text = "L" + tile.lockLevel; break;
            case box2: text = "B"; break;
            default: text = board.isMonster(x, y) ? "M" + tile.monsterLevel : tile.kindName().substring(4);
        }
        if (Board.isCandy(tile.getKind()) && tile.strength > 1) {
            text += tile.strength == 2 ? "|" : tile.strength == 3 ? "-" : "*";
        }
        if (Board.isCandy(tile.getKind()) && tile.modifier + tile.lockStage > 0) {
            text += "c" + (tile.modifier + tile.lockStage);
        }
        if (tile.swapCount > 0) {
            text += "k" + tile.swapCount;
        }
        if (tile.cover != Tile.CoverType.None) {
            text += "g" + tile.coverLevel;
        }
        return text;
    }

    String state() {
        StringBuilder text = new StringBuilder(summary());
        GameScreen play = gameScreen();
        if (play != null && play.level != null && play.board != null) {
            text.append("\nboard, top row first");
            for (int y = 0; y < play.board.height; y++) {
                StringBuilder row = new StringBuilder();
                for (int x = 0; x < play.board.width; x++) {
                    row.append(String.format(" %-5s", token(play.board, x, y)));
                }
                text.append("\n ").append(row.toString().stripTrailing());
            }
        }
        text.append("\ndialog ").append(dialog());
        text.append("\ntoast ").append(ShadowToast.getTextOfLatestToast());
        text.append("\nsettings ").append(new TreeMap<String, Object>(settings().getAll()));
        text.append("\nstats server ").append(server.submissions);
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            opened = intent.getData() != null ? intent.getDataString() : intent.toString();
        }
        text.append("\nopened ").append(opened);
        return text.toString();
    }

    /** Runs a script, printing what each line brought about. */
    void run(Reader script, PrintStream out) throws IOException, InterruptedException {
        BufferedReader lines = new BufferedReader(script);
        for (String line; (line = lines.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            out.println("> " + line.trim());
            int[] numbers = new int[words.length - 1];
            if (!words[0].matches("wait|press")) {
                for (int i = 1; i < words.length; i++) {
                    numbers[i - 1] = Integer.parseInt(words[i]);
                }
            }
            switch (words[0]) {
                case "wait":
                    waitSeconds(Double.parseDouble(words[1]));
                    break;
                case "tap":
                    tap(numbers[0], numbers[1]);
                    break;
                case "drag":
                    drag(numbers);
                    break;
                case "back":
                    back();
                    break;
                case "press":
                    out.println("  " + press(words[1]));
                    break;
                case "restart":
                    restart();
                    break;
                case "state":
                    out.println(state());
                    continue;
                default:
                    throw new IllegalArgumentException("unknown command: " + line);
            }
            frame();
            out.println("  " + summary());
        }
    }
}
