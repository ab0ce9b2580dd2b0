/*
 * Chooses songs by number and hands MusicClipOld a loop file and an optional intro. Repeat
 * requests for the current song are ignored, and -1 stops the music.
 */
package local.tess.engine;

public class MusicPlayerOld {
    private MusicClipOld player;
    public int visibleVolume = 100;
    /** Which file to play: index into musiclist */
    private int currentSong = -1;
    static final String musicFolder = "data/music/";
    /** Pairs of loop file and optional intro file */
    static final String musiclist[] = {
    	"0.ogg", null, //0
    	"pureheart.ogg", null, //2
    	"lakesidelull2.ogg", null, //4
    	"ironworksloop.ogg", "ironworksintro.ogg", //6
    	"insideloop.ogg", "insideintro.ogg", //8
    	"icerainrevfinal.ogg", null, //10
    	"wind.ogg", null, //12
    	"esplanadeloop.ogg", "esplanadeintro.ogg", //14
    	"unluckyrabbitloop.ogg","unluckyrabbitintro.ogg" //16
    	};
    public MusicPlayerOld() {
        player = new MusicClipOld();
    }
    public void play(int songNumb) {
        if (songNumb == currentSong) return;
        currentSong = songNumb;
        player.stop();
        if (currentSong == -1) return;
        // Song n uses entries 2n and 2n+1, so song 3 plays ironworksintro.ogg and then loops
        // ironworksloop.ogg. A null second entry means no intro.
        player.play(musiclist[2 * currentSong], musiclist[2 * currentSong + 1]);
    }
    public void setVolume() {
        player.setVolume(visibleVolume);
    }
    public int getCurrentSongNum() {
    	return currentSong;
    }
    public boolean isPaused() {
        return MusicClipOld.paused;
    }
    /**
     * Only the shared paused flag is flipped here.
     */
    public void pauseResume() {
        if (MusicClipOld.paused) {
           MusicClipOld.paused = false;
        } else {
           MusicClipOld.paused = true;
        }
    }
}
