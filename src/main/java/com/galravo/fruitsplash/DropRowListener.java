/*
 * On each move event, lowers the given LevelDialog's coins by six; x and y are not used.
 */
package com.galravo.fruitsplash;

class DropRowListener implements BoardController.MoveListener {
    final LevelDialog board;

    DropRowListener(LevelDialog board) {
        this.board = board;
    }

    @Override
    public void onMove(float x, float y) {
        LevelDialog target = this.board;
        target.coins -= 6;
    }
}
