/*
 * Builds a 16-sprite batch for the board and places its top edge so that a block 4.5 vertical
 * margins tall is centred on the screen, with a fixed particle scale of 0.8 and its reciprocal
 * 1.25.
 */
package com.torsano.squashybob;

public class Board extends SpriteBatch {

    GameWorld context;
    float particleSizeX;
    float particleSizeInv;

    public Board(int particles, int width, GameWorld context) {

        super(particles, width, context);

        int lastFrame = particles / 30;

        int[] activeParticles = new int[lastFrame];

        int[] lifetimes = new int[lastFrame];

        this.context = context;

        allocateCells();

        allocateBuffers();

        this.spriteCount = 16;

        layoutBoard();

    }

    void layoutBoard(){

        // With screenHeight 1920 and verticalMargin 100, this gives 960 - 450/2 = 735.
        this.indices[0] = (context.screenHeight / 2) - ((int)(context.verticalMargin * 4.5) / 2);

        this.particleSizeX = (float) 0.8;

        this.particleSizeInv = 1 / particleSizeX;

    }
}
