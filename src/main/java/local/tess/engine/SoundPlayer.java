/*
 * Plays short sound effects. At construction every listed WAV file is read fully into memory, and
 * one open, started output line is created per channel in the format of the first sound. playSound
 * only queues a (sound, channel) pair and marks that channel busy. Each call of soundAI hands the
 * queued batch to the background SoundThread once it has finished the previous batch. That thread
 * starts a PlaySound thread per request, which writes the bytes to its channel's line and clears
 * the channel flag when done, so the flags and the list of running players are shared across
 * threads.
 */
package local.tess.engine;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

public class SoundPlayer {
	static final int SOUNDCHANNELS = 16;

	//Sounds start at 1

	float volume = 100; //On a scale of 0 to 100

	private static final String soundDirectory = "data/sound/";
	private static final String soundArray[] = {
		"blank.wav",
		"step.wav",
		"jump.wav",
		"shot1.wav",
		"shot2.wav",
		"laser.wav",
		"menu_move.wav",
		"tick2.wav",
		"wrong.wav",

		"breath.wav",
		"sis.wav",
		"laugh.wav",
		"get-item.wav",
		"exp-bounce.wav",
		"get-exp.wav",
		"hp-up.wav",
		"enemy_hurt.wav",
		"enemy_die.wav",
		"enemy_hurt2.wav",
		"player_hurt.wav",

		"player_die.wav",
		"heal.wav",
		"jumper_jump.wav",
		"spore_fire.wav",
		"man.wav",
		"flyer_fly.wav",
		"laugh.wav",
		"thump.wav",
		"mors.wav",
		"enemy_hurt3.wav",

		"enemy_die2.wav",
		"squish_step.wav",
		"splash_step.wav",
		"laugh_mors.wav",
		"gamma_bubble.wav",
		"spikeball_bounce.wav",
		"thud.wav",
		"teleport_hammer.wav"
	};

	/**
	 * Busy flag per channel. It is set by playSound and cleared by freeChannel, by SoundThread
	 * when a request is dropped, or by PlaySound when it finishes or fails.
	 */
	private boolean [] soundChannels = new boolean[SOUNDCHANNELS + 8];

	private ArrayList<byte[]> sfxArray;

	private SoundThread soundThread;
	private ArrayList<PlaySound> soundThreads;

	/**
	 * Requests queued since the last soundAI hand-off; x is the index into soundArray and y is the
	 * channel.
	 */
	private ArrayList<Vector2> playedThisFrame = new ArrayList<Vector2>();

