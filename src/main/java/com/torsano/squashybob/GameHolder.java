package com.torsano.squashybob;

/**
 * Eagerly created singleton holding one GameHandler; getHandler returns null until setHandler
 * runs, and each call replaces it.
 */
public class GameHolder {
    private static GameHolder instance = new GameHolder();
    private GameHandler handler;

    public static GameHolder getInstance() {
        return instance;
    }

    public GameHandler getHandler() {
        return handler;
    }

    public void setHandler(GameHandler handler) {
        this.handler = handler;
    }
    
}
