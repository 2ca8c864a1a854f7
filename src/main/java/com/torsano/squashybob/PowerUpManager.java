/*
 * Lays out and updates one panel made of numbered slots: the panel, a title, a touch button (slot
 * 2), slots 3 to 6, and up to four level markers (slots 7 to 10). Each slot k has a normalized
 * texture rectangle in srcX/srcY/srcW/srcH, set through setSource, and a pixel size in
 * drawWidths/drawHeights, set by computeSize. Screen x and y values sit in positions, and the code
 * reads slot 2 at positions[4] and [5]. The second constructor sizes the arrays from the level,
 * loads per-type level values and slot 5 rectangles, then calls layoutItems and layoutForLevel.
 * After that, advanceStep, updatePhase and the setup methods change phase and stepCount, and
 * onTouchDown/onTouchUp hit-test slot 2 and report the type.
 */
package com.torsano.squashybob;

import android.annotation.SuppressLint;
import android.util.SparseArray;

public class PowerUpManager {
	
	/**
	 * Slot 2's source is one 0.125-wide column of its texture, and these two constants are used as
	 * that column's x. So 0.125 picks the second column and 0.0 the first.
	 */
	private static final float DEFAULT_TEXTURE_ALPHA = 0.125f;
	private static final float FALLBACK_TEXTURE_ALPHA = 0.0f;

	/**
	 * The first sixteen constants each have a case in the constructor and in layoutItems. The last
	 * eight match neither, so slots 1, 3, 4 and 5 keep all-zero sources and computeSize gives
	 * slots 3, 4 and 5 zero size.
	 */
	public static enum PowerUpType {
		SlowDown, Magnet, MagnetDistance, Shield, Multiplier, Smash,
		SmashScore, CoinOverallFrequency, DoubleCoins, TripleCoins, CandyUp,
		CandyFreq, DoubleCoinFrequency, TripleCoinFrequency, MultiplierType,
		PowerUpFrequency, OriginalBob, EmotiBob, Bobette, BobCat, PiggyBob,
		PandaBob, DoggyBob, AlienBob
	}

	/**
	 * Key into the ScaleTables tables for slot 4's rectangle. It starts as the first argument of
	 * setLevelValues and is later replaced by levelValues entries.
	 */
	protected int selected;
	/**
	 * Set to 1 through 5 by the setup methods. updatePhase only acts on 1, 2 and 3.
	 */
	int phase;
	/**
	 * Number of steps. Markers occupy slots 7 to 6+level, and the layout arrays have level+1
	 * entries.
	 */
	int level;
	int maxStep;
	int minStep;
	int spacing;
	/**
	 * Copied from level by setupPhaseOne, setupPhaseTwo and updateLayout.
	 */
	int lastLevel;
	/**
	 * Steps taken so far, from 0 up to level. Only advanceStep raises it, and markers 7 to
	 * 6+stepCount show the completed frame.
	 */
	int stepCount;
	/**
	 * Tags slot 2's current frame: 1 goes with x 0.25, 3 with 0.5, 4 with 0.625 and 5 with 0.75.
	 * The touch handlers use it to choose the pressed and released frames.
	 */
	int lane;
	float defaultAlpha;
	float fallbackAlpha;
	/**
	 * Pixel size per slot. Length is capacity/30, so slot indices above that length do not exist.
	 */
	int[] drawWidths;
	int[] drawHeights;
	/**
	 * Normalized texture rectangle per slot, one entry per draw slot.
	 */
	float[] srcX;
	float[] srcW;
	float[] srcY;
	float[] srcH;
	/**
	 * Screen coordinates with length capacity/15, two per slot. Index 0 is the panel's left edge,
	 * 8 is slot 4's x, 10 is slot 5's x and 12 is slot 6's x.
	 */
	int[] positions;
	float[] scales;
	/**
	 * Set by a hit in onTouchDown. onTouchUp clears it on every release.
	 */
	boolean touchHeld;
	GameWorld game;
	PowerUpType type;
	/**
	 * Slot 5 rectangles per step, indexed 1 to level. Index 0 is never written here, so
	 * updateLayout reads zeros from it when level is 0.
	 */
	float[] layoutW;
	float[] layoutH;
	float[] layoutX;
	float[] layoutY;
	int[] rowOffsets;
	int[] colOffsets;
	/**
	 * Either 240, or 210 plus 30 per level. initArrays divides it by 30 for the draw-slot count
	 * and by 15 for the positions length.
	 */
	int capacity;
	/**
	 * Holds keys 1..n written by setLevelValues. SparseArray.get returns null for a missing key,
	 * and unboxing that null into selected throws.
	 */
	@SuppressLint("UseSparseArrays")
	SparseArray<Integer> levelValues = new SparseArray<Integer>();

	/**
	 * Shared layout with capacity 240, giving 8 draw slots (0 to 7), 16 positions and a single
	 * layout entry. type stays null.
	 */
	public PowerUpManager(GameWorld game) {
		this.touchHeld = false;
		this.game = game;
		this.capacity = 240;
		this.initArrays(0);
		// Slot 7 gets the same size as slot 1 here, set directly rather than through computeSize.
		this.drawWidths[7] = game.horizontalMargin;
		this.drawHeights[7] = (int) (game.viewHeight * 0.0718344155844156);
	}

