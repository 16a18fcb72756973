/*
 * A board effect that plays an atlas animation along one row or column and clears the cells a
 * sweep passes over. The constructor builds the sprites and places them either rotated along the
 * origin's row or centred over its column. Each update call advances the elapsed time, steps
 * through the frames, and draws the current one. For the first 0.5 of elapsed time it also moves
 * two points outward from the origin in opposite directions, clearing each cell once. isDone
 * reports completion once elapsed passes speed, and a negative value set through setElapsed delays
 * the whole effect.
 */
package com.galravo.fruitsplash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class SpriteSequence implements BoardController.Effect {
	private float accumulator = 0;
	private float frameDuration;
	private int frameIndex = 0;
	private GridCell origin;
	private Boolean horizontal;
	private int length;
	private int height;
	/**
	 * Total animation time: the frames share it equally, and isDone compares elapsed with it.
	 */
	public double speed = 0.6f;
	public double elapsed = 0D;
	private int frameWidth = 0;
	private int frameHeight = 0;
	private Array<Sprite> frames;
	/**
	 * Cells already handled by the sweep, so each one is cleared at most once.
	 */
	private PointList placedCells = new PointList();
	private ScreenManager game;
	private GameScreen board;
	
	public SpriteSequence(ScreenManager game, GameScreen board, TextureAtlas atlas,
			             String animation, GridCell origin, int length, int height, boolean horizontal) {
		this.game = game;
		this.board = board;
		this.origin = origin;
		this.length = length;
		this.height = height;
		this.horizontal = horizontal;
		// The origin is marked up front, so the sweep never clears the origin cell itself.
		placedCells.add(origin);
		
		
		frames = atlas.createSprites(animation);
		
		if (frames.size > 0){
			// frameWidth receives the first sprite's height and frameHeight its width, which is
			// how the vertical placement below uses frameHeight.
			frameWidth = (int) frames.get(0).getHeight();
			frameHeight = (int) frames.get(0).getWidth();
		}
		
		for (int i = 0; i < frames.size; i++) {
			if (horizontal) {
				// Placed at the board's left x, with y at (origin.row + 1.1) cell sizes above the
				// board origin.
				frames.get(i).setPosition((int) GameScreen.boardOrigin.x, (int)(GameScreen.boardOrigin.y + (origin.row + 1.1D) * board.cellSize));
				frames.get(i).setOrigin(0, 0);
				// Rotating about the corner set at (0, 0) lays the strip along the row, starting
				// at the board's left edge.
				frames.get(i).setRotation(-90);
			} else {
				// The sprite is centred over the column; for example, with column 2, a cell size
				// of 80 and frameHeight 40, x is boardOrigin.x + 200 - 20 = boardOrigin.x + 180.
				frames.get(i).setPosition((int)(GameScreen.boardOrigin.x + (origin.column + 0.5D) * board.cellSize - frameHeight / 2), (int)GameScreen.boardOrigin.y);
			}
		}
		
		// With 6 frames each one lasts 0.1; with no frames the division gives infinity, so the
		// frame loop never advances and nothing is drawn.
		frameDuration = (float)(speed / frames.size);
	}
	

	@Override
	public void update() {
		SpriteBatch batch = game.getBatch();
		elapsed += Gdx.graphics.getDeltaTime();
		
		// A negative elapsed time, set through setElapsed, holds back both the animation and the
		// sweep until it climbs past zero.
		if (elapsed < 0D) {
			return;
		}
		
		// The frame clock starts only once the delay is over, so the animation and the sweep begin
		// together.
		accumulator += Gdx.graphics.getDeltaTime();

		// A long frame skips several sprites: a delta of 0.25 with 0.1 frames advances two frames
		// and leaves 0.05 over.
		while (accumulator > frameDuration) {
			accumulator -= frameDuration;
			frameIndex++;
		}
		
		// Past the last frame nothing is drawn, though the effect keeps running until isDone.
		if (frameIndex < frames.size) {
			frames.get(frameIndex).draw(batch);
		}
		
		// The sweep ends at 0.5, before the animation's 0.6, so every cell it reaches is cleared
		// while the sprite is still showing.
		if (elapsed <= 0.5D) {
	    	if (horizontal) {
	    		
	    		// The change length - 1 - origin.column sends this sweep toward the last column, and
	    		// -origin.column sends the other toward column 0.
	    		int x = MathUtils.round(Easing.linear(elapsed, origin.column, (length - 1 - origin.column), 0.5D));
	    		GridCell location = new GridCell(x, origin.row);
	    		// The rounded position often repeats across frames, and placedCells stops the same
	    		// cell from being cleared twice.
	    		if (!placedCells.containsPoint(location)) {
	    			placedCells.add(location);
	    			board.clearCell(location, true);
	    		}
	    		x = MathUtils.round(Easing.linear(elapsed, origin.column, -origin.column, 0.5D));
	    		location = new GridCell(x, origin.row);
	    		if (!placedCells.containsPoint(location)) {
	    			placedCells.add(location);
	    			board.clearCell(location, true);
	    		}
	    	} else {
	    		// The change height - 1 - origin.row carries this point to the last row; for
	    		// example, from row 3 with height 9 the change is 5, ending at row 8.
	    		int y = MathUtils.round(Easing.linear(elapsed, origin.row, (height - 1 - origin.row), 0.5D));
	    		GridCell location = new GridCell(origin.column, y);
	    		if (!placedCells.containsPoint(location)) {
	    			placedCells.add(location);
	    			board.clearCell(location, true);
	    		}
	    		// The change -origin.row carries the second point up to row 0.
	    		y = MathUtils.round(Easing.linear(elapsed, origin.row, -origin.row, 0.5D));
	    		location = new GridCell(origin.column, y);
	    		if (!placedCells.containsPoint(location)) {
	    			placedCells.add(location);
	    			board.clearCell(location, true);
	    		}
	    	}
		}

	}
	

	@Override
	public boolean isDone() {
		// Done once elapsed exceeds speed, which is 0.6 unless it is changed from outside.
		return elapsed > speed;
	}
	

	public void setElapsed(float time) {
		elapsed = time;
	}
}
