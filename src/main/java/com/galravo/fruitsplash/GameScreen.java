package com.galravo.fruitsplash;

public class GameScreen extends BaseScreen {
    public static com.badlogic.gdx.math.j boardOrigin = new com.badlogic.gdx.math.j(0, 0);
    public b.a.a.l settings, prefs;
    public int movesMade;
    public boolean isDesktop, scoreboardEnabled;
    public int boardTiles, cellSize;

    public GameScreen(ScreenManager game) {
        super(game);
    }

    public void startGame(int boom, int thunderH, int thunderV) {}
    public void resetLevel() {}
    public void reloadLevel() {}
    public void resumeFromPause() {}
    public void clearCell(GridCell cell, boolean effect) {}
    public void createCellEffect(int x, int y) {}
    public void stopAudio() {}
}
