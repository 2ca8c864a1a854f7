/*
 * Tests a ball, paddle or Bob sprite against batches of quads stored as flat x,y pairs in
 * positionData, comparing the distance between centres with summed half sizes. The paddle methods
 * can also snap the paddle onto a quad top, count hits, misses and a miss streak, and add to the
 * obstacles score. The side and ball methods push or snap the sprite clear of a quad. All methods
 * share scratch fields such as centerX, halfWidth, i and count, so hitsPaddle and handlePaddleHit
 * use whatever halfWidth the last call left. The grid, block and wall tests read the ball passed
 * to the first constructor.
 */
package com.torsano.squashybob;

import android.os.Bundle;

public class BallCollider {

    private Sprite ball;
    GameWorld world;
    /**
     * Counters changed by handlePaddleHit; missStreak returns to 0 whenever the paddle lands on a
     * quad, and only hits and misses go into the Bundle.
     */
    int hits, misses, missStreak;
    private GameRenderer game;
    /**
     * Horizontal reach for an overlap: half the moving sprite's width plus a quarter of the quad
     * width, so quads count as narrower than they are. reflectsOffSide, snapBallBack and the grid,
     * block and wall tests overwrite it.
     */
    private int halfWidth;
    int halfHeight;
    GameState scorer;
    /**
     * Latch set when the paddle top crosses a quad centre, so one crossing counts once. It clears
     * on a landing, and at the end of a handlePaddleHit call that did not score, unless the pass
     * without xHit saw a quad in vertical reach.
     */
    boolean scored;
    private float overlap;

    /**
     * Scratch values reused by every test; they hold whatever the last call left.
     */
    private float centerX, centerY, distX, distY;
    private int otherX, otherY;

    public BallCollider(Sprite ball, QuadBatchRenderer g, GameRenderer game){
        this.ball = ball;
        this.game = game;
        world = game.gameContext;
        scorer = world.obstacles;
        // Example: a ball width of 20 and a quad width of 40 give 10 + 10 = 20, so centres must be
        // under 20 apart horizontally.
        halfWidth = (ball.width/2) + (g.spriteWidth/4);
    }

    public BallCollider(Sprite ball, GameRenderer game){
        this.game = game;
    }

    /**
     * Shared loop index and bound. count is spriteCount*2-2 in the downward loops, which is the x
     * index of the last quad, and spriteCount*2 in the upward ones.
     */
    int i, count;

    public boolean hitsPaddle(Sprite paddle, QuadBatchRenderer g){
        halfHeight = (paddle.height/2) + (g.spriteHeight/2);
        // With no quads count is -2, the loop never runs and the result is false.
        count = g.spriteCount * 2 - 2;
        centerX = paddle.screenX + (paddle.width/2);
        centerY = paddle.screenY + (paddle.height/2);
        for(i = count; i >= 0; i-= 2) {
            otherX = g.positionData[i] + (g.spriteWidth / 2);
            otherY = g.positionData[i+1] + (g.spriteHeight/2);
            distX = Math.abs(centerX - otherX);
            distY = Math.abs(centerY - otherY);
            // The comparison is strict, so centres exactly halfWidth apart do not hit. A hit sets
            // paddle.xHit, which switches handlePaddleHit to its vertical-only pass.
            if (distX < halfWidth && distY < halfHeight) {
                paddle.xHit = true;
                return true;
            }
        }
        return false;
    }

