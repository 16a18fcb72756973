package com.galravo.fruitsplash;


import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import java.util.HashMap;

/**
 * Drives the game: owns the asset manager, the batch and a fixed 640x960 camera, and keeps four
 * screens by name. Every field except host stays null until create() runs, and viewportRect stays null
 * until resize(int, int) first runs.
 */
public class ScreenManager implements ApplicationListener {
    public static float aspectRatio; // рисуемое пространство НЕ соответствует этому значению, см. далее 

    public enum Platform {Desktop, Android, Web}

    public static Platform platform = Platform.Desktop;

    public static String texturePrefix = "pikachu_";
    public static int startLevel = 1;
    public static int maxLives = 3;

    private HashMap<String, BaseScreen> states;
    private BaseScreen currentScreen; // Текущее игровое состояние: splash, menu, levels, game
    private BaseScreen pendingScreen;
    private BaseScreen previousScreen;
    private AssetManager assets;
    private SpriteBatch batch; // Пакет изображений для пакетной прорисовки
    private OrthographicCamera camera; // Рисуемое пространство 640х960
    private Rectangle viewportRect; // Пространство вне рисуемого не отрисовывается, это пропорционально вписанный прямоугольник

    // Курсор (рука)
    private TextureRegion cursorSprite;
    private Vector3 touchPoint; // Позиция курсора
    private BoardController host;

    public ScreenManager(BoardController host) {
        states = null;
        currentScreen = null;
        pendingScreen = null;
        previousScreen = null;
        assets = null;
        batch = null;
        camera = null;
        viewportRect = null;
        cursorSprite = null;
        touchPoint = null;
        this.host = host;
    }

    /**
     * This runs at the end of a frame, before switchScreen, so a screen left in one frame has its
     * music stopped at the end of the next frame. Switching to the screen already shown keeps its
     * music playing.
     */
    private void disposePrevious() {
        if (previousScreen != null && previousScreen != currentScreen) {
            previousScreen.stopMusic();
            previousScreen = null;
        }
    }

    // Приостановка, перезапуск, запуск состояния экрана
    private void switchScreen() {
        // Screens switch only at the end of a frame, so a changeScreen call made while a screen
        // updates or draws never swaps screens mid-frame.
        if (pendingScreen != null) {
            if (currentScreen != null) currentScreen.onScreenChanged();
            Gdx.input.setInputProcessor(null);
            previousScreen = currentScreen;
            currentScreen = pendingScreen;
            currentScreen.show(); // Перезапуск экрана
            pendingScreen = null;
            currentScreen.clearState();
            Gdx.input.setCatchMenuKey(true);
        }
    }

    @Override
    public void render() {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // 1. Рисуем фон на весь экран
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight()); // получаем полный прямоугольник экрана
        batch.begin();
        batch.disableBlending();
        // This pass uses the full-screen viewport, so the background also covers the bars outside
        // viewportRect.
        if (currentScreen != null && currentScreen.background != null) {
            batch.draw(currentScreen.background, 0, 0, 640, 960);     // Отрисовка фона
            currentScreen.dispose();
        }
        batch.enableBlending();
        if (currentScreen != null) currentScreen.reset();
        batch.end();

        // 2. Вдобавок рисуем остальные объекты с пропорциональным сохранением отрисовываемого пространства
        Gdx.gl.glViewport((int) viewportRect.x, (int) viewportRect.y, (int) viewportRect.width, (int) viewportRect.height);
        // This needs viewportRect from resize(int, int), so a frame drawn before the first resize fails
        // on the null rectangle.
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();

        // Отрисовка и обновление состояния экранного объекта
        if (currentScreen != null) {
            currentScreen.update(Gdx.graphics.getDeltaTime()); // Изменение состояния
            currentScreen.draw();  // Отрисовать
        }

        // cursorSprite is loaded only under the same check in create(), so platform must not change
        // from Android to another value after create() runs.
        if (platform != Platform.Android) {
            touchPoint.x = Gdx.input.getX();
            touchPoint.y = Gdx.input.getY();
            camera.unproject(touchPoint);
            batch.draw(cursorSprite, touchPoint.x, touchPoint.y);
        }

        batch.end();

