package com.torsano.squashybob;

import android.hardware.SensorEvent;
import android.view.MotionEvent;

/**
 * Methods a game implementation supplies: pause and resume, update and render, touch and sensor
 * input.
 */
public interface GameHandler {

    void pause();

    boolean handleTouch(MotionEvent event);

    void resume();

    void render();

    void update();
    
    public void onSensorChanged(SensorEvent event);

}
