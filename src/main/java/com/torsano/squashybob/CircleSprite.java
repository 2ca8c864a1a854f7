/*
 * Builds one round button sized from the view and placed under the shake-effect backdrop, with a
 * second, vertically centred position kept in offsets. updatePosition and updateAltPosition draw
 * it at either position, and containsPoint tests touches against a circle around the first
 * position. The remaining methods are two sets of aliases over the same TexturedSprite flag, size
 * and position calls.
 */
package com.torsano.squashybob;

public class CircleSprite extends TexturedSprite {
    GameWorld game;
    ScaledBackdrop paddle;


    public CircleSprite(int max, int ppi, GameWorld game)
    {
        super(max,ppi,game);
        this.game=game;
        paddle=game.shakeEffect;
        setupShape();
        layoutRing();
    }

    private void setupShape()
    {
        // Width and height are fractions of the view. For example, a 1000-wide view gives sizeX[0]
        // of 310, an enlarged size of 372 and offsetX of 31, which centres the base size inside
        // the enlarged one.
        sizeX[0]=(int)(0.31*game.viewWidth);
        sizeY[0]=(int)(0.2029220779220779*game.viewHeight);
        // defaultZ and textureId2 keep the base width and height for layoutRing.
        defaultZ = sizeX[0];
        textureId2 =sizeY[0];
        defaultSize=(int)(sizeX[0]*1.2f);
        defaultHeight =(int)(sizeY[0]*1.2f);
        offsetX=(defaultSize-sizeX[0])/2;
        offsetY=(defaultHeight-sizeY[0])/2;
        markDirty();
        spriteCount=1;
    }

    public void updatePosition()
    {
        draw(positionData,game.getMatrix(),spriteCount);
    }

    public void updateAltPosition()
    {
        draw(offsets,game.getMatrix(),spriteCount);
    }

    public int getBaseCoord(int axis)
    {
        return offsets[axis];
    }

    public int getBaseCenterX()
    {
        return offsets[0]+sizeX[0]/2;
    }
    public int getBaseCenterY()
    {
        return offsets[1]+sizeY[0]/2;
    }

    public int getCenterX() {
        return positionData[0]+sizeX[0]/2;
    }

    public int getCenterY() {
        return positionData[1]+sizeY[0]/2;
    }

    public int getRadius() {
        return sizeX[0] /2;
    }

    public boolean containsPoint(float x,float y) {
        // The test is strict and uses the first position. With radius 155 centred at (500, 300),
        // the point (655, 300) lies exactly on the edge and returns false.
        return Math.pow(x-getCenterX(),2)+Math.pow(y-getCenterY(),2)<Math.pow(getRadius(),2);
    }

    public void markDirty()
    {
        // Shows the button again (GameOverScreen hides it with setActive(0, false)). This is
        // SpriteBatch's draw flag; TexturedSprite's own activeFlags are the touch flags.
        setActive(0, true);
    }
    public void layoutRing()
    {
        // x centres the base width in the viewport. y takes the backdrop's screen y plus its
        // height, adds a third of sceneOffset and subtracts half the button height.
        positionData[0]=(game.viewportWidth/2)-(defaultZ/2);
        positionData[1]=(int)(paddle.getScreenY()+paddle.getHeight()+(game.sceneOffset/3-sizeY[0]/2));
        // offsets shares the same x but is centred vertically in the viewport; updateAltPosition
        // and getBaseCenterX/Y use this position.
        offsets[0]=positionData[0];
        offsets[1]=game.viewportHeight /2- textureId2 /2;
    }

    /*
     * Press animation of the single button, under the names MainMenuScreen (flap) and
     * OptionsScreen (pad) use. Pressed is the enlarged size; the x,y pair is slot 0.
     */

    public boolean isFlapActive(int index)
    {
        // Each flap method calls the same TexturedSprite method as its button counterpart below,
        // so both names act on the same state.
        return isFlagSetAt(index);
    }

    public void setPieceActive(int index, boolean active)
    {
        setFlag(index, active);
    }

    public int getFlapState(int index)
    {
        return getSizeXAt(index);
    }

    public int getFlapOpen()
    {
        return getDefaultSize();
    }

    public int getFlapClosed()
    {
        return getBaseSize();
    }

    public void openFlap(int index)
    {
        setDefaultSize(index);
    }

    public void closeFlap(int index)
    {
        setCurrentSize(index);
    }

    public void setFlapOpenTarget(int slot)
    {
        unshiftPosition(slot);
    }

    public void setFlapCloseTarget(int slot)
    {
        shiftPosition(slot);
    }

    public void applyFlap(int slot)
    {
        resetPair(slot);
    }

    public boolean isTouched(int index)
    {
        return isFlagSetAt(index);
    }

    public void setTouched(int index, boolean touched)
    {
        setFlag(index, touched);
    }

    public int getButtonSize(int index)
    {
        return getSizeXAt(index);
    }

    public int getPressedSize()
    {
        return getDefaultSize();
    }

    public int getNormalSize()
    {
        return getBaseSize();
    }

    public void enlarge(int index)
    {
        setDefaultSize(index);
    }

    public void restore(int index)
    {
        setCurrentSize(index);
    }

    public void enlargeRect(int slot)
    {
        unshiftPosition(slot);
    }

    public void restoreRect(int slot)
    {
        shiftPosition(slot);
    }

    public void updateVertices(int slot)
    {
        resetPair(slot);
    }


}
