/*
 * Applies the selected bob's power-up when a pending action runs. applyPendingAction branches on
 * lastLevel and level. With lastLevel above 0, it advances a step and applies the repeating effect
 * in applyPowerUp. Otherwise, a positive level switches to phase two and applyCoinBonus swaps in a
 * follow-up power-up. Effects change counters on the SquashGameScreen held in stats and on the
 * candy SpriteGroup.
 */
package com.torsano.squashybob;

import java.util.Arrays;

public class PowerUpHandler extends BobRowLayer {
    SquashGameScreen stats;
    SpriteGroup candyBoard;

    public PowerUpHandler(int max, int flags, GameRenderer renderer, GameWorld game) {
        super(max,flags,renderer,game);
        this.stats=game.chests;
        this.candyBoard = game.overlays;
    }

    private void applyCoinBonus() {
        PowerUpManager f;
        PowerUpManager p;
        // Only DoubleCoins and TripleCoins go on to replaceBob. Other types return first, which
        // also keeps f and p from being used unassigned.
        switch(selectedBob.type)
        {
            case DoubleCoins: {
                stats.claimWideSlot();
                f=gameContext.doubleCoinFrequencyPowerUp;
                p=gameContext.doubleCoinsPowerUp;


                break;
            }
            case TripleCoins: {
                stats.claimSlot();
                f=gameContext.tripleCoinFrequencyPowerUp;
                p=gameContext.tripleCoinsPowerUp;

                break;
            }
            default:
            {
                return;
            }
        }

        // The new bob is the matching frequency power-up, placed one past the current power-up's
        // spacing.
        replaceBob(f,p.spacing+1);


    }

    private void applyPowerUp() {
        switch (selectedBob.type) {
            case DoubleCoins: {
                    stats.maxX-=200;
                break;
            }
            case TripleCoins:{
                stats.maxY-=200;
                break;
            }
            case CandyUp: {
                // The candy slots advance in three stages, tested in order. If slot 0 holds 26,
                // slots 0–5 are filled with 28. If slot 5 holds 28, slots 4–7 are filled with 29.
                // Otherwise slots 3–5 get 29 and 6–8 get 27. Arrays.fill excludes the end index.
                if(candyBoard.slotValues[0]==26)
                {
                    Arrays.fill(candyBoard.slotValues,0,6,28);
                }
                else if(candyBoard.slotValues[5]==28)
                {
                    Arrays.fill(candyBoard.slotValues,4,8,29);
                }
                else {
                    Arrays.fill(candyBoard.slotValues, 3, 6, 29);
                    Arrays.fill(candyBoard.slotValues, 6, 9, 27);
                }

                break;
            }
            case CandyFreq:{

                candyBoard.spawnLimit+=1;
                break;
            }
            case CoinOverallFrequency:
            {

                // spawnLimit steps up by one from 4 to at most 8, and any value outside 4–7 is
                // left unchanged. score rises on every call regardless.
                switch(stats.spawnLimit)
                {
                    case 4:
                    {
                        stats.spawnLimit=5;//Increase overall frequency
                        break;
                    }
                    case 5:
                    {
                        stats.spawnLimit=6;//Increase overall frequency
                        break;
                    }
                    case 6:
                    {
                        stats.spawnLimit=7;//Increase overall frequency
                        break;
                    }
                    case 7:
                    {
                        stats.spawnLimit=8;//Increase overall frequency
                        break;
                    }
                }
                stats.score++;

                break;
            }
            case TripleCoinFrequency:{
                stats.claimSlot();
                break;
            }
            case DoubleCoinFrequency:{
                stats.claimWideSlot();
                break;

            }
            default:
                break;
        }
    }

    @Override
    public void applyPendingAction()
    {
        // When lastLevel is 0 or less, a positive level enters phase two, level 0 returns to phase
        // one, and a negative level does nothing.
        if(selectedBob.lastLevel>0)
        {
            selectedBob.advanceStep();
            applyPowerUp();
            // Phase one is set up as soon as stepCount is at least level, checked after each
            // step's effect has been applied.
            if(selectedBob.stepCount>= selectedBob.level)
            {
                selectedBob.setupPhaseOne();
            }
        }
        else
        {
            if(selectedBob.level>0) {

                selectedBob.setupPhaseTwo();
                applyCoinBonus();
            }
            else if(selectedBob.level==0)
            {
                selectedBob.setupPhaseOne();
            }
        }

    }
}
