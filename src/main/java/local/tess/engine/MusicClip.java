/*
 * Plays one music file from data/music/ as a looping Clip on a background thread. play starts a
 * thread that waits for the static playing flag to clear, opens the decoded audio, loops it from
 * loopPoint and reapplies the volume. stop closes the clip and clears playing, which releases a
 * waiting thread. The static flags are shared by every instance.
 */
package local.tess.engine;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

class MusicClip {
	static final String musicFolder = "data/music/";
	static boolean playing = false;
	static boolean paused = false;
	static boolean stop = false;
	Thread oggThread;
	Clip clip1;
	FloatControl gainControl1;
	
	int loopPoint;

	File song;

	public void stop() {
		if (clip1 != null) {
			clip1.stop();
			clip1.close();
		}
		clip1 = null;
		playing = false;
		stop = true;
	}

	/**
	 * Maps visible volume onto master gain in decibels: 100 gives (100-106)/3 = -2.0 dB, and 0 is
	 * forced to the -80 dB floor. Nothing changes while gainControl1 is null.
	 */
	public void setVolume(int visibleVolume) {
		//maximum is 0.0
		//minimum is -80.0
		float newValue = (float) ((visibleVolume - 106) / 3.0);
		if (visibleVolume == 0) {
			newValue = -80f;
		}
		if (gainControl1 != null) {
			gainControl1.setValue(newValue);
		}
	}

	public void play(String filePath1, int loopPt) {
		paused = false;
		song = new File(musicFolder + filePath1);
		loopPoint = loopPt;
		oggThread = new Thread() {
			@Override
			public void run() {
long beginTime = System.nanoTime();
				// wait if another instance is playing
				while (playing) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Claimed here so that a later play call's thread waits until stop() runs.
				playing = true;
				stop = false;
				// get AudioInputStream from given file.

				try {
					clip1 = AudioSystem.getClip();
				} catch (LineUnavailableException e1) {
					e1.printStackTrace();
					playing = false;
					return;
				}
				try {
					System.out.println(System.nanoTime() - beginTime);
					AudioInputStream in = AudioSystem.getAudioInputStream(song);
System.out.println(System.nanoTime() - beginTime);
					AudioFormat outFormat = getOutFormat(in.getFormat());
					
					// song 1
					clip1.open(AudioSystem.getAudioInputStream(outFormat, in));
System.out.println(System.nanoTime() - beginTime);
					// An end point of -1 means the last frame, so each loop runs from loopPoint to
					// the end of the file.
					clip1.setLoopPoints(loopPoint, -1);
					gainControl1 = (FloatControl) clip1.getControl(FloatControl.Type.MASTER_GAIN);
					
					
					// Pushed now because setVolume does nothing until gainControl1 exists.
					GameApp.musicPlayer.setVolume();
					// only start if this is still the current playback thread
					if (oggThread == Thread.currentThread() && clip1 != null) {
						clip1.setFramePosition(0);
						if (clip1 != null)
							clip1.loop(Clip.LOOP_CONTINUOUSLY);
						if (clip1 != null) {
							clip1.start();
						}
					}
					in.close();

				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		oggThread.start();
	}

	/**
	 * Keeps the input's channels and rate as signed 16-bit little-endian PCM, two bytes per
	 * channel per frame: stereo gives 4-byte frames.
	 */
	private AudioFormat getOutFormat(AudioFormat inFormat) {
		int ch = inFormat.getChannels();
		float rate = inFormat.getSampleRate();
		return new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, rate, 16, ch, ch * 2, rate, false);
	}

	private void stream(AudioInputStream in, SourceDataLine line) throws IOException {
		final byte[] buffer = new byte[4096];
		for (int n = 0; n != -1; n = in.read(buffer, 0, buffer.length)) {
			if (stop) {
				return;
			}
			if (!paused) {
				line.write(buffer, 0, n);
			} else {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
