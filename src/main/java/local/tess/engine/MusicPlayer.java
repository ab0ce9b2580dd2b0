/*
 * Chooses songs by number from musiclist and plays each through a new Sound_player, stopping the
 * previous one first. currentSong remembers the number so repeat requests are ignored, and -1
 * means silence.
 */
package local.tess.engine;

public class MusicPlayer {
    private Sound_player player;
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
    /**
     * As declared, every entry is 0.
     */
    static final int loopPoints[] = new int[12];
    public MusicPlayer() {
        // Built but not started, so isPaused and pauseResume have a player before any play call.
        player = new Sound_player(musiclist[0], loopPoints[0], visibleVolume);
    }
    public void play(int songNumb) {
    	if (songNumb >= musiclist.length) {
    		System.out.println("Can't play song!  Out of range: " + songNumb);
    		return;
    	}
    	// Resumes before the same-song check, so asking for the current song also unpauses it.
    	if (isPaused()) pauseResume();
        if (songNumb == currentSong) return;
        currentSong = songNumb;
        player.stopMusic();
        if (currentSong == -1) return;
        player = new Sound_player(musiclist[currentSong], loopPoints[currentSong], visibleVolume);
        player.start();
    }
    public void setVolume() {
    	if (player != null)
            player.setVolume(visibleVolume);
    }
    public int getCurrentSongNum() {
    	return currentSong;
    }
    public boolean isPaused() {
        return player.isPaused();
    }
    public void pauseResume() {
        if (player.isPaused()) {
            player.unPause();
        } else {
            player.pause();  
        }
    }
}
