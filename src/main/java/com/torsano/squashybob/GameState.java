package com.torsano.squashybob;

import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Arrays;

/**
 * Represents all the digits
 *
 */
public class GameState extends QuadBatchRenderer {


    int score;

    /**
     * One digit per place value, with index 0 for units up to index 6 for millions, stored as
     * floats for drawBatch.
     */
    float[] digitValues;

    Toggle flag;
    int firstFlag;
    int secondFlag;
    GameWorld gameWorld;

    /**
     * Copy of positionData's x values with each y replaced by a label row; its length is
     * mBallCount/15.
     */
    int[] labelX;
    int lastDisplayed;

    /**
     * Points not yet added to score; advanceScoreAnimation drains it.
     */
    float pendingScore;
    float scoreDelta;
    float speedScale;
    float invScale;

    int leftDigitX;
    int rightDigitX;
    int leftDigitEnd;
    int digitWidth;

    int bestScore;

    TexturedSprite leftSource;

    TexturedSprite rightSource;

    public GameState(int mBallCount, GameWorld gameWorld) {
        super(mBallCount);
        flag = new Toggle();
        firstFlag = 1;
        secondFlag = 2;
        digitValues = new float[7];
        this.gameWorld = gameWorld;
        // These arrays get one slot per 15 floats of vertexData.
        previousPositions = new int[vertexData.length / 15];
        interpolatedPositions = new int[vertexData.length / 15];
        labelX = new int[mBallCount / 15];
        normalizedPos = new float[vertexData.length / 15];
        inverseFactors = new float[vertexData.length / 15];
        factors = new float[vertexData.length / 15];
        setSpriteSize((int) ((gameWorld.horizontalMargin) / 1.6f), (int) (gameWorld.verticalMargin/1.5f));
        // The sources must be set before any layout call, since layoutFirstRow and layoutSecondRow
        // read them.
        setSources(gameWorld.balloons, gameWorld.clouds);
        resetState();
    }

    public void drawLabels(final float[] mVPMatrix) {
        drawBatch(labelX, mVPMatrix, spriteCount, digitValues);
    }

    public void drawSprites2(final float[] mVPMatrix) {
        drawBatch(positionData, mVPMatrix, spriteCount, digitValues);
    }

    public int getScore() {
        return score;
    }

    public float[] getDigitValues() {
        return digitValues;
    }

    public void addScore(int pointsToAdd) {
        this.score += pointsToAdd;
    }

    public void resetState() {
        pendingScore = 0;
        scoreDelta = 0;
        lastDisplayed = 0;
        speedScale = 0.8f;
        invScale = 1.0f/speedScale;
        score = 0;
        // With pendingScore just zeroed, this sets scoreDelta to 0 and adds nothing.
        advanceScoreAnimation();
        spriteCount = 1;
        // Score and lastDisplayed are both 0 here, so updateDigits changes nothing; the next line
        // centres the single digit instead.
        updateDigits();
        positionData[0] = gameWorld.viewportWidth / 2 - spriteWidth / 2;

        firstFlag = 1;

        Arrays.fill(digitValues, 0.0f);
    }

    public void layoutFirstRow() {
        // Nothing in the y depends on i, so every pair gets the same y; labelX must be at least as
        // long as positionData or the loop throws.
        for (int i = 0; i < positionData.length; i += 2) {

            leftDigitX = leftSource.getPositionX(1) + leftSource.getBaseIndex();
            leftDigitEnd = (int) (gameWorld.viewportHeight - gameWorld.dialogueBox.spriteHeight * 1.5f);
            digitWidth = leftDigitEnd - leftDigitX;
            // Centres a sprite between leftDigitX and leftDigitEnd: 100 and 300 give digitWidth
            // 200 and, with spriteHeight 40, labelY = 100 + 100 - 20 = 180.
            int labelY = leftDigitX + digitWidth / 2 - spriteHeight / 2;

            labelX[i] = positionData[i];
            labelX[i + 1] = labelY;
        }
    }