	/**
	 * Level L gives capacity 210+30L, so 7+L draw slots and 14+2L positions. For example, level 3
	 * gives 300, 10 slots (indices 0 to 9) and 20 positions.
	 */
	public PowerUpManager(GameWorld game, PowerUpType type, int level) {
		this.touchHeld = false;
		this.game = game;
		this.type = type;
		this.capacity = 210;
		this.capacity += (30 * level);
		this.initArrays(level);
		// Each case writes layout entries up to index 2, 3 or 4. level must be at least that
		// index, or the write goes past the level+1-sized arrays.
		switch (type) {
		case Shield:
			// This makes selected 300 and levelValues {1:600, 2:1000}. Only two steps have values,
			// so advanceStep can look up keys 2 at most.
			this.setLevelValues(300, 600, 1000);
			this.layoutX[1] = 0.8598632812500000000000000000f;
			this.layoutY[1] = 0.0922851562500000000000000000f;
			this.layoutW[1] = 0.1308593750000000000000000000f;
			this.layoutH[1] = 0.0463867187500000000000000000f;

			this.layoutX[2] = 0.8339843750000000000000000000f;
			this.layoutY[2] = 0.1850585937500000000000000000f;
			this.layoutW[2] = 0.1308593750000000000000000000f;
			this.layoutH[2] = 0.0463867187500000000000000000f;
			break;
		case Magnet:
		case Multiplier:
		case Smash:
			// Three types share one case: selected 300 and levelValues {1:450, 2:700, 3:1000}.
			this.setLevelValues(300, 450, 700, 1000);
			this.layoutX[1] = 0.0000000000000000000000000000f;
			this.layoutY[1] = 0.1855468750000000000000000000f;
			this.layoutW[1] = 0.20556640625f;
			this.layoutH[1] = 0.0463867187500000000000000000f;

			this.layoutX[2] = 0.2070312500000000000000000000f;
			this.layoutY[2] = 0.1865234375000000000000000000f;
			this.layoutW[2] = 0.2050781250000000000000000000f;
			this.layoutH[2] = 0.0463867187500000000000000000f;

			this.layoutX[3] = 0.4135742187500000000000000000f;
			this.layoutY[3] = 0.1855468750000000000000000000f;
			this.layoutW[3] = 0.2050781250000000000000000000f;
			this.layoutH[3] = 0.0463867187500000000000000000f;
			break;
		case SlowDown:
			this.setLevelValues(100, 250, 400, 600);
			this.layoutX[1] = 0.0000000000000000000000000000f;
			this.layoutY[1] = 0.1855468750000000000000000000f;
			this.layoutW[1] = 0.20556640625f;
			this.layoutH[1] = 0.0463867187500000000000000000f;

			this.layoutX[2] = 0.2070312500000000000000000000f;
			this.layoutY[2] = 0.1865234375000000000000000000f;
			this.layoutW[2] = 0.2050781250000000000000000000f;
			this.layoutH[2] = 0.0463867187500000000000000000f;

			this.layoutX[3] = 0.4135742187500000000000000000f;
			this.layoutY[3] = 0.1855468750000000000000000000f;
			this.layoutW[3] = 0.2050781250000000000000000000f;
			this.layoutH[3] = 0.0463867187500000000000000000f;
			break;
		case SmashScore: // 0,600,850,1200
			this.setLevelValues(0, 600, 850, 1200);
			this.layoutX[1] = 0.7441406250000000000000000000f;
			this.layoutY[1] = 0.2358398437500000000000000000f;
			this.layoutW[1] = 0.18261718750f;
			this.layoutH[1] = 0.0502929687500000000000000000f;

			this.layoutX[2] = 0.0004882812500000000000000000f;
			this.layoutY[2] = 0.2861328125000000000000000000f;
			this.layoutW[2] = 0.18261718750f;
			this.layoutH[2] = 0.0502929687500000000000000000f;

			this.layoutX[3] = 0.5600585937500000000000000000f;
			this.layoutY[3] = 0.2358398437500000000000000000f;
			this.layoutW[3] = 0.18261718750f;
			this.layoutH[3] = 0.0502929687500000000000000000f;
			// level is set before setupPhaseTwo because that method copies it into lastLevel and
			// reads levelValues key 1. Here that key gives 600, which replaces the initial 0 in
			// selected.
			this.level = level;
			this.setupPhaseTwo();
			break;
		case CoinOverallFrequency: // 0,250,300,350,400
			// Five values give keys 1 to 4 and write layout index 4, so this type needs level 4.
			this.setLevelValues(0, 250, 300, 350, 400);
			this.layoutX[1] = 0.2543945312500000000000000000f;
			this.layoutY[1] = 0.0903320312500000000000000000f;
			this.layoutW[1] = 0.2080078125000000000000000000f;
			this.layoutH[1] = 0.0507812500000000000000000000f;

			this.layoutX[2] = 0.2543945312500000000000000000f;
			this.layoutY[2] = 0.0903320312500000000000000000f;
			this.layoutW[2] = 0.2080078125000000000000000000f;
			this.layoutH[2] = 0.0507812500000000000000000000f;

			this.layoutX[3] = 0.2543945312500000000000000000f;
			this.layoutY[3] = 0.0903320312500000000000000000f;
			this.layoutW[3] = 0.2080078125000000000000000000f;
			this.layoutH[3] = 0.0507812500000000000000000000f;

			this.layoutX[4] = 0.2543945312500000000000000000f;
			this.layoutY[4] = 0.0903320312500000000000000000f;
			this.layoutW[4] = 0.2080078125000000000000000000f;
			this.layoutH[4] = 0.0507812500000000000000000000f;
			this.level = level;
			this.setupPhaseTwo();
			break;
		case DoubleCoins: // 450,500,550,600
			this.setLevelValues(450, 500, 550, 600);
			this.layoutX[1] = 0.6635742187500000000000000000f;
			this.layoutY[1] = 0.0922851562500000000000000000f;
			this.layoutW[1] = 0.191894531250f;
			this.layoutH[1] = 0.0502929687500000000000000000f;

			this.layoutX[2] = 0.0004882812500000000000000000f;
			this.layoutY[2] = 0.2343750000000000000000000000f;
			this.layoutW[2] = 0.191894531250f;
			this.layoutH[2] = 0.0502929687500000000000000000f;

			this.layoutX[3] = 0.1938476562500000000000000000f;
			this.layoutY[3] = 0.2343750000000000000000000000f;
			this.layoutW[3] = 0.191894531250f;
			this.layoutH[3] = 0.0502929687500000000000000000f;
			break;
		case TripleCoins: // 650,700,750,800
			this.setLevelValues(650, 700, 750, 800);
			this.layoutX[1] = 0.6635742187500000000000000000f;
			this.layoutY[1] = 0.0922851562500000000000000000f;
			this.layoutW[1] = 0.191894531250f;
			this.layoutH[1] = 0.0502929687500000000000000000f;

			this.layoutX[2] = 0.0004882812500000000000000000f;
			this.layoutY[2] = 0.2343750000000000000000000000f;
			this.layoutW[2] = 0.191894531250f;
			this.layoutH[2] = 0.0502929687500000000000000000f;

			this.layoutX[3] = 0.1938476562500000000000000000f;
			this.layoutY[3] = 0.2343750000000000000000000000f;
			this.layoutW[3] = 0.191894531250f;
			this.layoutH[3] = 0.0502929687500000000000000000f;
			break;
		case DoubleCoinFrequency: // 0,500,550,600
			this.setLevelValues(0, 500, 550, 600);
			this.layoutX[1] = 0.6196289062500000000000000000f;
			this.layoutY[1] = 0.1840820312500000000000000000f;
			this.layoutW[1] = 0.20849609375f;
			this.layoutH[1] = 0.0507812500000000000000000000f;

			this.layoutX[2] = 0.6196289062500000000000000000f;
			this.layoutY[2] = 0.1840820312500000000000000000f;
			this.layoutW[2] = 0.20849609375f;
			this.layoutH[2] = 0.0507812500000000000000000000f;

			this.layoutX[3] = 0.6196289062500000000000000000f;
			this.layoutY[3] = 0.1840820312500000000000000000f;
			this.layoutW[3] = 0.20849609375f;
			this.layoutH[3] = 0.0507812500000000000000000000f;
			this.level = level;
			this.setupPhaseTwo();
			break;
		case TripleCoinFrequency: // 0,700,750,800
			this.setLevelValues(0, 700, 750, 800);
			this.layoutX[1] = 0.6196289062500000000000000000f;
			this.layoutY[1] = 0.1840820312500000000000000000f;
			this.layoutW[1] = 0.20849609375f;
			this.layoutH[1] = 0.0507812500000000000000000000f;

			this.layoutX[2] = 0.6196289062500000000000000000f;
			this.layoutY[2] = 0.1840820312500000000000000000f;
			this.layoutW[2] = 0.20849609375f;
			this.layoutH[2] = 0.0507812500000000000000000000f;

			this.layoutX[3] = 0.6196289062500000000000000000f;
			this.layoutY[3] = 0.1840820312500000000000000000f;
			this.layoutW[3] = 0.20849609375f;
			this.layoutH[3] = 0.0507812500000000000000000000f;
			this.level = level;
			this.setupPhaseTwo();
			break;
		case CandyUp: // 0,300,350,450,600
			this.setLevelValues(0, 300, 350, 450, 600);
			this.layoutX[1] = 0.0004882812500000000000000000f;
			this.layoutY[1] = 0.3803710937500000000000000000f;
			this.layoutW[1] = 0.24218750f;
			this.layoutH[1] = 0.0502929687500000000000000000f;

			this.layoutX[2] = 0.2460937500000000000000000000f;
			this.layoutY[2] = 0.3803710937500000000000000000f;
			this.layoutW[2] = 0.23291015625f;
			this.layoutH[2] = 0.0502929687500000000000000000f;

			this.layoutX[3] = 0.4804687500000000000000000000f;
			this.layoutY[3] = 0.3803710937500000000000000000f;
			this.layoutW[3] = 0.24707031250f;
			this.layoutH[3] = 0.0512695312500000000000000000f;
			this.level = level;
			this.setupPhaseTwo();
			break;
		case CandyFreq: // 0,300,350,400,450
			this.setLevelValues(0, 300, 350, 400, 450);
			this.layoutX[1] = 0.7294921875000000000000000000f;
			this.layoutY[1] = 0.3803710937500000000000000000f;
			this.layoutW[1] = 0.20800781250f;
			this.layoutH[1] = 0.0512695312500000000000000000f;

			this.layoutX[2] = 0.7294921875000000000000000000f;
			this.layoutY[2] = 0.3803710937500000000000000000f;
			this.layoutW[2] = 0.20800781250f;
			this.layoutH[2] = 0.0512695312500000000000000000f;

			this.layoutX[3] = 0.7294921875000000000000000000f;
			this.layoutY[3] = 0.3803710937500000000000000000f;
			this.layoutW[3] = 0.20800781250f;
			this.layoutH[3] = 0.0512695312500000000000000000f;

			this.layoutX[4] = 0.7294921875000000000000000000f;
			this.layoutY[4] = 0.3803710937500000000000000000f;
			this.layoutW[4] = 0.20800781250f;
			this.layoutH[4] = 0.0512695312500000000000000000f;
			this.level = level;
			this.setupPhaseTwo();
			break;
		case MultiplierType: // 0, 600,850,1200
			this.setLevelValues(0, 600, 850, 1200);
			this.layoutX[1] = 0.3876953125000000000000000000f;
			this.layoutY[1] = 0.2329101562500000000000000000f;
			this.layoutW[1] = 0.17089843750f;
			this.layoutH[1] = 0.0205078125000000000000000000f;

			this.layoutX[2] = 0.3876953125000000000000000000f;
			this.layoutY[2] = 0.2553710937500000000000000000f;
			this.layoutW[2] = 0.17089843750f;
			this.layoutH[2] = 0.0205078125000000000000000000f;

			this.layoutX[3] = 0.3876953125000000000000000000f;
			this.layoutY[3] = 0.2778320312500000000000000000f;
			this.layoutW[3] = 0.17089843750f;
			this.layoutH[3] = 0.0205078125000000000000000000f;
			this.level = level;
			this.setupPhaseTwo();
			break;
		case PowerUpFrequency: // 0,300,400,600
			this.setLevelValues(0, 300, 400, 600);
			this.layoutX[1] = 0.6450195312500000000000000000f;
			this.layoutY[1] = 0.4736328125000000000000000000f;
			this.layoutW[1] = 0.221191406250f;
			this.layoutH[1] = 0.0507812500000000000000000000f;

			this.layoutX[2] = 0.6450195312500000000000000000f;
			this.layoutY[2] = 0.4736328125000000000000000000f;
			this.layoutW[2] = 0.221191406250f;
			this.layoutH[2] = 0.0507812500000000000000000000f;

			this.layoutX[3] = 0.6450195312500000000000000000f;
			this.layoutY[3] = 0.4736328125000000000000000000f;
			this.layoutW[3] = 0.221191406250f;
			this.layoutH[3] = 0.0507812500000000000000000000f;
			break;
		case MagnetDistance: // 0,200,250,300
			this.setLevelValues(0, 200, 250, 300);
			this.layoutX[1] = 0.2480468750000000000000000000f;
			this.layoutY[1] = 0.5644531250000000000000000000f;
			this.layoutW[1] = 0.215332031250f;
			this.layoutH[1] = 0.0507812500000000000000000000f;

			this.layoutX[2] = 0.2480468750000000000000000000f;
			this.layoutY[2] = 0.5644531250000000000000000000f;
			this.layoutW[2] = 0.215332031250f;
			this.layoutH[2] = 0.0507812500000000000000000000f;

			this.layoutX[3] = 0.2480468750000000000000000000f;
			this.layoutY[3] = 0.5644531250000000000000000000f;
			this.layoutW[3] = 0.215332031250f;
			this.layoutH[3] = 0.0507812500000000000000000000f;
			this.level = level;
			this.setupPhaseTwo();
			break;
		default:
			break;
		}
		// Runs after setupPhaseTwo in the cases that call it. Its slot 4 lookup uses the selected
		// value set there, and its slot 5 rectangle and slot 2 frame replace the ones
		// setupPhaseTwo chose.
		this.layoutItems();
		// Marker sizes come last; layoutItems never touches slots 7 to 10.
		this.layoutForLevel(level);
	}

