package local.tess.engine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundTest {
	@Test
	public void effectsReachTheirLineAndSongsDecodeOnTheNullDevice() throws Exception {
		Game.start(null);
		for (int i = 0; i < SoundPlayer.SOUNDCHANNELS; i++)
			assertTrue(GameApp.soundPlayer.lines[i].isOpen());

		long before = GameApp.soundPlayer.lines[0].getLongFramePosition();
		GameApp.soundPlayer.playSound(12);
		assertTrue(channels()[0]);
		Game.waitFor("the effect on its line", () -> GameApp.soundPlayer.lines[0].getLongFramePosition() > before, 5000);
		Game.waitFor("the channel freed", () -> !channels()[0], 10000);

		// The title song (1) is an Ogg file, decoded through the Vorbis provider into PCM.
		Sound_player song = (Sound_player) Game.read(GameApp.musicPlayer, "player");
		Game.waitFor("the song decoding", () -> song.playableStream1 != null, 5000);
		assertNotNull(song.playableStream1.getFormat());
	}

	private static boolean[] channels() {
		return (boolean[]) Game.read(GameApp.soundPlayer, "soundChannels");
	}
}