    public boolean handlePaddleHit(Sprite paddle, QuadBatchRenderer g){
        centerX = paddle.screenX + (paddle.width/2);
        centerY = paddle.screenY + (paddle.height/2);
        halfHeight = (paddle.height/2) + (g.spriteHeight/2);
        count = g.spriteCount * 2 - 2;
        boolean overlapped = false;
        // Without xHit, quads are scanned from last to first, and the paddle can either score past
        // a quad or land on it.
        if(!paddle.xHit){
            for (i = count; i >= 0; i -= 2) {
                otherX = g.positionData[i] + (g.spriteWidth / 2);
                otherY = g.positionData[i+1] + (g.spriteHeight/2);

                distX = Math.abs(centerX - otherX);
                distY = Math.abs(centerY - otherY);
                if (distY <= halfHeight) {
                    overlapped = true;
                    // Scores when the paddle top is at or below the quad's vertical centre. For
                    // example, quad y 200 and height 20 give a centre of 210, so a paddle top of
                    // 212 scores.
                    if (!scored && paddle.screenY >= g.positionData[i+1] + (g.spriteHeight/2)) {
                        scored = true;
                        hits ++;
                        // With isSoundEnabled false, the crossing also counts as a miss and adds
                        // 10 times firstFlag to the pending score; otherwise it only sets the
                        // paddle off.
                        if(!game.isSoundEnabled())
                        {
                            this.misses ++;
                            this.missStreak ++;
                            scorer.pendingScore += (10 * scorer.firstFlag);
                        }
                        else{
                            game.setOnPaddle(false);
                        }
                        return false;
                    }

                    if (distX < halfWidth) {
                        // Snaps the paddle so its bottom edge meets the quad top, then recomputes
                        // realY from the screen value so the two stay in step.
                        paddle.screenY = g.positionData[i+1] - paddle.height;
                        paddle.realY = paddle.screenY / game.getScaleY();
                        this.scored = false;
                        game.setOnPaddle(true);
                        this.missStreak = 0;
                        return true;
                    }
                }
            }
        }
        else{
            // With xHit set, quads go from first to last and only the vertical crossing is
            // checked: there is no landing and no score is added.
            for (i = 0; i <= count; i += 2) {
                otherY = g.positionData[i+1] + (g.spriteHeight/2);
                distY = Math.abs(centerY - otherY);
                if (distY <= halfHeight) {
                    if (!scored && paddle.screenY >= g.positionData[i+1] + (g.spriteHeight/2)) {
                        scored = true;
                        hits ++;
                        if(!game.isSoundEnabled())
                        {
                            this.misses ++;
                            this.missStreak ++;
                        }
                        else{
                            game.setOnPaddle(false);
                        }
                        return false;
                    }
                }
            }
        }
        // Keeps scored latched while the paddle still overlaps a quad vertically, so the same
        // crossing is not counted again.
        if (overlapped)
            return false;
        scored = false;
        return false;
    }

    public boolean reflectsOffSide(Bob bob, QuadBatchRenderer g){
        // Recomputes both reaches from bob, which replaces the halfWidth that the paddle tests
        // read.
        halfWidth = (bob.width/2) + (g.spriteWidth/4);
        halfHeight = (bob.height/2) + (g.spriteHeight/2);
        count = g.spriteCount * 2;

        centerX = bob.screenX + (bob.width/2);
        centerY = bob.screenY + (bob.height/2);

        for(i = 0; i < count; i+= 2) {
            // Once bob has hit a side or is touching, an overlap only sets touchingLeft and bob is
            // not moved.
            if(bob.hitSide || bob.touchingLeft){
                otherX = g.positionData[i] + (g.spriteWidth / 2);
                otherY = g.positionData[i+1] + (g.spriteHeight/2);
                distX = Math.abs(centerX - otherX);
                distY = Math.abs(centerY - otherY);
                if (distX < halfWidth && distY < halfHeight) {
                    bob.touchingLeft = true;
                    return true;
                }
            }
            else {
                otherX = g.positionData[i] + (g.spriteWidth / 2);
                otherY = g.positionData[i+1] + (g.spriteHeight/2);

                distX = Math.abs(centerX - otherX);
                distY = Math.abs(centerY - otherY);

                if (distX < halfWidth && distY < halfHeight) {
                    overlap = halfWidth - distX;
                    // Pushes bob away by the overlap. For example, halfWidth 30, centerX 100 and
                    // otherX 110 give an overlap of 20, which moves bob 20 to the left and leaves
                    // the centres exactly 30 apart, no longer a hit.
                    bob.screenX = bob.screenX - (overlap * (centerX - otherX < 0.0f ? 1 : -1));
                    bob.realX = bob.screenX / game.getScaleX();
                    return true;
                }
            }
        }
        // Nothing overlapped this frame, so the touching state is dropped.
        if(bob.touchingLeft){
            bob.touchingLeft = false;
        }
        return false;
    }


    public boolean snapBallBack(Sprite ball, QuadBatchRenderer g){
        centerX = ball.screenX + (ball.width/2);
        centerY = ball.screenY + (ball.height/2);
        halfWidth = (ball.width/2) + (g.spriteWidth/4);
        halfHeight = (ball.height/2) + (g.spriteHeight/2);
        count = g.spriteCount * 2 - 2;

        for(i = count; i >= 0; i-= 2){
            otherX = g.positionData[i] + (g.spriteWidth/2);
            otherY = g.positionData[i+1] + (g.spriteHeight/2);
            distX = Math.abs(centerX - otherX);
            distY = Math.abs(centerY - otherY);
            // Needs the ball top above the quad top, then sets the ball's bottom onto the quad
            // top; the vertical reach is inclusive here.
            if(ball.screenY < g.positionData[i+1] && distX < halfWidth && distY <= halfHeight){
                    ball.screenY = g.positionData[i+1] - ball.height;
                    ball.realY = ball.screenY / game.getScaleY();
                    return true;
            }
        }
        return false;
    }

