/*
 * Configures and drives one selectable character button. The constructor maps the PowerUpType to
 * an index for setSelected, seeds the item sources and then calls layoutItems, which sets per-type
 * sources and sizes items 3 to 5. onTouchDown and onTouchUp share touchHeld, so a release returns
 * the type only after a press landed inside the same bounds. Both also swap the source of item 2
 * by lane to show the pressed and released look. refreshPose re-applies the pose for phases 1 and
 * 4 and then zeroes items 4 and 6 through hideArms.
 */
package com.torsano.squashybob;

public class BobSprite extends PowerUpManager{
    public BobSprite(GameWorld game, PowerUpType special)
    {
        super(game);
        type=special;
        // Each listed type gets a fixed index for setSelected, and the ScaleTables lookups for
        // item 4 then read it back through selected. Any other type skips setSelected and these
        // sources and goes straight to layoutItems.
        int bobIndex;
        switch (special) {
            case OriginalBob:{bobIndex=0; break;}
            case EmotiBob:{bobIndex=300; break;}
            case Bobette:{bobIndex=400; break;}
            case BobCat:{bobIndex=600; break;}
            case DoggyBob:{bobIndex=800; break;}
            case PiggyBob:{bobIndex=700; break;}
            case AlienBob:{bobIndex=1000; break;}
            case PandaBob:{bobIndex=1200; break;}
            default:
            {
                layoutItems();
                return;
            }
        }
        setSelected(bobIndex);

        // For every listed type, layoutItems replaces sources 1, 3, 4 and 5 set here. Source 2
        // from this block stays only where layoutItems leaves item 2 untouched (AlienBob and
        // PiggyBob).
        setSource(1,0.16666667f, 0.0f,0.16666667f, 0.1f);
        setSource(3, 0.0f,0.0f,0.235f, 0.04f);
        setSource(4,ScaleTables.lowTable.get(selected),ScaleTables.highTable.get(selected),ScaleTables.mediumTable.get(selected),ScaleTables.fineTable.get(selected));
        setSource(5,0.0f,0.04f,0.255f, 0.052f);
        setSource(2,fallbackAlpha,0.0f,0.125f, 1.0f);

        layoutItems();

    }


    @Override
    public PowerUpType onTouchDown(float x,float y)
    {
        // Hit test against the bounds of item 2
        if(x>=positions[4] && x<=positions[4]+ drawWidths[2] && y>=positions[5] && y<=positions[5]+ drawHeights[2])
        {
            // The first value depends on lane: lane 4 uses 0.625, lane 5 uses 0.875 and other
            // lanes use defaultAlpha. The bounds are inclusive, so a touch exactly at
            // positions[4]+drawWidths[2] still hits.
            setSource(2,lane==4? 0.625f: lane==5? 0.875f: defaultAlpha,0, 0.125f, 1f);
            // onTouchUp checks touchHeld, so the press must be recorded here for the release to
            // count.
            touchHeld =true;
            return type;
        }
        return null;
    }




    @Override
    public PowerUpType onTouchUp(float x, float y)
    {
        // A release counts only if the press also began on this button. A release outside the
        // bounds returns null and clears touchHeld.
        if(x>=positions[4] && x<=positions[4]+ drawWidths[2] && y>=positions[5] && y<=positions[5]+ drawHeights[2]&& touchHeld) {
            // The released values differ from the pressed ones only for lane 5 (0.75 instead of
            // 0.875) and for other lanes, which use fallbackAlpha rather than defaultAlpha. Lane 4
            // keeps 0.625.
            setSource(2,lane==4? 0.625f: lane==5? 0.75f: fallbackAlpha,0, 0.125f, 1f);
            touchHeld =false;
            return type;

        }
        touchHeld =false;
        return null;
    }