    public void layoutSecondRow() {
        for (int i = 0; i < positionData.length; i += 2) {

            // Same as layoutFirstRow but measured from rightSource; it also overwrites the shared
            // leftDigitEnd and digitWidth fields.
            rightDigitX = rightSource.getPositionX(1) + rightSource.getBaseIndex();
            leftDigitEnd = (int) (gameWorld.viewportHeight - gameWorld.dialogueBox.spriteHeight * 1.5f);
            digitWidth = leftDigitEnd - rightDigitX;
            int labelY = rightDigitX + digitWidth / 2 - spriteHeight / 2;


            labelX[i] = positionData[i];
            labelX[i + 1] = labelY;
        }
    }

    void loadPreferences(SharedPreferences settings) {
        // Keys must match savePreferences exactly; a missing key yields best score 0 and the
        // setting off.
        this.bestScore = settings.getInt("Z[uqkMg_tco_IkvZgkb_mnm", 0);
        flag.setEnabled(settings.getBoolean("Z[uqkMg_tco_IkvZgk", false));
    }

    public void restoreState(Bundle savedInstanceState) {

        // Each key mirrors one in saveState, so renaming only one side loses that value on
        // restore.
        setScore(savedInstanceState.getInt("Z[uqk"));
        // Replaces digitValues with the bundle's array rather than copying into the existing one.
        setDigitValues(savedInstanceState.getFloatArray("Z[uqk?skis"));
        pendingScore = savedInstanceState.getFloat("Z[uqk?dU}gvfcsvj");//pendingScore
        scoreDelta = savedInstanceState.getFloat("Y]jtics");
        firstFlag = savedInstanceState.getInt("Tmrsonmbml");
        secondFlag = savedInstanceState.getInt("TmrsonmbmlW[ntl");
        flag.setEnabled(savedInstanceState.getBoolean("Z[uqkCbkv_eIhesatd"));
        bestScore = savedInstanceState.getInt("Z[uqkCbkv_eIhesatdb_mnm");

        // Refreshes the digit layout if the restored score differs from lastDisplayed; the loop
        // then refreshes only the x of each labelX pair and keeps its old y.
        updateDigits();

        for (int i = 0; i < positionData.length; i += 2) {
            labelX[i] = positionData[i];
        }
    }

    void savePreferences(SharedPreferences.Editor editor) {

        // Only best score and the setting are written here; the current score is saved through
        // saveState instead.
        editor.putInt("Z[uqkMg_tco_IkvZgkb_mnm", bestScore);
        editor.putBoolean("Z[uqkMg_tco_IkvZgk", flag.isEnabled());

    }

    public void saveState(Bundle savedInstanceState) {
        savedInstanceState.putInt("Z[uqk", getScore());
        savedInstanceState.putFloatArray("Z[uqk?skis", getDigitValues());
        // Saving pendingScore lets the count-up resume after a restore.
        savedInstanceState.putFloat("Z[uqk?dU}gvfcsvj", pendingScore);//pendingScore
        savedInstanceState.putFloat("Y]jtics", scoreDelta);
        savedInstanceState.putInt("Tmrsonmbml", firstFlag);
        savedInstanceState.putInt("TmrsonmbmlW[ntl", secondFlag);
        savedInstanceState.putBoolean("Z[uqkCbkv_eIhesatd", flag.isEnabled());
        savedInstanceState.putInt("Z[uqkCbkv_eIhesatdb_mnm", bestScore);

    }

    public void layoutPieces(int mCoor) {
        // Lays out seven slots in a row at y mCoor, centred on slot 3, each spriteWidth/1.1 from
        // its neighbour and built from the truncated previous x: screenWidth 1000 and spriteWidth
        // 100 give 177, 268, 359, 450, 540, 630, 720.
        positionData[6] = gameWorld.screenWidth / 2 - spriteWidth / 2;
        positionData[7] = mCoor;
        positionData[4] = (int) (positionData[6] - spriteWidth / 1.1);
        positionData[5] = mCoor;
        positionData[2] = (int) (positionData[4] - spriteWidth / 1.1);
        positionData[3] = mCoor;
        positionData[0] = (int) (positionData[2] - spriteWidth / 1.1);
        positionData[1] = mCoor;

        positionData[8] = (int) (positionData[6] + spriteWidth / 1.1);
        positionData[9] = mCoor;
        positionData[10] = (int) (positionData[8] + spriteWidth / 1.1);
        positionData[11] = mCoor;
        positionData[12] = (int) (positionData[10] + spriteWidth / 1.1);
        positionData[13] = mCoor;
    }

