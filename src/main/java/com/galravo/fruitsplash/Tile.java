/*
 * Holds one board cell's state: its kind, bonus, cover, lock and animation data. Level codes
 * become kinds through kindFromCode, and both the constructor and reset derive monsterLevel and
 * lockLevel from the kind. They store locker2 as locker with lockLevel 2, so getKind never returns
 * locker2 for a constructed or reset tile. applyModifier, setSwapCount and setCoverLevel then
 * layer extra lock and cover state on top.
 */
package com.galravo.fruitsplash;

import java.util.Arrays;
import java.util.List;

public class Tile
{
    public enum TileKind
    {
        sqEmpty,
		Type1, Type2, Type3, Type4, Type5, Type6,
        monster3,fall2, fall1, monster1,monster2, icon_poulpe2, Hole,locker,locker2,box2
    };

    public enum BonusType
    {
        None, Time, ThunderV, ThunderH, Thunder, Explosion
    };

    public enum CoverType
    {
        None, icon_ice, ground, brick,larva
    };

    private static List<TileKind> playableKinds = Arrays.asList(
        TileKind.Type1, TileKind.Type2, TileKind.Type3, TileKind.Type4, TileKind.Type5,TileKind.Type6
    );

    public static TileKind kindFromCode(int code)
    {
        switch (code)
        {
            // Codes outside the listed cases, such as 11, a negative code or one above 17, fall
            // through to sqEmpty, and so does 16.
            default:
            case 0: return TileKind.sqEmpty;
			case 1: return TileKind.Type1;
			case 2: return TileKind.Type2;
			case 3: return TileKind.Type3;
			case 4: return TileKind.Type4;
			case 5: return TileKind.Type5;
			case 6: return TileKind.Type6;
			case 7: return TileKind.monster3;
			case 8: return TileKind.fall2;
			case 9: return TileKind.fall1;
			case 10: return TileKind.monster1;
			case 12: return TileKind.monster2;
			case 13:   return TileKind.Hole;
			case 14:   return TileKind.locker;
			case 15:  return TileKind.box2;
			case 16: return TileKind.sqEmpty;
			case 17: return TileKind.locker2;
        }
    }

    public boolean matched = false;
    public boolean selected;
    public int row, column;
    public double stateTime;
	public int bounceCount = 0;
	public double fallVelocity = 0;
	public double bounceFactor = 0.2f;
	public int swapCount = 0;
	public int hitCount = 0;
	private TileKind kind;	
	public boolean locked, frozen;
	
	public BonusType bonus;
    public int strength;
    public int depth;
	
	public CoverType cover;
	public int coverLevel;		
	public int lockLevel, lockStage, modifier;
	public LightningEffect item;
	public TweenActor animation;
	public boolean exploding;
	public int pointsValue;
	public boolean hidden;
	public int frames;
	public boolean dropped;
	public int monsterLevel;
	public double fallTimer;
	
    public Tile(TileKind kind)
    {
        this.kind = kind;
		locked = false;
		bonus = BonusType.None;
		strength = 1;
		cover = CoverType.None;
		coverLevel = 0;
		lockLevel = 0;
		lockStage = 0;
		modifier = 0;
		item = null;
		animation = null;
		exploding = false;
		pointsValue = 0;
		hidden = false;
		frozen = false;
		fallVelocity = 0;
		frames = 0;
		dropped = false;
		monsterLevel = 0;
		
		// monster1 gets monsterLevel 2 and monster3 gets 3, both with one lock; monster2 gets
		// level 2 and no lock.
		if (this.kind == TileKind.monster1 || this.kind == TileKind.monster3) {
			monsterLevel = 2;
			lockLevel = 1;
			if(this.kind == TileKind.monster3) {
				monsterLevel = 3;
			}
		}
		if (this.kind == TileKind.monster2) {
			monsterLevel = 2;
		}
		if (this.kind == TileKind.locker) {
			lockLevel = 1;
		}
		// A two-lock locker is stored as a plain locker with lock level 2.
		else if (this.kind == TileKind.locker2) {
			this.kind = TileKind.locker;
			lockLevel = 2;
		}
    }

    public boolean sameKindAs(Tile otherTile)
    {
        // Because locker2 is folded into locker, a two-lock locker counts as the same kind as a
        // one-lock locker.
        return (otherTile.kind == kind);
    }

    public TileKind getKind()
    {
        return kind;
    }

	/**
	 * For mod 1 to 8, lockLevel becomes 1, lockStage equals mod / 3 and modifier equals mod % 3,
	 * but each field is written only when that value is nonzero. For example, mod 7 gives stage 2
	 * and modifier 1, while mod 3 sets stage 1 and leaves modifier as it was. Mod 0 clears only
	 * lockLevel, and other values change nothing.
	 */
	public void applyModifier(int mod) {
		switch (mod) {
		case 0:
			lockLevel = 0;
			break;
		case 1:
			lockLevel = 1;
			modifier = 1;
			break;
		case 2:
			lockLevel = 1;
			modifier = 2;
			break;
		case 3:
			lockLevel = 1;
			lockStage = 1;
			break;
		case 4:
			lockLevel = 1;
			lockStage = 1;
			modifier = 1;
			break;
		case 5:
			lockLevel = 1;
			lockStage = 1;
			modifier = 2;
			break;
		case 6:
			lockLevel = 1;
			lockStage = 2;
			break;
		case 7:
			lockLevel = 1;
			lockStage = 2;
			modifier = 1;
			break;
		case 8:
			lockLevel = 1;
			lockStage = 2;
			modifier = 2;
			break;
		}
	}
	
    public boolean isKind(TileKind typetoCheck)
    {
        return (typetoCheck == kind);
    }

    public void reset(TileKind newKind)
    {
        // Only kind, strength, hitCount, the lock fields, dropped, monsterLevel and stateTime are
        // reset; bonus, cover, locked, frozen and animation state carry over.
        kind = newKind; strength = 1;
		hitCount=0;
		
		lockLevel = 0;
		modifier = 0;
		lockStage = 0;
		dropped = false;
		monsterLevel = 0;
		
		if (this.kind == TileKind.monster1 || this.kind == TileKind.monster3) {
			monsterLevel = 2;
			lockLevel = 1;
			if(this.kind == TileKind.monster3) {
				monsterLevel = 3;
			}
		}
		if (this.kind == TileKind.monster2) {
			monsterLevel = 2;
		}
		if (this.kind == TileKind.locker) {
			lockLevel = 1;
		}
		else if (this.kind == TileKind.locker2) {
			this.kind = TileKind.locker;
			lockLevel = 2;
		}
		
		stateTime = 0;
    }

	public void setSwapCount(int swaps) {
		swapCount = swaps;
		// Zero or negative counts leave lockLevel unchanged.
		if (swapCount > 0) {
			lockLevel = 1;
		}
	}

    public String kindName()
    {
        return kind.toString();
    }
	
	public boolean isFalling()
	{
		return kind == TileKind.fall1 || kind == TileKind.fall2;
	}
	
	public void setCoverLevel(int level)
	{
		// Levels 1 and 2 give an ice cover at that level, and values other than 0, 1 or 2 leave
		// the cover untouched.
		switch(level)
		{
			case 0:
				cover = CoverType.None;
				coverLevel = 0;
				break;
				
			case 1:
				cover = CoverType.icon_ice;
				coverLevel = 1;
				break;
				
			case 2:
				cover = CoverType.icon_ice;
				coverLevel = 2;
				break;
		}
	}

    public boolean isEmpty()
    {
        return kind == TileKind.sqEmpty;
    }}
