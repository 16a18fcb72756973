/*
 * Plays a sprite animation made from all atlas regions that share one name, placed at a given
 * position. update adds frame delta time, moves through frames and draws the current one. Each
 * wrap from the last frame back to the first uses up one loop, and isDone turns true when none
 * remain. The first constructor starts with 999999 loops. The second takes a loop count and maps
 * the thunder and boom names to a thunderType, which sets the rotation and offset of every frame.
 * setPosition, setSize and placeAt change every frame alike.
 */
package com.galravo.fruitsplash;


import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import java.util.List;

public class LightningEffect implements BoardController.Effect {
    private ScreenManager game;
    private float posX;
    private float posY;
    public GridCell startPoint;
    public GridCell endPoint;
    private Array<Sprite> frames;
    private int frameIndex = 0;
    /**
     * Seconds each frame stays on screen.
     */
    private float frameDuration;
    /**
     * When non-null, each frame change loads the duration for the frame just reached.
     */
    private List<Float> frameDurations;
    private float accumulatedTime = 0.0F;
    private int remainingLoops;
    /**
     * Total seconds since creation. update only adds to it and never subtracts the frame steps.
     */
    public double elapsedTime;
    /**
     * Stays 0 unless the loop-count constructor recognizes one of its special names.
     */
    public int thunderType = 0;
    public int flashCount = 0;
    private BoardController.MoveListener moveListener = null;

    public LightningEffect(ScreenManager game, TextureAtlas atlas, String regionName, int x, int y, float frameDuration) {
        this.game = game;
        this.posX = x;
        this.posY = y;
        this.frames = atlas.createSprites(regionName);

        for(int i = 0; i < this.frames.size; ++i) {
            this.frames.get(i).setPosition(this.posX, this.posY);
        }

        this.frameDuration = frameDuration;
        this.remainingLoops = 999999;
    }

    @Override
    public void update() {
        SpriteBatch batch = this.game.getBatch();
        this.accumulatedTime += Gdx.graphics.getDeltaTime();
        this.elapsedTime += Gdx.graphics.getDeltaTime();

        // The loop can step several frames in one update. For example, with frameDuration 0.05 and
        // 0.12 seconds accumulated, it advances two frames and keeps 0.02.
        while (this.accumulatedTime > this.frameDuration) {
            this.accumulatedTime -= this.frameDuration;
            ++this.frameIndex;
            if (this.frameIndex >= this.frames.size) {
                this.frameIndex = 0;
                --this.remainingLoops;
                // When the last loop runs out, update returns before drawing, so nothing is drawn
                // on that frame.
                if (this.remainingLoops <= 0) {
                    return;
                }
            }

            if (this.frameDurations != null) {
                this.frameDuration = this.frameDurations.get(this.frameIndex);
            }
        }

        this.frames.get(this.frameIndex).draw(batch);
    }

    @Override
    public boolean isDone() {
        return this.remainingLoops <= 0;
    }

    /**
     * Returns the first frame's width and height, cut to int, as the two GridCell constructor
     * arguments.
     */
    public GridCell getSize() {
        return new GridCell((int)this.frames.get(0).getWidth(), (int)this.frames.get(0).getHeight());
    }

    /**
     * Moves every frame to (x, y), which also drops any thunder offset set by the second
     * constructor.
     */
    public void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;

        for(int i = 0; i < this.frames.size; ++i) {
            this.frames.get(i).setPosition(this.posX, this.posY);
        }

    }

    public LightningEffect(ScreenManager game, TextureAtlas atlas, String regionName, int x, int y, float frameDuration, int loops) {
        this.game = game;
        this.posX = x;
        this.posY = y;
        // the thunder variants share one animation and differ only in rotation and offset
        if (regionName.equals("thunder1")) {
            this.thunderType = 3;
            regionName = "thunder";
        } else if (regionName.equals("thunder2")) {
            this.thunderType = 13;
            regionName = "thunder";
        } else if (regionName.equals("boom")) {
            this.thunderType = 4;
        } else if (regionName.equals("thunderH1")) {
            this.thunderType = 2;
            regionName = "thunder";
        } else if (regionName.equals("thunderH2")) {
            this.thunderType = 12;
            regionName = "thunder";
        }

        // Sprites are built after the name mapping, so all four thunder variants load the regions
        // named "thunder".
        this.frames = atlas.createSprites(regionName);

        // Types 2 and 12 rotate by +90 and -90 degrees and shift x right or left by the absolute
        // value of getHeight(). Type 3 rotates 180 degrees and shifts y up. Type 13 has no rotation and
        // shifts y down. "boom" (type 4) is placed unchanged.
        for(int i = 0; i < this.frames.size; ++i) {
            if (this.thunderType == 2) {
                this.frames.get(i).setOrigin(55.0F, 0.0F);
                this.frames.get(i).setRotation(90.0F);
                // The offset is the frame's height. For example, with height 200 and posX 100, the
                // frame is placed at x 300; type 12 would place it at x -100.
                this.frames.get(i).setPosition(this.posX + Math.abs(this.frames.get(i).getHeight()), this.posY);
            } else if (this.thunderType == 12) {
                this.frames.get(i).setOrigin(55.0F, 0.0F);
                this.frames.get(i).setRotation(-90.0F);
                this.frames.get(i).setPosition(this.posX - Math.abs(this.frames.get(i).getHeight()), this.posY);
            } else if (this.thunderType == 3) {
                this.frames.get(i).setOrigin(55.0F, 0.0F);
                this.frames.get(i).setRotation(180.0F);
                this.frames.get(i).setPosition(this.posX, this.posY + Math.abs(this.frames.get(i).getHeight()));
            } else if (this.thunderType == 13) {
                this.frames.get(i).setOrigin(55.0F, 0.0F);
                this.frames.get(i).setPosition(this.posX, this.posY - Math.abs(this.frames.get(i).getHeight()));
            } else {
                this.frames.get(i).setPosition(this.posX, this.posY);
            }
        }

        this.frameDuration = frameDuration;
        // With loops of 1, isDone turns true on the first wrap back to frame 0.
        this.remainingLoops = loops;
    }

    /**
     * Resizes every frame; origin, rotation and position are left as they are.
     */
    public void setSize(int width, int height) {
        for(int i = 0; i < this.frames.size; ++i) {
            this.frames.get(i).setSize(width, height);
        }

    }

    /**
     * Uses the cell's column and row as the origin x and y of every frame, then rotates about that
     * origin; positions do not change.
     */
    public void placeAt(GridCell cell, float rotation) {
        for(int i = 0; i < this.frames.size; ++i) {
            this.frames.get(i).setOrigin(cell.column, cell.row);
            this.frames.get(i).setRotation(rotation);
        }

    }
}
