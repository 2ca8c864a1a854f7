/*
 * Precomputes screen x positions for cells one eighth of viewWidth wide, with eight cells centred
 * in the viewport, and y positions spaced by verticalMargin around viewportHeight. It writes the
 * centring offset and the side spares back into GameWorld.
 */
package com.torsano.squashybob;

public class GridLayout {

    int[] columnX;
    int[] rowY;

    public GridLayout(GameWorld context, int gridY) {

        this.columnX = new int[29];

        this.rowY = new int[gridY * 2];

        // For example, viewWidth 1080 and viewportWidth 1200 give cellSize 135 and leftOffset
        // (1200 - 1080)/2 = 60, so columnX[1] = 60 and columnX[0] = -75.
        int cellSize = (int) (context.viewWidth * 0.125);

        context.leftOffset = (context.viewportWidth - (cellSize * 8)) / 2;

        columnX[0] = -cellSize + context.leftOffset;

        columnX[1] = context.leftOffset;

        columnX[2] = context.leftOffset + (cellSize * 1);

        columnX[3] = context.leftOffset + (cellSize * 2);

        columnX[4] = context.leftOffset + (cellSize * 3);

        columnX[5] = context.leftOffset + (cellSize * 4);

        columnX[6] = context.leftOffset + (cellSize * 5);

        columnX[7] = context.leftOffset + (cellSize * 6);

        columnX[8] = context.leftOffset + (cellSize * 7);

        columnX[9] = context.leftOffset + (cellSize * 8);

        columnX[10] = context.leftOffset + (cellSize * 9);

        context.spareY = columnX[2];
        context.spareZ = context.viewportWidth - columnX[27];

        // Rows 0 to 2 sit 3, 2 and 1 margins above viewportHeight, and from row 3 on each row is
        // one margin lower. rowY needs gridY ≥ 2 so that index 3 exists.
        rowY[0] = context.viewportHeight - (context.verticalMargin * 3);

        rowY[1] = context.viewportHeight - (context.verticalMargin * 2);
        rowY[2] = context.viewportHeight - (context.verticalMargin);
        rowY[3] = context.viewportHeight;

        for (int i = 4; i < rowY.length; i++){

            rowY[i] = context.viewportHeight + (context.verticalMargin * (i - 3));
        }
    }
}
