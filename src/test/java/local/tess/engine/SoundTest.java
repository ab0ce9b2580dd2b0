package local.tess.engine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundTest {
	@Test
	public void effectsReachTheirLineAndSongsDecodeOnTheNullDevice() throws Exception {
		Game.start(null);
		// Every effect channel's line is opened at startup.
		for (int i = 0; i < SoundPlayer.SOUNDCHANNELS; i++)
			assertTrue(GameApp.soundPlayer.lines[i].isOpen());

		// The title cursor's tick, played by the game's own thread: a request from another thread
		// can land in a frame's list just after the game has handed it on.
		long before = GameApp.soundPlayer.lines[0].getLongFramePosition();
		Game.press(GameApp.KEY_DOWN);
		// Channel 0 is marked busy as soon as the tick is requested.
		assertTrue(channels()[0]);
		Game.waitFor("the effect on its line", () -> GameApp.soundPlayer.lines[0].getLongFramePosition() > before, 5000);
		// The mark is cleared once the effect has played.
		Game.waitFor("the channel freed", () -> !channels()[0], 10000);

		// The title song (1) is an Ogg file, decoded through the Vorbis provider into PCM.
		Sound_player song = (Sound_player) Game.read(GameApp.musicPlayer, "player");
		// Decoding starts a little after the song does, so wait for its stream.
		Game.waitFor("the song decoding", () -> song.playableStream1 != null, 5000);
		assertNotNull(song.playableStream1.getFormat());
	}

	private static boolean[] channels() {
		return (boolean[]) Game.read(GameApp.soundPlayer, "soundChannels");
	}
}
