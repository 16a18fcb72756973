/*
 * Declares the calls the game can make on its host platform, plus small nested types for the
 * values those calls carry. Handle and Tag have no methods. They only type the opaque values
 * passed to spawnFruit, applyEffect, login and sync. MoveListener, Pausable and Effect are
 * callback contracts for move events, show and hide, and per-frame effects.
 */
package com.galravo.fruitsplash;

/**
 * What the Android host does for the game: stats, level updates, sharing, sign-in, ads and dialogs.
 */
public interface BoardController {
    String readUpdateLevel(int levelNumber);

    void submitFail(int level, int tries);

    void submitWin(int level, int score, int moves, int time);

    void spawnFruit(int x, int y, boolean flag, int type, BoardController.Handle handle);

    void applyEffect(BoardController.Handle handle);

    void setPaused(boolean paused);

    boolean login(BoardController.Tag tag);

    void setScore(int score);

    void showSmartWall(int wallType);

    void shareScore(int score, int kind, int level, int stars);

    void sync(BoardController.Tag tag);

    void shareGame();

    void start2();

    void finishGame();

    void clear();

    boolean isLoggedIn();

    void tick();

    void confirmExit();

    void rateApp();

    public interface Handle{}

    public interface MoveListener {
        void onMove(float x, float y);
    }

    public interface Pausable {
        void show();

        void hide();
    }

    /**
     * LightningEffect implements this contract. Its update both advances and draws the animation.
     */
    public interface Effect {
        void update();

        boolean isDone();
    }

    public interface Tag{}
}
