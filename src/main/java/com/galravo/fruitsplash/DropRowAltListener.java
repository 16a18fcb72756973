/*
 * Takes six coins from the given LevelDialog on every move event and ignores the reported
 * coordinates.
 */
package com.galravo.fruitsplash;

class DropRowAltListener implements BoardController.MoveListener {
    final LevelDialog board;

    DropRowAltListener(LevelDialog board) {
        this.board = board;
    }

    @Override
    public void onMove(float x, float y) {
        LevelDialog target = this.board;
        target.coins -= 6;
    }
}
