/*
 * Listens for move events on the level-complete screen and raises the scene's bestScore to its
 * score whenever the score is higher.
 */
package com.galravo.fruitsplash;

class ScrollTracker implements BoardController.MoveListener {
	final LevelCompleteScreen scene;
	
	ScrollTracker(LevelCompleteScreen scene) {
		this.scene = scene;
	}

    @Override
    public void onMove(float deltaX, float deltaY) {
        if (scene.score > scene.bestScore) {
        	scene.bestScore = scene.score;
        }
    }
}