	/**
	 * Cases fall through, so level 4 sets markers 10, 9, 8 and 7, level 3 starts at 9, and level 0
	 * sets none. Each marker gets the 0.938 frame, which later calls swap for the 0.876 frame. A
	 * level above 4 matches no case.
	 */
	private void layoutForLevel(int level) {
		this.level = level;
		switch (level) {
		case 4:
			this.setSource(10, 0.93847656250f, 0.9677734375000f, 0.061035156250f, 0.031738281f);
			this.computeSize(10, 10);
		case 3:
			this.setSource(9, 0.93847656250f, 0.9677734375000f, 0.061035156250f, 0.031738281f);
			this.computeSize(9, 9);
		case 2:
			this.setSource(8, 0.93847656250f, 0.9677734375000f, 0.061035156250f, 0.031738281f);
			this.computeSize(8, 8);
		case 1:
			this.setSource(7, 0.93847656250f, 0.9677734375000f, 0.061035156250f, 0.031738281f);
			this.computeSize(7, 7);
		case 0:
		}
	}

	public PowerUpType onTouchDown(float xMsg, float yMsg) {
		// The hit test covers slot 2's rectangle, edges included. x runs from positions[4] to
		// positions[4]+drawWidths[2], and y from positions[5] to positions[5]+drawHeights[2].
		if(xMsg >= this.positions[4] && xMsg <= this.positions[4] + this.drawWidths[2] && yMsg >= this.positions[5] && yMsg <= this.positions[5] + this.drawHeights[2]) {
			// Pressed frame: lane 1 moves from 0.25 to 0.375, lane 3 stays at 0.5, and any other
			// lane jumps to defaultAlpha (0.125).
			if(this.lane == 1) {
				this.setSource(2, 0.375f, 0.0f, 0.125f, 1.0f);
			} else if(this.lane == 3) {
				this.setSource(2, 0.5f, 0.0f, 0.125f, 1.0f);
			} else {
				this.setSource(2, this.defaultAlpha, 0.0f, 0.125f, 1.0f);
			}
			// Only this assignment lets onTouchUp count the next release inside the rectangle.
			this.touchHeld = true;
			
			// With the one-argument constructor type is null, so a hit also returns null.
			return this.type;
		} 
		return null;
	}

