package com.galravo.fruitsplash;

/**
 * Operations a game board exposes to screens and effects.
 */
public interface BoardController {
    String getLabel(int index);

    void onCellTouched(int x, int y);

    void setRegion(int x, int y, int width, int height);

    void spawnFruit(int x, int y, boolean flag, int type, BoardController.Handle handle);

    void applyEffect(BoardController.Handle handle);

    void setPaused(boolean paused);

    boolean isAllowed(BoardController.Tag tag);

    void setScore(int score);

    void setTimeLeft(int timeLeft);

    void drawRect(int x, int y, int width, int height);

    void setMode(BoardController.Tag tag);

    void reset();

    void start2();

    void finishGame();

    void clear();

    boolean isGameOver();

    void tick();

    void nextLevel();

    void showDialog();

    /**
     * Handle and Tag are marker types with no members.
     */
    public interface Handle{}

    public interface MoveListener {
        void onMove(float x, float y);
    }

    public interface Pausable {
        void show();

        void hide();
    }

    /**
     * Frame-driven effect. update() advances and draws it, and isDone() reports when it may be
     * dropped.
     */
    public interface Effect {
        void update();

        boolean isDone();
    }

    public interface Tag{}
}
