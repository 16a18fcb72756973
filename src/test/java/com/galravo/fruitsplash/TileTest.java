/*
 * Unit-tests Tile without an Android runner. It covers how level-file codes map to tile kinds, the
 * lock and monster levels those kinds carry, and how modifiers, cover levels and swap counts set a
 * tile's lock fields.
 */
package com.galravo.fruitsplash;

import static org.junit.Assert.assertEquals;

import com.galravo.fruitsplash.Tile.CoverType;
import com.galravo.fruitsplash.Tile.TileKind;

import org.junit.Test;

public class TileTest {
    @Test
    public void codesMapToKindsWithTheirLocks() {
        assertEquals(TileKind.sqEmpty, Tile.kindFromCode(11));
        assertEquals(TileKind.sqEmpty, Tile.kindFromCode(16));
        assertEquals(TileKind.sqEmpty, Tile.kindFromCode(-3));
        assertEquals(TileKind.box2, Tile.kindFromCode(15));

        Tile locker = new Tile(Tile.kindFromCode(17));
        assertEquals(TileKind.locker, locker.getKind());
        assertEquals(2, locker.lockLevel);
        Tile monster = new Tile(Tile.kindFromCode(7));
        assertEquals(3, monster.monsterLevel);
        assertEquals(1, monster.lockLevel);
        // reset changes the kind and recomputes both monster and lock level from the new kind.
        monster.reset(TileKind.monster2);
        assertEquals(2, monster.monsterLevel);
        assertEquals("monster2 moves with gravity", 0, monster.lockLevel);
    }

    @Test
    public void modifiersCoversAndCounters() {
        Tile tile = new Tile(TileKind.Type1);
        tile.applyModifier(5);
        assertEquals(1, tile.lockLevel);
        assertEquals(1, tile.lockStage);
        assertEquals(2, tile.modifier);
        tile.applyModifier(0);
        assertEquals(0, tile.lockLevel);
        assertEquals("code 0 keeps the modifier", 2, tile.modifier);
        // Code 9 does not lock the tile.
        tile.applyModifier(9);
        assertEquals(0, tile.lockLevel);

        tile.setCoverLevel(2);
        assertEquals(CoverType.icon_ice, tile.cover);
        tile.setCoverLevel(3);
        assertEquals(2, tile.coverLevel);

        // A nonzero swap count locks the tile. A count of 0 sets no lock, which is why lockLevel
        // is cleared by hand before that check.
        tile.setSwapCount(4);
        assertEquals(1, tile.lockLevel);
        tile.lockLevel = 0;
        tile.setSwapCount(0);
        assertEquals(0, tile.lockLevel);
    }
}