	public PowerUpType onTouchUp(float xMsg, float yMsg) {
		// A release counts only if touchHeld is set, which only a hit in onTouchDown does. Lane 1
		// then returns to frame 0.25, lane 3 stays at 0.5 and other lanes use fallbackAlpha (0.0).
		// A release outside clears touchHeld, so only a fresh press can count again.
		if(xMsg >= this.positions[4] && xMsg <= this.positions[4] + this.drawWidths[2] && yMsg >= this.positions[5] && yMsg <= this.positions[5] + this.drawHeights[2] &&
				this.touchHeld) {
			if(this.lane == 1) {
				this.setSource(2, 0.250f, 0.0f, 0.125f, 1.0f);
			} else if(this.lane == 3) {
				this.setSource(2, 0.5f, 0.0f, 0.125f, 1.0f);
			} else {
				this.setSource(2, this.fallbackAlpha, 0.0f, 0.125f, 1.0f);
			}
			
			this.touchHeld = false;
			return this.type;
		} 

		this.touchHeld = false;
		return null;
	}

	void setupPhaseOne() {
		
		// Slot 2 goes to the 0.5 frame with lane 3, the same frame setupFinale uses.
		this.setSource(2, 0.5f, 0.0f, 0.125f, 1.0f);
		this.lane = 3;

		
		//Lay out phase one slots
		this.selected = 0;
		// selected was just set to 0, so get(0) and get(selected) read the same key.
		this.setSource(4, ScaleTables.lowTable.get(0), ScaleTables.highTable.get(selected), ScaleTables.mediumTable.get(selected), ScaleTables.fineTable.get(selected));
		this.computeSize(4,4);
		
		this.setSource(6, ScaleTables.lowTable.get(selected), ScaleTables.highTable.get(selected), ScaleTables.mediumTable.get(selected), ScaleTables.fineTable.get(selected));
		this.computeSize(6, 6);
		// Markers are refreshed here without computeSize. The 0.876 frame has the same width and
		// height as the 0.938 frame, so the sizes from layoutForLevel still hold.
		this.lastLevel = this.level;
		// Cases fall through, so every one of the level markers gets the 0.876 frame, not just
		// those up to stepCount.
		switch(this.level) {
		case 4:
			this.setSource(10, 0.87646484375f, 0.9677734375f, 0.061035156250f, 0.031738281f);
		case 3:
			this.setSource(9, 0.87646484375f, 0.9677734375f, 0.061035156250f, 0.031738281f);
		case 2:
			this.setSource(8, 0.87646484375f, 0.9677734375f, 0.061035156250f, 0.031738281f);
		case 1:
			this.setSource(7, 0.87646484375f, 0.9677734375f, 0.061035156250f, 0.031738281f);
		case 0:
		}
		
		this.phase = 1;
	}

