/*
 * Streams one music file from the music folder on its own thread, converting it to 16-bit signed
 * little-endian PCM and writing it to a single output line until stopMusic is called. When a pass
 * reaches the end, the file is reopened and converted again, so the track repeats from the start.
 * pause makes the write loop sleep in 50 ms steps instead of writing. The constructor's volume is
 * applied once the line is open; setVolume has no effect before that, because gainControl is still
 * null.
 */
package local.tess.engine;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

class Sound_player extends Thread
{
	static final String musicFolder = "data/music/";
	private volatile boolean stopped = false;
	private volatile boolean paused = false;

	private AudioInputStream audioInputStream = null;
	AudioInputStream playableStream1 = null;

	FloatControl gainControl;

	private AudioFormat format;
	private File soundFile;
	private String fileName;
	private int loopPoint = 0;
	private int EXTERNAL_BUFFER_SIZE = 256;
	private int initVol;

	public Sound_player(String fName, int loop, int vol)
	{
		fileName = fName;
		loopPoint = loop;
		initVol = vol;
	}

	public void unPause() {
		paused = false;
	}

	public void pause() {
		paused = true;
	}

	public boolean isPaused() {
		return paused;
	}

	public void stopMusic()
	{
		stopped = true;
	}

	public void run()
	{
		initialize();
	}

	public void setFile(String file) {
		fileName = file;
	}

	/**
	 * Maps the level to decibels as (level - 106) / 3: 106 gives 0 dB, 100 gives -2 dB, 16 gives
	 * -30 dB, and 0 is forced to -80.
	 */
	public void setVolume(int visibleVolume)
	{
		// 0 mutes the music completely
		float newValue = (float)((visibleVolume - 106) / 3.0);
		if (visibleVolume == 0)
			newValue = -80;
		if (gainControl != null) {
			gainControl.setValue(newValue);
		}
	}

	private boolean initialize()
	{
		int nBytesRead = 0;

		try  {
			// Playback starts 150 ms after the thread starts.
			Thread.sleep(150);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		soundFile = new File(musicFolder + fileName);
		if (!soundFile.exists())
		{
			System.err.println("ogg file not found: " + fileName);
			return false;
		}

		boolean gotStream = false;
		int tryCount = 0;
		// Up to 20 attempts, made back to back with no delay.
		while (!gotStream && tryCount < 20) {
			try {
				audioInputStream = AudioSystem.getAudioInputStream(soundFile);
				gotStream = true;
			} catch (Exception e) {
				tryCount += 1;
				System.out.println("Failed to get stream.  Retrying (Retries: " + tryCount + ")");
			}
		}
		if (!gotStream) {
			System.err.println("COULD NOT GET AUDIO STREAM.  MUSIC PLAYER CRASH");
			return false;
		}

		format = getOutFormat(audioInputStream.getFormat());
		DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
		SourceDataLine auline = null;

		try {
			auline = (SourceDataLine) AudioSystem.getLine(info);
			auline.open();
			try {
				gainControl = (FloatControl) auline.getControl(FloatControl.Type.MASTER_GAIN);
			} catch (IllegalArgumentException e) {
				gainControl = null;
			}
			setVolume(initVol);
		} catch (Exception e) {
			System.err.println(e.getMessage());
			return false;
		}

		playableStream1 = AudioSystem.getAudioInputStream(format, audioInputStream);

		auline.start();

		// Each pass of this loop plays the file once, from the start.
		while (!stopped) {
			nBytesRead = 0;
			byte[] abData = new byte[EXTERNAL_BUFFER_SIZE];
			try {
				nBytesRead = playableStream1.read(abData, 0, abData.length);

				while (nBytesRead != -1 && !stopped) {
					// While paused, the chunk already read is held and written after unPause.
					if (paused) {
						Thread.sleep(50);
						continue;
					}
					auline.write(abData, 0, nBytesRead);
					nBytesRead = playableStream1.read(abData, 0, abData.length);
				}
				// Done with this pass's file, so it is closed before the next one is opened.
				audioInputStream.close();
			}
			catch (Exception e) {
				System.err.println(e);
				return false;
			}
			finally {
				// Reopen the stream so the track loops
				if (!stopped) {
					gotStream = false;
					tryCount = 0;
					while (!gotStream && tryCount < 20) {
						try {
							audioInputStream = AudioSystem.getAudioInputStream(soundFile);
							gotStream = true;
						} catch (Exception e) {
							tryCount += 1;
							System.out.println("Failed to get stream.  Retrying (Retries: " + tryCount + ")");
						}
					}
					if (!gotStream) {
						System.err.println("COULD NOT GET AUDIO STREAM.  MUSIC PLAYER CRASH");
						return false;
					}
					playableStream1 = AudioSystem.getAudioInputStream(format, audioInputStream);
				}
			}
		}
		auline.close();
		return true;
	}

	private AudioFormat getOutFormat(AudioFormat inFormat)
	{
		int ch = inFormat.getChannels();

		float rate = inFormat.getSampleRate();
		// Frame size is 2 bytes per channel, and the final false selects little-endian byte order.
		return new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, rate, 16, ch, ch * 2, rate, false);
	}
}
