package com.galravo.fruitsplash;

import b.a.a.f_2;

import java.util.HashMap;

/**
 * Drives the game: owns the asset manager, the batch and a fixed 640x960 camera, and keeps four
 * screens by name. Every field except host stays null until c() runs, and viewportRect stays null
 * until a(int, int) first runs.
 */
public class ScreenManager implements b.a.a.b_2 {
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
    private b.a.a.a.e assets;
    private com.badlogic.gdx.graphics.g2d.l batch; // Пакет изображений для пакетной прорисовки
    private b.a.a.d.l camera; // Рисуемое пространство 640х960
    private com.badlogic.gdx.math.h viewportRect; // Пространство вне рисуемого не отрисовывается, это пропорционально вписанный прямоугольник

    // Курсор (рука)
    private com.badlogic.gdx.graphics.g2d.o cursorSprite;
    private com.badlogic.gdx.math.k touchPoint; // Позиция курсора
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
            if (currentScreen != null) currentScreen.resume();
            f_2.d.a(null);
            previousScreen = currentScreen;
            currentScreen = pendingScreen;
            currentScreen.show(); // Перезапуск экрана
            pendingScreen = null;
            currentScreen.clearState();
            f_2.d.a(true);
        }
    }

    @Override
    public void a() {
        f_2.g.glClear(16384); // GL_COLOR_BUFFER_BIT

        // 1. Рисуем фон на весь экран
        f_2.g.glViewport(0, 0, f_2.b.getWidth(), f_2.b.getHeight()); // получаем полный прямоугольник экрана
        batch.a();
        batch.d();
        // This pass uses the full-screen viewport, so the background also covers the bars outside
        // viewportRect.
        if (currentScreen != null && currentScreen.background != null) {
            batch.a(currentScreen.background, 0, 0, 640, 960);     // Отрисовка фона
            currentScreen.dispose();
        }
        batch.e();
        if (currentScreen != null) currentScreen.reset();
        batch.f();

        // 2. Вдобавок рисуем остальные объекты с пропорциональным сохранением отрисовываемого пространства
        f_2.g.glViewport((int) viewportRect.c, (int) viewportRect.d, (int) viewportRect.e, (int) viewportRect.f);
        // This needs viewportRect from a(int, int), so a frame drawn before the first resize fails
        // on the null rectangle.
        camera.a();
        batch.a(camera.f);
        batch.a();

        // Отрисовка и обновление состояния экранного объекта
        if (currentScreen != null) {
            currentScreen.update(f_2.b.b()); // Изменение состояния
            currentScreen.hide();  // Отрисовать
        }

        // cursorSprite is loaded only under the same check in c(), so platform must not change
        // from Android to another value after c() runs.
        if (platform != Platform.Android) {
            touchPoint.f = f_2.d.getX();
            touchPoint.g = f_2.d.getY();
            camera.a(touchPoint);
            batch.a(cursorSprite, touchPoint.f, touchPoint.g);
        }

        batch.f();

        disposePrevious();
        switchScreen();
    }

    @Override
    public void b() {
        assets.b();
    }

    @Override
    public void c() {
        // A zero height gives Infinity or NaN here, not an exception.
        aspectRatio = f_2.b.getWidth() * 1.0f / f_2.b.getHeight();

        touchPoint = new com.badlogic.gdx.math.k();
        // Создание asset-менеджера
        assets = new b.a.a.a.e(); // В нем будет размещаться ссылки на ресурсы игры

        // Создание игровых экранов
        states = new HashMap<String, BaseScreen>();
        Easing.registerMethods();

        if (platform != Platform.Android) {
            assets.b("handCursor.png", b.a.a.d.p.class);
            assets.j();
            cursorSprite = new com.badlogic.gdx.graphics.g2d.o(assets.a("handCursor.png", b.a.a.d.p.class));
            cursorSprite.a(false, true);
        }

        batch = new com.badlogic.gdx.graphics.g2d.l();
        // В камере определение матрицы проекции, она преобразует мировые координаты в экранные

        // Определили рисуемую зону 640х960
        camera = new b.a.a.d.l(640, 960);
        camera.a(true, 640, 960);

        f_2.d.b(true);

        // Keys must match the names passed to changeScreen, and a repeated put would replace the
        // earlier screen.
        states.put("StateSplash", new SplashScreen(this));
        states.put("StateLevel", new LevelMapScreen(this));
        states.put("StateGame", new GameScreen(this));
        states.put("StateMenu", new HomeScreen(this));
        // Загрузка в текущее состояние (экран) Splash
        changeScreen("StateSplash");
    }


    public b.a.a.a.e getAssets() {
        return assets;
    }

    public com.badlogic.gdx.graphics.g2d.l getBatch() {
        return batch;
    }

    public void showLoading() {
        host.showDialog();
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

    public boolean isReady() {
        return host.isGameOver();
    }

    public void hideBanner() {
        host.reset();
    }

    public void showInterstitial() {
        host.setPaused(true);
    }

    public void hideInterstitial() {
        host.nextLevel();
    }

    @Override
    public void pause() {
        if (currentScreen != null) currentScreen.pause();
    }

    @Override
    public void resume() {
        if (currentScreen != null) currentScreen.onScreenChanged();
    }

    public void playSound(int sound) {
        host.setTimeLeft(sound);
    }

    public void drawRegion(int i, int j, int r, int g) {
        host.setRegion(i, j, r, g);
    }

    public void moveCursor(int i, int j) {
        host.onCellTouched(i, j);
    }

    public void addTouchListener(BoardController.Tag tag) {
        host.setMode(tag);
    }

    public void setDifficulty(int i) {
        host.setScore(i);
    }

    /**
     * The result depends on viewportRect, so it follows the latest a(int, int) call.
     */
    public void toWorldCoords(com.badlogic.gdx.math.k k) {
        camera.a(k, viewportRect.c, viewportRect.d, viewportRect.e, viewportRect.f);
    }

    @Override
    public void a(int width, int height) {
        // Вписываем область 640х960 в экран с сохранением пропорций
        float screenRatio = width / (float) height;
        com.badlogic.gdx.math.j offset = new com.badlogic.gdx.math.j(0, 0);
        float finalScalar;
        // 0.67 is about 640/960. A wider screen fits by height: 1920x1080 gives a scale of
        // 1080/960 = 1.125 and a 720 px wide area, leaving (1920 - 720) / 2 = 600 px on each side.
        if (screenRatio > 0.67f) {
            finalScalar = height / 960f;
            offset.d = (width - finalScalar * 640f) / 2f;
        } else if (screenRatio < 0.67f) {
            finalScalar = width / 640f;
            offset.e = height - finalScalar * 960f;
        } else {
            finalScalar = width / 640f;
        }

        viewportRect = new com.badlogic.gdx.math.h(offset.d, offset.e, 640 * finalScalar, 960 * finalScalar);
	}

	/**
	 * An unknown name, including "StateQuit", which is never put into states, sets pendingScreen
	 * to null and returns false, cancelling any switch already requested in this frame. This needs
	 * states from c().
	 */
	public boolean changeScreen(String nameState) {
		if(nameState.equals("StateQuit")) f_2.a.a();
		pendingScreen = states.get(nameState);
		return (pendingScreen != null);
	}

    public String getText(int i) {
        return host.getLabel(i);
    }

    public void setBounds(int i_pos, int j_pos, int iSize, int jSize) {
        host.drawRect(i_pos, j_pos, iSize, jSize);
    }

    public void showMessage(int score, int render, boolean isMagic, int points, BoardController.Handle handle) {
        host.spawnFruit(score, render, isMagic, points, handle);
    }

    public void setActionCallback(BoardController.Handle handle) {
        host.applyEffect(handle);
    }

    public boolean hasTouchListener(BoardController.Tag tag) {
        return host.isAllowed(tag);
    }
}