    void setSources(TexturedSprite one, TexturedSprite two) {
        this.leftSource = one;
        this.rightSource = two;
    }

    public void setScore(int mValue) {
        this.score = mValue;
    }

    public void setDigitValues(float[] digitValues) {
        this.digitValues = digitValues;
    }

    public void setDigit(int pos, float digit) {
        digitValues[pos] = digit;
    }

    public void advanceScoreAnimation() {
        // Moves a tenth of pendingScore, rounded up, on each call: 25 pending adds 3 and leaves
        // 22, and any value from 1 to 10 adds 1, so a whole-number queue ends at exactly 0.
        scoreDelta = (float) Math.ceil(pendingScore / 10f);

        if (pendingScore > 0) {
            addScore((int) scoreDelta);
            pendingScore -= scoreDelta;
        }
    }

    /**
     * Update the graphics with the current score
     */
    public void updateDigits() {

        int currentScore = getScore();

        // Digits are recomputed only when the score differs from lastDisplayed.
        if (lastDisplayed != currentScore) {

            // Scores of a million or more wrap to their last six digits, so digit 6 is 0 for
            // non-negative scores, e.g. 1234567 shows as 234567.
            if (currentScore >= 1000000) {
                currentScore -= (1000000 * (currentScore / 1000000));
            }

            final int highDigit = (currentScore / 1000000) % 10;

            final int highDigit1 = (currentScore / 100000) % 10;

            final int highDigit2 = (currentScore / 10000) % 10;

            final int highDigit3 = (currentScore / 1000) % 10;

            final int highDigit4 = (currentScore / 100) % 10;

            final int highDigit5 = (currentScore / 10) % 10;

            final int highDigit6 = (currentScore) % 10;

            setDigit(6, highDigit);//pos 6

            setDigit(5, highDigit1);//pos 5

            setDigit(4, highDigit2);//pos4

            setDigit(3, highDigit3);//pos3

            setDigit(2, highDigit4);//pos2

            setDigit(1, highDigit5);//pos1

            setDigit(0, highDigit6);//pos0

            // spriteCount becomes the digit count and the x slots are filled right to left from
            // the units in slot 0, centring the group; y values are untouched. For example, 42
            // puts the units at viewportWidth/2 and the tens one spriteWidth to the left.
            if (currentScore < 10) {
                spriteCount = 1;

                positionData[0] = gameWorld.viewportWidth / 2 - spriteWidth / 2;
            } else if (currentScore < 100) {
                spriteCount = 2;

                positionData[0] = gameWorld.viewportWidth / 2;

                positionData[2] = gameWorld.viewportWidth / 2 - spriteWidth;
            } else if (currentScore < 1000) {
                spriteCount = 3;

                positionData[2] = gameWorld.viewportWidth / 2 - spriteWidth / 2;

                positionData[0] = positionData[2] + spriteWidth;

                positionData[4] = positionData[2] - spriteWidth;
            } else if (currentScore < 10000) {
                spriteCount = 4;

                // Four digits start two widths left of centre, so the block spans two widths on
                // each side of the centre.
                positionData[6] = gameWorld.viewportWidth / 2 - spriteWidth * 2;

                positionData[4] = positionData[6] + spriteWidth;

                positionData[2] = positionData[4] + spriteWidth;

                positionData[0] = positionData[2] + spriteWidth;
            } else if (currentScore < 100000) {
                spriteCount = 5;

                positionData[4] = gameWorld.viewportWidth / 2 - spriteWidth / 2;

                positionData[6] = positionData[4] - spriteWidth;

                positionData[8] = positionData[6] - spriteWidth;

                positionData[2] = positionData[4] + spriteWidth;

                positionData[0] = positionData[2] + spriteWidth;
            } else if (currentScore < 1000000) {
                spriteCount = 6;

                positionData[10] = gameWorld.viewportWidth / 2 - spriteWidth * 3;

                positionData[8] = positionData[10] + spriteWidth;

                positionData[6] = positionData[8] + spriteWidth;

                positionData[4] = positionData[6] + spriteWidth;

                positionData[2] = positionData[4] + spriteWidth;

                positionData[0] = positionData[2] + spriteWidth;
            }
        }
    }
}