	void setupPhaseTwo() {
		// Needs levelValues key 1. For example, MultiplierType's (0, 600, 850, 1200) gives
		// selected 600.
		this.selected = this.levelValues.get(1);
		this.setSource(4, ScaleTables.lowTable.get(this.selected), ScaleTables.highTable.get(this.selected), ScaleTables.mediumTable.get(this.selected), ScaleTables.fineTable.get(this.selected));
		
		this.setSource(5, this.layoutX[1], this.layoutY[1], this.layoutW[1], this.layoutH[1]);
		// Every computeSize call recomputes positions[8] from drawWidths[4]. The slot 4 call must
		// therefore come after this one so positions[8] reflects slot 4's new width before
		// positions[12] reads it.
		this.computeSize(5, 5);
		
		this.computeSize(4, 4);
		// Places slot 6 flush against slot 4's left edge.
		this.positions[12] = this.positions[8] - this.drawWidths[6];
		
		this.positions[10] = this.positions[4] + this.drawWidths[2];
		// Centres slot 5 between slot 2's right edge and positions[2]. For example,
		// positions[4]=100, drawWidths[2]=50, positions[2]=400 and drawWidths[5]=100 give 150 +
		// (400-250)/2 = 225. Integer division drops any odd pixel.
		this.positions[10] += (this.positions[2] - (this.positions[10] + this.drawWidths[5]))/2;	//Center to the slot
		
		// Ends with slot 2 at the lane 1 frame (0.25). phase 2 then marks this setup as done.
		this.setupCentered();
		this.lastLevel = this.level;
		this.phase = 2;
	}

	public int getPosition(int x) {
		return this.positions[x];
	}

	int getBaseWidth() {
		return this.drawWidths[0];
	}

	public void initArrays(int level) {
		int capacity = this.capacity;
		// Adds 30 for every draw slot beyond three. For example, 330 gives 11 slots and adds 240,
		// 240 gives 8 slots and adds 150.
		this.game.spareC += (((capacity/30) - 3) * 30);
		this.defaultAlpha = DEFAULT_TEXTURE_ALPHA;
		this.fallbackAlpha = FALLBACK_TEXTURE_ALPHA;
		this.drawWidths = new int[capacity/30];
		this.drawHeights = new int[capacity/30];
		this.srcX = new float[capacity/30];
		this.srcY = new float[capacity/30];
		this.srcW = new float[capacity/30];
		this.srcH = new float[capacity/30];
		// Two entries per draw slot, so slot k's x can sit at positions[2k].
		this.positions = new int[capacity/15];
		this.scales = new float[capacity/15];
		this.rowOffsets = new int[capacity/15];
		this.colOffsets = new int[capacity/15];
		// One rectangle per step plus an unused index 0, so step s reads index s.
		this.layoutX = new float[level+1];
		this.layoutY = new float[level+1];
		this.layoutW = new float[level+1];
		this.layoutH = new float[level+1];

		// The panel is six margins wide and two high. Everything else is positioned against it.
		this.drawWidths[0] = 6*this.game.horizontalMargin;	//0: Panel
		this.drawHeights[0] = 2*this.game.verticalMargin;
		
		// maxStep is about 31% and minStep about 65% of the panel height. For example, a 200 px
		// panel gives 62 and 130.
		this.maxStep = (int) (this.drawHeights[0]/3.2258065f);
		this.minStep = (int) (this.drawHeights[0]/1.538461538f);
		
		this.drawWidths[1] = this.game.horizontalMargin; 	//1: Title
		this.drawHeights[1] = (int) (this.game.viewHeight * 0.0718344155844156); 
		this.drawWidths[2] = this.game.horizontalMargin; 	//2: Slot
		this.drawHeights[2] = this.game.verticalMargin;

		// The panel samples the whole texture.
		this.srcX[0] = 0.0000000000000000000000000f;
		this.srcW[0] = 1.0f;
		this.srcY[0] = 0.0f;
		this.srcH[0] = 1.0f;

		this.setSource(6, 0.9360351562500000000000000000f, 0.0f, 0.0390625000f, 0.03857421875f);	//Info
		// Slot 6 is sized directly from the margins, at 1/2.2 of each. setupPhaseOne later
		// recomputes it through computeSize.
		this.drawWidths[6] = (int) (this.game.horizontalMargin / 2.2f);
		this.drawHeights[6] = (int) (this.game.verticalMargin / 2.2f);
		// The panel's left edge anchors positions[8] in computeSize, and through it positions[12].
		this.positions[0] = this.game.leftOffset;
	}
	
	void advanceStep() {
		// Once stepCount equals level, further calls do nothing.
		if(this.stepCount < this.level) {
			this.stepCount += 1;
			// Marks marker 6+stepCount with the 0.876 frame, so step 1 marks slot 7.
			this.setSource(6 + stepCount, 0.87646484375f, 0.9677734375f, 0.061035156250f, 0.031738281f);
			// While steps remain, the next step's value and caption load. For example, with level
			// 3, going from 0 to 1 loads levelValues key 2 and layoutX[2]. The last step changes
			// only its marker.
			if (stepCount < level) {
				this.selected = this.levelValues.get(stepCount + 1);
				this.setSource(4, ScaleTables.lowTable.get(selected), ScaleTables.highTable.get(selected), ScaleTables.mediumTable.get(selected), ScaleTables.fineTable.get(selected));
				this.computeSize(4, 4);
				this.positions[12] = this.positions[8] - this.drawWidths[6];
				// Phase 3 makes updatePhase run updateLayout, updateSlot and setupCentered.
				this.phase = 3;
				this.setSource(5, layoutX[stepCount + 1], layoutY[stepCount + 1], layoutW[stepCount + 1], layoutH[stepCount + 1]);
				this.computeSize(5, 5);

				this.positions[10] = this.positions[4] + this.drawWidths[2];
				this.positions[10] += (this.positions[2] - (this.positions[10] + this.drawWidths[5]))/2;
			}
		}
	}
	
	void setupFinale() {
		this.setSource(2, 0.5f, 0.0f, 0.125f, 1.0f);
		this.lane = 3;
		this.phase = 5;
		// Zeroes slot 6's rectangle. resetLayout restores it to the values set in initArrays.
		this.setSource(6, 0.0f, 0.0f, 0.0f, 0.0f);
	}

