package com.torsano.squashybob;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import java.io.IOException;

/*
Name: MusicPlayer.java
==============================
Usage: Mediaplayer
Description:
'Wrapper' class for simplifying the use of MediaPlayer
- setting up the player
- starting music
For Android 4.1
- a double player is used
*/

public class MusicPlayer implements MediaPlayer.OnCompletionListener {// double mediaplayer
	
	/**
	 * Two players. The first plays once, then hands over to the looping second player. On API 16+
	 * the handover goes through setNextMediaPlayer; below that, onCompletion starts the second
	 * player.
	 */
	private Context context;
	private MediaPlayer firstPlayer, secondPlayer;
	boolean useFirstPlayer = true;

	MusicPlayer(Context c) {
		// store reference to view's context
		context = c;
		// instance of a media player
		firstPlayer = new MediaPlayer();
		// lower the volume
		firstPlayer.setVolume(0.9f, 0.9f);

		// listen to when the Media Player is ready to play
		firstPlayer
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {

					}
				});
		// instance of a media player
		secondPlayer = new MediaPlayer();
		// lower the volume
		secondPlayer.setVolume(0.9f, 0.9f);
		// listen to when the Media Player is ready to play
		secondPlayer
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
					}
				});

	}

	/**
	 * Controls act on whichever player is current. onCompletion switches to the second player.
	 */
	public int getPosition() {
		return (useFirstPlayer ? firstPlayer : secondPlayer)
				.getCurrentPosition();
	}

	public boolean isPlaying() {
		return (useFirstPlayer ? firstPlayer : secondPlayer)
				.isPlaying();
	}

	public void pause() {
		(useFirstPlayer ? firstPlayer : secondPlayer).pause();
	}

	/**
	 * A released MediaPlayer can't be used again, so this instance is finished after this call.
	 */
	public void releaseAll() {
		firstPlayer.release();
		secondPlayer.release();
	}
	
	
	// loads the music track
	@TargetApi(16)
	public void loadTracks() {
		// prepare() is synchronous, so both players are ready when it returns. Any failure is
		// printed and the method returns normally.
		try {
			// reset the Media Player
			secondPlayer.reset();
			// parse the associated music file
			secondPlayer
					.setDataSource(context, Uri
							.parse("android.resource://com.torsano.squashybob/"
									+ R.raw.demo_track2));
			// prepare the samples
			secondPlayer
					.prepare();

			secondPlayer.setLooping(true);

			// The first player is reloaded only while it is still current. After the handover, a
			// reload touches only the looping player.
			if (useFirstPlayer) {
				// reset the Media Player
				firstPlayer.reset();
				// parse the associated music file
				firstPlayer
						.setDataSource(
								context,
								Uri.parse("android.resource://com.torsano.squashybob/"
										+ R.raw.demo_track));
				// prepare the first sound
				firstPlayer.prepare();

				// create pair 1 -- 2

				if (Build.VERSION.SDK_INT >= 16) {
					firstPlayer
							.setNextMediaPlayer(secondPlayer);
					secondPlayer.setLooping(true);
				}

				firstPlayer
						.setOnCompletionListener(this);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void seekTo2(int msec) {
		(useFirstPlayer ? firstPlayer : secondPlayer).seekTo(msec);
	}

	public void start() {
		(useFirstPlayer ? firstPlayer : secondPlayer).start();
	}

	/**
	 * Runs when the first player ends. The second player already loops, so it never triggers this
	 * listener.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// if the software is older than 4.1
		if (Build.VERSION.SDK_INT < 16) {
			// plays the other sample
			secondPlayer.start();
		}
		useFirstPlayer = false;
	}
}