        disposePrevious();
        switchScreen();
    }

    @Override
    public void dispose() {
        assets.dispose();
    }

    @Override
    public void create() {
        // A zero height gives Infinity or NaN here, not an exception.
        aspectRatio = Gdx.graphics.getWidth() * 1.0f / Gdx.graphics.getHeight();

        touchPoint = new Vector3();
        // Создание asset-менеджера
        assets = new AssetManager(); // В нем будет размещаться ссылки на ресурсы игры

        // Создание игровых экранов
        states = new HashMap<String, BaseScreen>();
        Easing.registerMethods();

        if (platform != Platform.Android) {
            assets.load("handCursor.png", Texture.class);
            assets.finishLoading();
            cursorSprite = new TextureRegion(assets.get("handCursor.png", Texture.class));
            cursorSprite.flip(false, true);
        }

        batch = new SpriteBatch();
        // В камере определение матрицы проекции, она преобразует мировые координаты в экранные

        // Определили рисуемую зону 640х960
        camera = new OrthographicCamera(640, 960);
        camera.setToOrtho(true, 640, 960);

        Gdx.input.setCatchBackKey(true);

        // Keys must match the names passed to changeScreen, and a repeated put would replace the
        // earlier screen.
        states.put("StateSplash", new SplashScreen(this));
        states.put("StateLevel", new LevelMapScreen(this));
        states.put("StateGame", new GameScreen(this));
        states.put("StateMenu", new HomeScreen(this));
        // Загрузка в текущее состояние (экран) Splash
        changeScreen("StateSplash");
    }


    public AssetManager getAssets() {
        return assets;
    }

    public SpriteBatch getBatch() {
        return batch;
    }

    public void rateApp() {
        host.rateApp();
    }

    public void hideAds() {
        host.setPaused(false);
    }

    public void saveProgress() {
        host.start2();
    }

    public void restartGame() {
        host.tick();
    }

    public void loadProgress() {
        host.finishGame();
    }

    public void unlockLevel() {
        host.clear();
    }

    public boolean isLoggedIn() {
        return host.isLoggedIn();
    }

    public void shareGame() {
        host.shareGame();
    }

    public void showInterstitial() {
        host.setPaused(true);
    }

    public void confirmExit() {
        host.confirmExit();
    }

    @Override
    public void pause() {
        if (currentScreen != null) currentScreen.pause();
    }

    @Override
    public void resume() {
        if (currentScreen != null) currentScreen.resume();
    }

    public void showSmartWall(int wallType) {
        host.showSmartWall(wallType);
    }

    public void submitWin(int level, int score, int moves, int time) {
        host.submitWin(level, score, moves, time);
    }

    public void submitFail(int level, int tries) {
        host.submitFail(level, tries);
    }

    public void sync(BoardController.Tag tag) {
        host.sync(tag);
    }

    public void setDifficulty(int i) {
        host.setScore(i);
    }

    /**
     * The result depends on viewportRect, so it follows the latest resize(int, int) call.
     */
    public void toWorldCoords(Vector3 k) {
        camera.unproject(k, viewportRect.x, viewportRect.y, viewportRect.width, viewportRect.height);
    }

    @Override
    public void resize(int width, int height) {
        // Вписываем область 640х960 в экран с сохранением пропорций
        float screenRatio = width / (float) height;
        Vector2 offset = new Vector2(0, 0);
        float finalScalar;
        // 0.67 is about 640/960. A wider screen fits by height: 1920x1080 gives a scale of
        // 1080/960 = 1.125 and a 720 px wide area, leaving (1920 - 720) / 2 = 600 px on each side.
        if (screenRatio > 0.67f) {
            finalScalar = height / 960f;
            offset.x = (width - finalScalar * 640f) / 2f;
        } else if (screenRatio < 0.67f) {
            finalScalar = width / 640f;
            offset.y = height - finalScalar * 960f;
        } else {
            finalScalar = width / 640f;
        }

        viewportRect = new Rectangle(offset.x, offset.y, 640 * finalScalar, 960 * finalScalar);
	}

	/**
	 * An unknown name, including "StateQuit", which is never put into states, sets pendingScreen
	 * to null and returns false, cancelling any switch already requested in this frame. This needs
	 * states from create().
	 */
	public boolean changeScreen(String nameState) {
		if(nameState.equals("StateQuit")) Gdx.app.exit();
		pendingScreen = states.get(nameState);
		return (pendingScreen != null);
	}

    public String readUpdateLevel(int levelNumber) {
        return host.readUpdateLevel(levelNumber);
    }

    public void shareScore(int score, int kind, int level, int stars) {
        host.shareScore(score, kind, level, stars);
    }

    public void showMessage(int score, int render, boolean isMagic, int points, BoardController.Handle handle) {
        host.spawnFruit(score, render, isMagic, points, handle);
    }

    public void setActionCallback(BoardController.Handle handle) {
        host.applyEffect(handle);
    }

    public boolean login(BoardController.Tag tag) {
        return host.login(tag);
    }
}