    public boolean hitsGrid(BlockRow planetary){
        // baseX and baseY serve as the quad size.
        halfWidth = (ball.width/2) + (planetary.baseX/4);
        halfHeight = (ball.height/2) + (planetary.baseY/2);
        centerX = ball.screenX + (ball.width/2);
        centerY = ball.screenY + (ball.height/2);
        count = planetary.spriteCount * 2;
        for(i = 0; i < count; i +=2){
            // i/2 turns the x index into the cell index; only cells that are active and not
            // visible can be hit.
            if(planetary.activeFlags[i/2] && !planetary.visible[i/2]) {
                otherX = planetary.positionData[i] + (planetary.baseX / 2);
                otherY = planetary.positionData[i + 1] + (planetary.baseY / 2);
                distX = Math.abs(centerX - otherX);
                distY = Math.abs(centerY - otherY);
                // Dividing by 1.5 tightens the box: a halfWidth of 30 needs distX under 20.
                if (distX < halfWidth / 1.5) {
                    if (distY < halfHeight / 1.5) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    public boolean hitsBlocks(SpriteBatch planetary){
        halfWidth = (ball.width/2) + (planetary.spriteWidth/4);
        halfHeight = (ball.height/2) + (planetary.spriteHeight/2);
        centerX = ball.screenX + (ball.width/2);
        centerY = ball.screenY + (ball.height/2);
        count = planetary.spriteCount * 2;
        for(i = 0; i < count; i +=2){
            if(planetary.activeFlags[i/2]) {
                otherX = planetary.positionData[i] + (planetary.spriteWidth / 2);
                otherY = planetary.positionData[i + 1] + (planetary.spriteHeight / 2);
                distX = Math.abs(centerX - otherX);
                distY = Math.abs(centerY - otherY);
                if (distX < halfWidth / 1.5) {
                    if (distY < halfHeight / 1.5) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean hitsWalls(GameLevel game){
        halfWidth = (ball.width/2) + (game.initialLaneX/4);
        halfHeight = (ball.height/2) + (game.initialLaneY/2);
        centerX = ball.screenX + (ball.width/2);
        centerY = ball.screenY + (ball.height/2);
        count = game.spriteCount * 2;
        for(i = 0; i < count; i +=2){
            // Cells already marked in hitFlags are skipped.
            if(game.activeFlags[i/2] && !game.hitFlags[i/2]) {
                otherX = game.positionData[i] + (game.initialLaneX / 2);
                otherY = game.positionData[i + 1] + (game.initialLaneY / 2);
                distX = Math.abs(centerX - otherX);
                distY = Math.abs(centerY - otherY);
                if (distX < halfWidth / 1.5) {
                    if (distY < halfHeight / 1.5) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Applies the same test as hitsGrid to the ball's current position.
     */
    public boolean hitsGridRecheck(BlockRow planetary){
        halfWidth = (ball.width/2) + (planetary.baseX/4);
        halfHeight = (ball.height/2) + (planetary.baseY/2);
        centerX = ball.screenX + (ball.width/2);
        centerY = ball.screenY + (ball.height/2);
        count = planetary.spriteCount * 2;
        for(i = 0; i < count; i +=2){
            if(planetary.activeFlags[i/2] && !planetary.visible[i/2]) {
                otherX = planetary.positionData[i] + (planetary.baseX / 2);
                otherY = planetary.positionData[i + 1] + (planetary.baseY / 2);
                distX = Math.abs(centerX - otherX);
                distY = Math.abs(centerY - otherY);
                if (distX < halfWidth / 1.5) {
                    if (distY < halfHeight / 1.5) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void restoreState(Bundle game){
        // Bundle.getInt yields 0 for a missing key, so without saved state both counts start at
        // zero.
        hits = game.getInt("UmsakpP_XfbnhnyeyOgqt^l");
        misses = game.getInt("NYvrV_tlm^");
    }

    public void saveState(Bundle game){
        game.putInt("UmsakpP_XfbnhnyeyOgqt^l", hits);
        game.putInt("NYvrV_tlm^", misses);
    }


}