	public void updateSlot() {
		// stepCount k loads levelValues key k+1, the same key advanceStep uses. At 0, or at 4 and
		// above, selected keeps its current value.
		switch (this.stepCount) {
		case 3:
			this.selected = this.levelValues.get(4);
			break;
		case 2:
			this.selected = this.levelValues.get(3);
			break;
		case 1:
			this.selected = this.levelValues.get(2);
			break;
		case 0:
		}

		this.setSource(4, ScaleTables.lowTable.get(selected), ScaleTables.highTable.get(selected), ScaleTables.mediumTable.get(selected), ScaleTables.fineTable.get(selected));
		this.computeSize(4, 4);
		// Slot 4's width may have changed, so slot 6 is moved to stay flush against it.
		this.positions[12] = this.positions[8] - this.drawWidths[6];
	}
	
	public void updatePhase() {
		// Phases 4 and 5, and the initial 0, do nothing here.
		if (this.phase == 1) {
			// setupPhaseOne resets phase to 1. updateLayout then switches it to 3 whenever
			// stepCount is below level.
			this.setupPhaseOne();
			this.updateLayout();
		} else if(this.phase == 2) {
			this.setupPhaseTwo();
		} else if (this.phase == 3) {
			this.updateLayout();
			this.updateSlot();
			this.setupCentered();
		}
	}
	
	public void updateLayout() {
		this.lastLevel = this.level;
		// Cases fall through, so markers 7 to 6+stepCount get the 0.876 frame. A stepCount of 4
		// matches no case and marks none here.
		switch (this.stepCount) {
		case 3:
			this.setSource(9, 0.87646484375f, 0.9677734375f, 0.061035156250f, 0.031738281f);
		case 2:
			this.setSource(8, 0.87646484375f, 0.9677734375f, 0.061035156250f, 0.031738281f);
		case 1:
			this.setSource(7, 0.87646484375f, 0.9677734375f, 0.061035156250f, 0.031738281f);
		case 0:
		}

		float x,y,w,h;
		// While steps remain, slot 5 shows the next step's rectangle (index stepCount+1). Slot 4
		// reuses the current selected rather than looking it up again.
		if (this.stepCount < this.level) {
			this.setSource(4, ScaleTables.lowTable.get(selected), ScaleTables.highTable.get(selected), ScaleTables.mediumTable.get(selected), ScaleTables.fineTable.get(selected));
			this.computeSize(4, 4);
			this.positions[12] = this.positions[8] - this.drawWidths[6];
			this.phase = 3;
			x = layoutX[stepCount + 1];
			y = layoutY[stepCount + 1];
			w = layoutW[stepCount + 1];
			h = layoutH[stepCount + 1];
		} else {
			// After the last step, slot 5 keeps the final step's rectangle. For example, level 3
			// with stepCount 3 reads index 3.
			x = layoutX[stepCount];
			y = layoutY[stepCount];
			w = layoutW[stepCount];
			h = layoutH[stepCount];
		}
		this.setSource(5, x, y, w, h);
		this.computeSize(5, 5);
		// Same centring as in setupPhaseTwo, redone because slot 5's width may have changed.
		this.positions[10] = this.positions[4] + this.drawWidths[2];
		this.positions[10] += (this.positions[2] - (this.positions[10] + this.drawWidths[5]))/2;
	}
	
	void setupPhaseFour() {
		this.setSource(2, 0.75f, 0.0f, 0.125f, 1.0f);
		this.lane = 5;
		this.phase = 4;
	}
	
	/**
	 * phase 1 means the next updatePhase runs setupPhaseOne, which replaces this lane 4 frame with
	 * lane 3.
	 */
	void setupIdle() {
		this.setSource(2, 0.625f, 0.0f, 0.125f, 1.0f);
		this.lane = 4;
		this.phase = 1;
	}
	
	/**
	 * Changes only slot 2 and lane; phase stays as it is.
	 */
	void setupCentered() {
		this.setSource(2, 0.25f, 0.0f, 0.125f, 1.0f);
		this.lane = 1;
	}
	
	void setSelected(int selected) {
		this.selected = selected;
	}
	
	/**
	 * For example, (0, 600, 850, 1200) gives selected 0 and levelValues {1:600, 2:850, 3:1200}.
	 * Keys from an earlier call remain when a later call passes fewer values.
	 */
	void setLevelValues(int selected, int... values) {
		this.selected = selected;
		for(int i=0; i < values.length; i++) {
			this.levelValues.put(i+1, values[i]);
		}
	}

