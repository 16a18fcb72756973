/*
 * Plays a sprite animation over one board cell and, once 0.3 s have passed, clears the square
 * rings of cells around that cell through board.clearCell. Each update() call advances the clock
 * by the frame delta, draws the current frame and clears any ring cells not yet recorded in
 * visited. isDone() turns true once elapsed passes duration, 0.8 s.
 */
package com.galravo.fruitsplash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;


public class RippleWave implements BoardController.Effect {
    private ScreenManager game;
    private GameScreen board;
    public GridCell origin;

    public PointList visited;
    public double elapsed;
    public double duration = 0.8f;
    private int frameIndex = 0;

    private int width, height;

    private float frameTimer = 0;
    private float frameDuration;
    private Array<Sprite> frames;

    @Override
    public boolean isDone() {
        return elapsed > duration;
    }

    @Override
    public void update() {
        SpriteBatch batch = game.getBatch();
        elapsed += Gdx.graphics.getDeltaTime();
        frameTimer += Gdx.graphics.getDeltaTime();

        // A long frame can span several frame slots, so the loop advances frameIndex once per
        // whole frameDuration; after the last frame nothing more is drawn while the clock runs on
        // to duration.
        while (frameTimer > frameDuration) {
            frameTimer -= frameDuration;
            frameIndex++;
        }

        if (frameIndex < frames.size) {
            Sprite frame = frames.get(frameIndex);
            frame.draw(batch);
        }

        // Clearing waits 0.3 s into the effect, and timer measures the ring clock from that point.
        if (elapsed < 0.3f)
            return;

        double timer = elapsed - 0.3f;
        // count is the current ring radius, 1 and then 2. Zero means there is nothing to clear yet.
        int count = Math.round(Easing.linear(timer, 0.5f, 2 - 0.5f, duration - 0.3f));

        // traverse all boxes at radius away from origin
        if (count == 0)
            return;

        for (int x = origin.column - count; x <= origin.column + count; ++x) {
            for (int y = origin.row - count; y <= origin.row + count; ++y) {
                GridCell cell = new GridCell(x, y);
                if (x == origin.column && y == origin.row)
                    continue;

                // Cells outside the width by height board are skipped, so rings near an edge are
                // partial.
                if (x < 0 || x >= width || y < 0 || y >= height)
                    continue;

                // Only cells whose column or row distance equals count lie on the ring's border;
                // with origin (2,2) and count 1 that is the 8 cells of 1..3 by 1..3, and with
                // count 2 the 16 border cells of 0..4 by 0..4.
                if (Math.abs(origin.column - x) == count || Math.abs(origin.row - y) == count) {
                    // The same ring is scanned on many frames, so visited makes each cell clear
                    // only once.
                    if (!visited.containsPoint(cell)) {
                        visited.add(cell);

                        board.clearCell(cell, true);
                    }
                }
            }
        }
    }

    public RippleWave(ScreenManager game, GameScreen board, TextureAtlas atlas, String region, GridCell origin, int width, int height) {
        this.game = game;
        this.board = board;
        this.origin = origin;
        this.width = width;
        this.height = height;

        this.visited = new PointList();

        // Centre of the origin cell ((column + 0.5) * cellSize past boardOrigin), shifted by the
        // fixed offsets 160 and 195.
        int cx = (int)(GameScreen.boardOrigin.x + (origin.column + 0.5f) * board.cellSize - 160);
        int cy = (int)(GameScreen.boardOrigin.y + (origin.row + 0.5f) * board.cellSize - 195);

        // set positions of this wave
        frames = atlas.createSprites(region);
        for (int i = 0; i < frames.size; ++i) {
            Sprite frame = frames.get(i);
            frame.setPosition(cx, cy);
        }

        // Frames share the 0.8 s run evenly; with 8 frames each lasts 0.1 s. With no frames the
        // quotient is infinite, so the frame loop never advances and nothing is drawn.
        frameDuration = (float)(duration / frames.size);
    }
}