	SourceDataLine[] lines;
	public SoundPlayer() {

		resetAllChannels();

		soundThreads = new ArrayList<PlaySound>();

		soundThread = new SoundThread();
		soundThread.initSounds();

		loadAllSounds();
		soundThread.start();

		// Every line is opened with the format of sound 0, and each PlaySound later writes its own
		// sound's decoded bytes to one of these lines unchanged.
		ByteArrayInputStream is = new ByteArrayInputStream(sfxArray.get(0));
		try {
			AudioInputStream stream = AudioSystem.getAudioInputStream(is);
			AudioFormat format = stream.getFormat();
			DataLine.Info info = new DataLine.Info(SourceDataLine.class, stream.getFormat(), (int) (stream.getFrameLength() * format.getFrameSize()));
			lines = new  SourceDataLine[SOUNDCHANNELS];
			for (int i = 0; i < SOUNDCHANNELS; ++i) {
				lines[i] = (SourceDataLine) AudioSystem.getLine(info);
				lines[i].open(stream.getFormat());
				lines[i].start();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadAllSounds() {
		sfxArray = new ArrayList<>();
		for (int i = 0; i < soundArray.length; ++i) {
			try {
				// A missing or unreadable file ends the program, so once this loop completes,
				// sfxArray holds one entry per soundArray entry at the same index.
				sfxArray.add(getBytesFromFile(new File(soundDirectory + soundArray[i])));
			} catch (Exception e) {
				e.printStackTrace();
				System.exit(1);
			}
		}
	}
	/**
	 * Plays the sound only inside a box around the offset camera point, scaled by 512. With the
	 * camera at (0,0) the centre is (81920, 61440), so x must lie strictly between -20480 and
	 * 184320 and y between -20480 and 143360.
	 */
	public void playSoundRange(int xPos, int yPos, int soundNumb) {
		Point cam = GameApp.gMan.getRendCamera();
		cam.x += 160;
		cam.y += 120;
		cam.x *= 512;
		cam.y *= 512;
		if (xPos > (cam.x - 16 * 6400) && xPos < (cam.x + 16 * 6400)) {
			if (yPos > (cam.y - 16 * 5120) && yPos < (cam.y + 16 * 5120)) {
				playSound(soundNumb);
			}
		}
	}
	public void resetAllChannels() {
		for (int i = 0; i < SOUNDCHANNELS; i++) {
			soundChannels[i] = false;
		}
	}
	public void playSound(int soundNumb) {
		playSound(soundNumb, 0);
	}
	public void soundAI() {
		// While a batch is still being processed, new requests stay in playedThisFrame until a
		// later call.
		if (soundThread.isPlaying())
			return;
		// A copy is handed over because playedThisFrame is replaced next, and the thread clears
		// the list it receives.
		ArrayList<Vector2> S = new ArrayList<Vector2>(playedThisFrame);
		soundThread.playSounds(S);
		playedThisFrame = new ArrayList<Vector2>();
	}
	//Meant to be used within the looping.  Don't call just play a generic sound.
	public void playSound(int soundNumb, int soundChannel) {
		if (volume <= 0)
			return;
		if (soundNumb >= soundArray.length) {
			System.out.println("Can't play sound " + soundNumb + ". Doesn't exist");
			return;
		}
		for (Vector2 V : playedThisFrame) {
			if (V.x == soundNumb)
				return;
		}
		while (soundChannel < SOUNDCHANNELS) {
			if (!soundChannels[soundChannel]) {
				playedThisFrame.add(new Vector2(soundNumb, soundChannel));
				soundChannels[soundChannel] = true;
				return;
			}
			soundChannel++;
		}
		// Every channel from the starting one upward is busy, so the request is dropped and no
		// flag is set.
		System.out.println("Sound failed to play: Soundchannels exceeded");
	}

	public void freeChannel(int soundChannel) {
		soundChannels[soundChannel] = false;
	}
	//Gets all the bytes to play from a .WAV
	public static byte[] getBytesFromFile(File file) throws IOException {
		// Get the size of the file
		long length = file.length();
		// You cannot create an array using a long type.
		// It needs to be an int type.
		// Create the byte array to hold the data
		byte[] bytes = new byte[(int)length];

		// Read in the bytes
		int offset = 0;
		int numRead = 0;
		InputStream is = new FileInputStream(file);
		// Reads until the array is full or read returns -1. A file shorter than its reported
		// length ends with offset below the array size and throws. The length is truncated to int.
		while (offset < bytes.length
				&& (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
			offset += numRead;
		}
		// Ensure all the bytes have been read in
		if (offset < bytes.length) {
			is.close();
			throw new IOException("Could not completely read file "+file.getName());
		}
		// Close the input stream and return bytes
		is.close();
		return bytes;
	}
	/**
	 * Pair of ints: a sound index and a channel.
	 */
	class Vector2 {
		int x;
		int y;
		public Vector2 (int x1, int y1) {
			x = x1;
			y = y1;
		}
	}

	/**
	 * Polls every 10 ms for a batch handed over by playSounds.
	 */
	class SoundThread extends Thread {
		private volatile boolean play = false;
		private ArrayList<Vector2> sounds;
		private ArrayList<PlaySound> removeSounds;
		public void initSounds() {
			sounds = new ArrayList<Vector2>();
			removeSounds = new ArrayList<PlaySound>();
		}
		public void playSounds(ArrayList<Vector2> soundlist) {
			if (soundlist.size() == 0)
				return;
			sounds = soundlist;
			play = true;
		}
		public boolean isPlaying() {
			return play;
		}
		public void run() {
			while (true) {
				if (play) {
					// A running player of the same sound that has already written audio is stopped
					// and replaced. One that has not written yet keeps playing, and the new
					// request is dropped, freeing its channel.
					for (Vector2 I : sounds) {
						boolean playSound = true;
						for (PlaySound P : soundThreads) {
							if (P.soundNumb == I.x) {
								if (P.started) {
									P.stopSound();
									removeSounds.add(P);
								} else {
									playSound = false;
								}
							}
						}
						// Removal happens after the scan so soundThreads is not changed while it
						// is being iterated.
						for (PlaySound P : removeSounds) {
							soundThreads.remove(P);
						}
						if (playSound) {
							PlaySound player = new PlaySound();
							player.setNumb(I);
							player.start();
							soundThreads.add(player);
						} else {
							soundChannels[I.y] = false;
						}
					}
					sounds.clear();
					// Cleared only after the whole batch is handled, so soundAI cannot hand over a
					// new batch mid-way.
					play = false;
				} else {
					try {
						Thread.sleep(10);
					} catch (InterruptedException ignored) {
					}
				}
			}
		}
	}
	public class PlaySound extends Thread {
		byte[] sound;
		float pan = 0;

		private int soundNumb;
		private int channel;

		double seconds = 0;

		SourceDataLine line;

		boolean looped_forever = false;

		boolean playing = true;
		boolean started = false;

		int loop_times = 0;
		int loops_done = 0;

		public PlaySound() {
		}

		public void setNumb(Vector2 s) {
			soundNumb = s.x;
			channel = s.y;
		}

		public void stopSound() {
			playing = false;
		}

		public void run() {
			try {
				// Reuses the shared line opened in the constructor for this channel.
				line = lines[channel];
				line.start();

				sound = sfxArray.get(soundNumb);
				byte[] blankSound = sfxArray.get(0);

				ByteArrayInputStream i = new ByteArrayInputStream(sound);

				AudioInputStream stream = AudioSystem.getAudioInputStream(i);
				try {
					FloatControl volume_control = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
					// Gain in dB is 20 * log10(volume / 100): 100 gives 0 dB, and 50 gives about
					// -6.02 dB. Lines without MASTER_GAIN throw IllegalArgumentException and keep
					// their current gain.
					volume_control.setValue((float) (Math.log(volume / 100) / Math.log(10.0) * 20));
				} catch (IllegalArgumentException e) {
				}

				int num_read = 0;
				byte[] buf = new byte[1024];
				int total_read = 0;
				// started becomes true after the first chunk is written; stopSound ends both loops
				// between writes.
				while ((num_read = stream.read(buf, 0, buf.length)) >= 0 && playing) {

					int offset = 0;
					while (offset < num_read && playing) {
						offset += line.write(buf, offset, num_read - offset);
					}
					total_read += offset;
					started = true;
				}
				try {
					AudioInputStream blankStream = AudioSystem.getAudioInputStream(new ByteArrayInputStream(blankSound));
					blankStream.read(buf, 0, buf.length);
					// Pads with the first 100 bytes of the blank sound until at least 12000 bytes
					// have gone out. A 9000-byte sound gets 30 such writes if each write takes all
					// 100 bytes.
					while (total_read < 12000) {
						total_read += line.write(buf, 0, 100);
					}
				} catch (EOFException e) {
					e.printStackTrace();
					System.out.print("Wasn't able to pad out sound, EOF of blank wave");
				}
				// Waits up to 50 × 50 ms = 2.5 s, cut short by stopSound, so buffered audio can
				// play before the flush.
				for (int k = 0;k < 50; k++) {
					if (!playing) break;
					Thread.sleep(50);
				}
				// flush discards whatever is still buffered in the line.
				line.flush();
				line.stop();

				i.close();
				stream.close();

				// Frees the channel for playSound. The catch below frees it if an exception is thrown
				// earlier.
				soundChannels[channel] = false;
			} catch (Exception ex) {
				ex.printStackTrace();
				// A failed player counts as started, so the next request of its sound replaces it.
				started = true;
				soundChannels[channel] = false;
			}
		}
	}
}