	/**
	 * Sets slots 1, 3, 4 and 5 for the type, then slot 2's frame. Slot 1 rectangles step through a
	 * grid of 1/6-wide columns (x = k/6) and 0.1-high rows. Slot 2 ends in one of three ways:
	 * fallbackAlpha (x 0.0), setupCentered (lane 1), or setupFinale.
	 */
	protected void layoutItems() {
		switch (this.type) {
		case Shield:
			this.setSource(1, 0.166666666667f, 0.30f, 0.166666666667f, 0.10f);
			this.setSource(3, 0.40185546875f, 0.0f, 0.142578125f,
					0.03857421875f);

			this.setSource(4,
					ScaleTables.lowTable.get(this.selected),
					ScaleTables.highTable.get(this.selected),
					ScaleTables.mediumTable.get(this.selected),
					ScaleTables.fineTable.get(this.selected));

			this.setSource(5, 0.498046875f, 0.041015625000f, 0.20751953125f,
					0.0507812500f);

			this.setSource(2, this.fallbackAlpha, 0.0f, 0.125f, 1.0f);
			break;
		case SlowDown:
			this.setSource(1, 0.50f, 0.20f, 0.166666666667f, 0.10f);
			this.setSource(3, 0.000000000f, 0.0f, 0.235f, 0.040f);

			this.setSource(4,
					ScaleTables.lowTable.get(this.selected),
					ScaleTables.highTable.get(this.selected),
					ScaleTables.mediumTable.get(this.selected),
					ScaleTables.fineTable.get(this.selected));

			this.setSource(5, 0.0f, 0.04f, 0.255f, 0.052f);

			this.setSource(2, this.fallbackAlpha, 0.0f, 0.125f, 1.0f);
			break;
		case Magnet:
			this.setSource(1, 0.8333334f, 0.20f, 0.166666666667f, 0.10f);
			this.setSource(3, 0.33984375000f, 0.52392578125f, 0.16503906250f,
					0.040039062500f);

			this.setSource(4,
					ScaleTables.lowTable.get(this.selected),
					ScaleTables.highTable.get(this.selected),
					ScaleTables.mediumTable.get(this.selected),
					ScaleTables.fineTable.get(this.selected));

			this.setSource(5, 0.2548828125f, 0.040527344f, 0.23046875f,
					0.046875000f);

			this.setSource(2, this.fallbackAlpha, 0.0f, 0.125f, 1.0f);
			break;
		case Multiplier:
			this.setSource(1, (1f / 3f), 0.20f, 0.166666666667f, 0.10f);
			this.setSource(3, 0.6987304687500f, 0.0f, 0.2338867187500f,
					0.0405273437500f);

			this.setSource(4,
					ScaleTables.lowTable.get(this.selected),
					ScaleTables.highTable.get(this.selected),
					ScaleTables.mediumTable.get(this.selected),
					ScaleTables.fineTable.get(this.selected));

			this.setSource(5, 0.000000000f, 0.09326171875f, 0.23193359375f,
					0.0502929687500f);

			this.setSource(2, this.fallbackAlpha, 0.0f, 0.125f, 1.0f);
			break;
		case Smash:
			this.setSource(1, (2f / 3f), 0.20f, 0.166666666667f, 0.10f);
			this.setSource(3, 0.54443359375f, 0.0f, 0.15234375000f,
					0.038574218750f);

			this.setSource(4,
					ScaleTables.lowTable.get(this.selected),
					ScaleTables.highTable.get(this.selected),
					ScaleTables.mediumTable.get(this.selected),
					ScaleTables.fineTable.get(this.selected));

			this.setSource(5, 0.71044921875f, 0.041015625000f, 0.21972656250f,
					0.0507812500f);

			this.setSource(2, this.fallbackAlpha, 0.0f, 0.125f, 1.0f);
			break;
		case SmashScore:
			this.setSource(1, (2f / 3f), 0.20f, 0.166666666667f, 0.10f);
			this.setSource(3, 0.54443359375f, 0.0f, 0.15234375000f,
					0.038574218750f);

			this.setSource(4,
					ScaleTables.lowTable.get(this.selected),
					ScaleTables.highTable.get(this.selected),
					ScaleTables.mediumTable.get(this.selected),
					ScaleTables.fineTable.get(this.selected));

			this.setSource(5, 0.7441406250000f, 0.2358398437500f, 0.18261718750f,
					0.0502929687500f);

			// This case leaves slot 2 at the lane 1 frame instead of the 0.0 column.
			this.setupCentered();
			break;
		case CoinOverallFrequency:
			this.setSource(1, 0.50f, 0.5f, 0.166666666667f, 0.10f);
			this.setSource(3, 0.000000000f, 0.1450195312500f, 0.35009765625f,
					0.040527344f);

			this.setSource(4,
					ScaleTables.lowTable.get(this.selected),
					ScaleTables.highTable.get(this.selected),
					ScaleTables.mediumTable.get(this.selected),
					ScaleTables.fineTable.get(this.selected));

			this.setSource(5, 0.254394531f, 0.0903320312f, 0.2080078125f,
					0.0507812500f);

			this.setupCentered();
			break;
		case DoubleCoins:
			this.setSource(1, (2f / 3f), 0.50f, 0.166666666667f, 0.10f);
			this.setSource(3, 0.352050781250f, 0.14404296875f, 0.19873046875f,
					0.041015625000f);

			this.setSource(4,
					ScaleTables.lowTable.get(this.selected),
					ScaleTables.highTable.get(this.selected),
					ScaleTables.mediumTable.get(this.selected),
					ScaleTables.fineTable.get(this.selected));

			this.setSource(5, 0.463867187500f, 0.0927734375000f,
					0.19873046875f, 0.0502929687500f);

			this.setSource(2, this.fallbackAlpha, 0.0f, 0.125f, 1.0f);
			break;
		case TripleCoins:
			this.setSource(1, 0.8333334f, 0.50f, 0.166666666667f, 0.10f);
			this.setSource(3, 0.552246093750f, 0.14404296875f, 0.19873046875f,
					0.040039062500f);

			this.setSource(4,
					ScaleTables.lowTable.get(this.selected),
					ScaleTables.highTable.get(this.selected),
					ScaleTables.mediumTable.get(this.selected),
					ScaleTables.fineTable.get(this.selected));

			this.setSource(5, 0.463867187500f, 0.0927734375000f,
					0.19873046875f, 0.0502929687500f);

			this.setSource(2, this.fallbackAlpha, 0.0f, 0.125f, 1.0f);
			break;
		case DoubleCoinFrequency:
			this.setSource(1, (2f / 3f), 0.50f, 0.166666666667f, 0.10f);
			this.setSource(3, 0.352050781250f, 0.14404296875f, 0.19873046875f,
					0.041015625000f);

			this.setSource(4,
					ScaleTables.lowTable.get(this.selected),
					ScaleTables.highTable.get(this.selected),
					ScaleTables.mediumTable.get(this.selected),
					ScaleTables.fineTable.get(this.selected));

			this.setSource(5, 0.6196289062500f, 0.1840820312500000f,
					0.20849609375f, 0.0507812500000f);

			this.setupCentered();
			break;
		case TripleCoinFrequency:
			this.setSource(1, 0.8333334f, 0.50f, 0.166666666667f, 0.10f);
			this.setSource(3, 0.552246093750f, 0.14404296875f, 0.19873046875f,
					0.040039062500f);

			this.setSource(4,
					ScaleTables.lowTable.get(this.selected),
					ScaleTables.highTable.get(this.selected),
					ScaleTables.mediumTable.get(this.selected),
					ScaleTables.fineTable.get(this.selected));

			this.setSource(5, 0.6196289062500f, 0.1840820312500000f,
					0.20849609375f, 0.0502929687500f);

			this.setupCentered();
			break;
		case CandyUp:
			this.setSource(1, (0f / 6f), 0.60f, 0.166666666667f, 0.10f);
			this.setSource(3, 0.000000000f, 0.337402343750f, 0.137207031250f,
					0.038085937500f);

			this.setSource(4,
					ScaleTables.lowTable.get(this.selected),
					ScaleTables.highTable.get(this.selected),
					ScaleTables.mediumTable.get(this.selected),
					ScaleTables.fineTable.get(this.selected));

			this.setSource(5, 0.0004882812500f, 0.3803710937500000f,
					0.24218750f, 0.0502929687500f);

			this.setSource(2, this.fallbackAlpha, 0.0f, 0.125f, 1.0f);
			break;
		case CandyFreq:
			this.setSource(1, (0f / 6f), 0.60f, 0.166666666667f, 0.10f);
			this.setSource(3, 0.000000000f, 0.337402343750f, 0.264160156250f,
					0.040527344000f);

			this.setSource(4,
					ScaleTables.lowTable.get(this.selected),
					ScaleTables.highTable.get(this.selected),
					ScaleTables.mediumTable.get(this.selected),
					ScaleTables.fineTable.get(this.selected));

			this.setSource(5, 0.7294921875000f, 0.3803710937500000f,
					0.20800781250f, 0.0512695312500f);

			this.setSource(2, this.fallbackAlpha, 0.0f, 0.125f, 1.0f);
			break;
		case MultiplierType:
			this.setSource(1, (1f / 3f), 0.20f, 0.166666666667f, 0.10f);
			this.setSource(3, 0.6987304687500f, 0.0f, 0.2338867187500f,
					0.0405273437500f);

			this.setSource(4,
					ScaleTables.lowTable.get(this.selected),
					ScaleTables.highTable.get(this.selected),
					ScaleTables.mediumTable.get(this.selected),
					ScaleTables.fineTable.get(this.selected));

			this.setSource(5, 0.3876953125000f, 0.2329101562500000f,
					0.17089843750f, 0.0205078125000f);

			this.setupCentered();
			break;
		case PowerUpFrequency:
			this.setSource(1, (1f / 3f), 0.80f, 0.166666666667f, 0.10f);
			this.setSource(3, 0.000000000f, 0.523925781250f, 0.338378906250f,
					0.0395507812500f);

			this.setSource(4,
					ScaleTables.lowTable.get(this.selected),
					ScaleTables.highTable.get(this.selected),
					ScaleTables.mediumTable.get(this.selected),
					ScaleTables.fineTable.get(this.selected));

			this.setSource(5, 0.000000000f, 0.5644531250000f, 0.24609375f,
					0.0502929687500f);

			// This type goes straight to phase 5 and zeroes slot 6's rectangle.
			this.setupFinale();
			break;
		case MagnetDistance:
			this.setSource(1, 0.8333334f, 0.200f, 0.166666666667f, 0.10f);
			this.setSource(3, 0.339843750000f, 0.523925781250f, 0.36181640625f,
					0.0410156250000f);

			this.setSource(4,
					ScaleTables.lowTable.get(this.selected),
					ScaleTables.highTable.get(this.selected),
					ScaleTables.mediumTable.get(this.selected),
					ScaleTables.fineTable.get(this.selected));

			this.setSource(5, 0.248046875000f, 0.5644531250000f, 0.21533203f,
					0.0507812500000f);

			this.setSource(2, this.fallbackAlpha, 0.0f, 0.125f, 1.0f);

			// Runs after the line above, so lane 1 and x 0.25 are what this type ends with.
			this.setupCentered();
			break;
		}
		// Slots 1 and 2 are not resized; they keep the sizes from initArrays.
		this.computeSize(3,3);
		this.computeSize(4,4);
		this.computeSize(5,5);
	}

