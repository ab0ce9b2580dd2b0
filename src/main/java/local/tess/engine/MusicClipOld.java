/*
 * Plays an optional intro once and then a looping main file, each as its own Clip on a background
 * thread. play stores the files and starts a thread that waits for the static playing flag to
 * clear, opens the clips, plays the intro and sleeps for its length, then loops the main clip from
 * its start. stop closes both clips and clears playing, which releases a waiting thread. The
 * static flags are shared by every instance.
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

class MusicClipOld {
	static final String musicFolder = "data/music/";
	static boolean playing = false;
	static boolean paused = false;
	static boolean stop = false;
	Thread oggThread;
	private Clip clip1;
	private Clip clip2;
	FloatControl gainControl1;
	FloatControl gainControl2;
	
	File song;
	File intro;

	public void stop() {
		if (clip1 != null) {
			clip1.stop();
			clip1.close();
		}
		if (clip2 != null) {
			clip2.stop();
			clip2.close();
		}
		clip1 = null;
		clip2 = null;
		playing = false;
		stop = true;
	}

	/**
	 * Same mapping as MusicClip but offset by 112: 100 gives (100-112)/3 = -4.0 dB, and 0 is
	 * forced to -80 dB. A gain control that is still null is skipped.
	 */
	public void setVolume(int visibleVolume) {
		//maximum is 0.0
		//minimum is -80.0
		float newValue = (float) ((visibleVolume - 112) / 3.0);
		if (visibleVolume == 0) {
			newValue = -80f;
		}
		if (gainControl1 != null) {
			gainControl1.setValue(newValue);
		}
		if (gainControl2 != null) {
			gainControl2.setValue(newValue);
		}
	}

	public void play(String filePath1, String filePath2) {
		paused = false;
		song = new File(musicFolder + filePath1);
		// Reset on each call so a song without an intro does not replay the previous intro.
		intro = null;
		if (filePath2 != null) {
			intro = new File(musicFolder + filePath2);
		}
		oggThread = new Thread() {
			@Override
			public void run() {
				// wait if another instance is playing
				while (playing) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				playing = true;
				stop = false;
				// get AudioInputStream from given file.

				try {
					clip1 = AudioSystem.getClip();
					// Both clips are taken, but clip2 is only opened when there is an intro.
					clip2 = AudioSystem.getClip();
				} catch (LineUnavailableException e1) {
					e1.printStackTrace();
					playing = false;
					return;
				}
				try {
					AudioInputStream in = AudioSystem.getAudioInputStream(song);
					AudioInputStream in2 = null;
					if (intro != null) {
						in2 = AudioSystem.getAudioInputStream(intro);
					}
					AudioFormat outFormat = getOutFormat(in.getFormat());
					
					// song 1
					clip1.open(AudioSystem.getAudioInputStream(outFormat, in));
					gainControl1 = (FloatControl) clip1.getControl(FloatControl.Type.MASTER_GAIN);

					// song 2
					if (in2 != null) {
						// The intro is converted from its own format, which may differ from the
						// main file's.
						AudioFormat outFormat2 = getOutFormat(in2.getFormat());
						clip2.open(AudioSystem.getAudioInputStream(outFormat2, in2));
						gainControl2 = (FloatControl) clip2.getControl(FloatControl.Type.MASTER_GAIN);
						GameApp.musicPlayer.setVolume();
						
						
						// Microseconds divided by 1000 give milliseconds, so a 2,500,000 µs intro
						// makes the thread sleep 2499 ms before the loop starts; loop(0) plays the
						// intro once with no repeats.
						clip2.setFramePosition(0);
						//intro length in milliseconds
						long secs = (clip2.getMicrosecondLength() / 1000);
						clip2.loop(0);
						clip2.start();
						//wait for the intro to finish before starting the loop
						Thread.sleep(secs - 1);
					}
					
					// Repeated so the volume is also applied when there was no intro.
					GameApp.musicPlayer.setVolume();
					// only start if this is still the current playback thread
					if (oggThread == Thread.currentThread() && clip1 != null) {
						clip1.setFramePosition(0);
						if (clip1 != null)
							clip1.loop(Clip.LOOP_CONTINUOUSLY);
						if (clip1 != null)
							clip1.start();
					}
					in.close();
					if (in2 != null) {
						in2.close();
					}

				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		oggThread.start();
	}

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
