/*
 * Chooses songs by number from musiclist and plays them through one reused MusicClip. Pausing
 * works on that clip directly: pause stops clip1 and resume calls loop, which restarts playback,
 * while the static MusicClip.paused flag records the state.
 */
package local.tess.engine;

import javax.sound.sampled.Clip;

public class MusicPlayerClip {
    private MusicClip player;
    public int visibleVolume = 100;
    /** Which file to play: index into musiclist */
    private int currentSong = -1;
    static final String musicFolder = "data/music/";
    static final String musiclist[] = {
    	"0.ogg",
    	"title.ogg", //1
    	"azure-sun.ogg",
    	"i-cant-sleep.ogg",
    	"what-are-birds.ogg",
    	"title_r.ogg", //5
    	"what-are-birds2.ogg", //6
    	"warmcoat.ogg", //7
    	"abandoned-tower.ogg", //8
    	"reflection.ogg", //9
    	"reflection2.ogg", //10
    	"forbidden_pit.ogg" //11
    	};
    static final int loopPoints[] = new int[12];
    public MusicPlayerClip() {
        player = new MusicClip();
    }
    public void play(int songNumb) {
    	if (songNumb >= musiclist.length) {
    		System.out.println("Can't play song!  Out of range: " + songNumb);
    		return;
    	}
    	// Resumes first, so asking for the current song also unpauses it.
    	if (isPaused()) pauseResume();
        if (songNumb == currentSong) return;
        currentSong = songNumb;
        // Stopping before the -1 check lets play(-1) silence the music.
        player.stop();
        if (currentSong == -1) return;
        player.play(musiclist[currentSong], loopPoints[currentSong]);
    }
    public void setVolume() {
            player.setVolume(visibleVolume);
    }
    public int getCurrentSongNum() {
    	return currentSong;
    }
    public boolean isPaused() {
        return MusicClip.paused;
    }
    public void pauseResume() {
    	if (MusicClip.paused) {
           // clip1 stays null until the playback thread opens it, and then only the flag changes.
           MusicClip.paused = false;
           if (player.clip1 != null)
        	   player.clip1.loop(Clip.LOOP_CONTINUOUSLY);
        } else {
           MusicClip.paused = true;
           if (player.clip1 != null)
        	   player.clip1.stop();
        }
    }
}