	// Converts normalized source dimensions (2048 texture) into pixel sizes,
	// scaled from a 1600x2464 reference screen to the current view
	void computeSize(int target, int source) {
		// Slots 3, 4 and 7 to 10 use one pair of factors, 5 and 6 another, and any other slot gets
		// size 0. For example, the marker width 0.061035 gives 2048×0.061035×1.1012 ≈ 137.65,
		// which rounds to 138. Its height 0.031738 gives 65.0×1.0499 ≈ 68.24, which rounds to 68.
		int w, h;
		switch (source) {
		case 3:
			w = (int) Math.round(2048f * srcW[target] * 1.1012);
			h = (int) Math.round(2048f * srcH[target] * 1.0499);
			break;
		case 4:
			w = (int) Math.round(2048f * srcW[target] * 1.1012);
			h = (int) Math.round(2048f * srcH[target] * 1.0499);
			break;
		case 7:
			w = (int) Math.round(2048f * srcW[target] * 1.1012);
			h = (int) Math.round(2048f * srcH[target] * 1.0499);
			break;
		case 8:
			w = (int) Math.round(2048f * srcW[target] * 1.1012);
			h = (int) Math.round(2048f * srcH[target] * 1.0499);
			break;
		case 9:
			w = (int) Math.round(2048f * srcW[target] * 1.1012);
			h = (int) Math.round(2048f * srcH[target] * 1.0499);
			break;
		case 10:
			w = (int) Math.round(2048f * srcW[target] * 1.1012);
			h = (int) Math.round(2048f * srcH[target] * 1.0499);
			break;
		case 5:
			w = (int) Math.round(2048f * srcW[target] * 1.3404);
			h = (int) Math.round(2048f * srcH[target] * 1.3897);
			break;
		case 6:
			w = (int) Math.round(2048f * srcW[target] * 1.3404);
			h = (int) Math.round(2048f * srcH[target] * 1.3897);
			break;
		default:
			w = 0;
			h = 0;
		}
		// The 1600×2464 reference is scaled to the view. Continuing the marker example, a 800×1232
		// view gives 138/1600×800 = 69 wide and 68/2464×1232 = 34 high.
		this.drawWidths[target] = (int) ((float) (w / 1600f) * this.game.viewWidth);
		this.drawHeights[target] = (int) ((float) (h / 2464f) * this.game.viewHeight);
		//Align last slot to panel
		this.positions[8] = (int) (this.positions[0] + this.drawWidths[0]
				- this.drawWidths[4] - 0.15f*this.game.horizontalMargin);
	}

	// x, y, w, h
	public void setSource(int slot, float x, float y, float w,
			float h) {
		// slot must be below capacity/30. For example, slot 10 exists only at level 4.
		this.srcX[slot] = x;
		this.srcY[slot] = y;
		this.srcW[slot] = w;
		this.srcH[slot] = h;
	}
	
	/**
	 * Undoes setupFinale's zeroed slot 6 rectangle, then rebuilds the phase 2 layout, which also
	 * resets selected to levelValues key 1 and slot 2 to lane 1.
	 */
	void resetLayout() {
		this.setSource(6, 0.9360351562500000000000000000f, 0.0f, 0.0390625000f, 0.03857421875f);
		this.setupPhaseTwo();
	}
}