    @Override
    protected void layoutItems()
    {
        // Each case sets sources for items 1, 3, 4, 5 and 7, and most also set item 2. Only
        // OriginalBob clears item 6 and calls setupIdle. Types that are not listed fall to default
        // and change no source.
        switch(type) {

            case OriginalBob: {
                setSource(1, 0.33333334f, 0.0f, 0.16666667f, 0.1f);
                setSource(3, 0.4243164f, 0.43164062f, 0.27685547f, 0.038085938f);

                setSource(4,ScaleTables.lowTable.get(selected),ScaleTables.highTable.get(selected),ScaleTables.mediumTable.get(selected),ScaleTables.fineTable.get(selected));
                setSource(5,0.00048828125f, 0.47216797f, 0.15625f, 0.05078125f);

                setSource(2,fallbackAlpha, 0.0f, 0.125f, 1.0f);

                setSource(7, 0.33333334f, 0.0f, 0.16666667f, 0.1f);
                setSource(6, 0.0f,0.0f,0.0f, 0.0f);

                setupIdle();
                break;
            }

            case EmotiBob: {
                setSource(1, 0.33333334f, 0.0f, 0.16666667f, 0.1f);
                setSource(3, 0.7050781f, 0.43164062f, 0.20361328f, 0.038085938f);

                setSource(4,ScaleTables.lowTable.get(selected),ScaleTables.highTable.get(selected),ScaleTables.mediumTable.get(selected),ScaleTables.fineTable.get(selected));
                setSource(5,0.18896484f, 0.28759766f, 0.09423828f, 0.020507812f);
                setSource(2,fallbackAlpha, 0.0f, 0.125f, 1.0f);

                setSource(7, 0.0f, 0.90000004f, 0.16666667f, 0.1f);
                break;
            }

            case Bobette: {
                setSource(1, 0.33333334f, 0.0f, 0.16666667f, 0.1f);
                setSource(3, 0.23632812f, 0.43164062f, 0.18408203f, 0.038085938f);

                setSource(4,ScaleTables.lowTable.get(selected),ScaleTables.highTable.get(selected),ScaleTables.mediumTable.get(selected),ScaleTables.fineTable.get(selected));
                setSource(5,0.56591797f, 0.28857422f, 0.18408203f, 0.04638672f);
                setSource(2,fallbackAlpha, 0.0f, 0.125f, 1.0f);

                setSource(7,  0.6666667f, 0.6f, 0.16666667f, 0.1f);
                break;
            }

            case BobCat: {
                setSource(1, 0.33333334f, 0.0f, 0.16666667f, 0.1f);
                setSource(3, 0.7529297f, 0.3388672f, 0.18359375f, 0.038085938f);

                setSource(4,ScaleTables.lowTable.get(selected),ScaleTables.highTable.get(selected),ScaleTables.mediumTable.get(selected),ScaleTables.fineTable.get(selected));
                setSource(5,  0.7529297f, 0.28710938f, 0.14404297f, 0.05078125f);
                setSource(2,fallbackAlpha, 0.0f, 0.125f, 1.0f);

                setSource(7, 0.8333334f, 0.6f, 0.16666667f, 0.1f);
                break;
            }
            case DoggyBob: {
                setSource(1, 0.33333334f, 0.0f, 0.16666667f, 0.1f);
                setSource(3,  0.2709961f, 0.33789062f, 0.2421875f, 0.038085938f);

                setSource(4,ScaleTables.lowTable.get(selected),ScaleTables.highTable.get(selected),ScaleTables.mediumTable.get(selected),ScaleTables.fineTable.get(selected));
                setSource(5,0.1665039f, 0.47216797f, 0.15771484f, 0.05078125f);
                setSource(2,fallbackAlpha, 0.0f, 0.125f, 1.0f);

                setSource(7, 0.16666667f,0.90000004f,0.16666667f, 0.1f);
                break;
            }

            case AlienBob: {
                setSource(1, 0.33333334f, 0.0f, 0.16666667f, 0.1f);
                setSource(3,  0.5161133f, 0.33789062f, 0.23291016f, 0.038085938f);

                setSource(4,ScaleTables.lowTable.get(selected),ScaleTables.highTable.get(selected),ScaleTables.mediumTable.get(selected),ScaleTables.fineTable.get(selected));
                setSource(5, 0.32910156f, 0.47216797f, 0.15234375f, 0.04638672f);

                setSource(7,    0.16666667f,0.7f,0.16666667f, 0.1f);
                break;
            }

            case PandaBob: {
                setSource(1, 0.33333334f, 0.0f, 0.16666667f, 0.1f);
                setSource(3, 0.00048828125f, 0.43164062f, 0.22998047f, 0.038085938f);

                setSource(4,ScaleTables.lowTable.get(selected),ScaleTables.highTable.get(selected),ScaleTables.mediumTable.get(selected),ScaleTables.fineTable.get(selected));
                setSource(5,0.48583984f, 0.47216797f, 0.15185547f, 0.05029297f);
                setSource(2,fallbackAlpha, 0.0f, 0.125f, 1.0f);

                setSource(7, 0.0f, 0.7f, 0.16666667f, 0.1f);
                break;
            }

            case PiggyBob: {
                setSource(1, 0.33333334f, 0.0f, 0.16666667f, 0.1f);
                setSource(3, 0.7519531f, 0.14404297f, 0.22949219f, 0.038085938f);

                setSource(4,ScaleTables.lowTable.get(selected),ScaleTables.highTable.get(selected),ScaleTables.mediumTable.get(selected),ScaleTables.fineTable.get(selected));
                setSource(5,0.4663086f, 0.5644531f, 0.2055664f, 0.04638672f);

                setSource(7, 0.33333334f, 0.90000004f, 0.16666667f, 0.1f);
                break;
            }
            default:
            {

                break;
            }
        }

        // Sizing runs after the switch for every type, so it sees the sources just chosen. A new
        // case only needs its setSource calls.
        computeSize(3,3);
        computeSize(4,4);
        computeSize(5,5);
    }

    public void hideArms()
    {
        // The arms are removed by zeroing all four values of items 4 and 6. layoutItems sets item
        // 4 again for every listed type.
        setSource(4,0.0f, 0.0f, 0.0f, 0.0f);
        setSource(6, 0.0f, 0.0f, 0.0f, 0.0f);
    }

    void refreshPose() {
        // Only phases 1 and 4 rebuild the pose. Any other phase returns early and also skips
        // hideArms, so the arms stay as they are.
        switch (phase)
        {
            case 1:
            {
                setupIdle();
                break;
            }
            case 4:
            {
                setupPhaseFour();
                break;
            }
            default:
                return;
        }
        hideArms();
    }
}
