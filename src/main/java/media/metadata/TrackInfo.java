/*
 * Holds one track's metadata as mutable public fields with getters and setters. The FromText
 * setters turn strings into counts with Integer.parseInt. When the text cannot be parsed,
 * including null, position, track count and album count fall back to 0, while music count keeps
 * its earlier value. The KEY_ constants are string keys that nothing in this class reads.
 */
package media.metadata;

public class TrackInfo {

    /**
     * EMPTY_STRING is final, but the DEFAULT_ values below are plain statics, so any code can
     * change them for every user of the class.
     */
    public static final String EMPTY_STRING        = "";

    public static String DEFAULT_ARTIST = "artist";
    public static String DEFAULT_ALBUM = "album";
    public static String DEFAULT_EMPTY = "";

    public static final String KEY_RADIO_ID = "radio_id";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_INTRO = "intro";
    public static final String KEY_MUSIC_COUNT = "musiccnt";
    public static final String KEY_ARTIST_PAGE = "artist_page";
    public static final String KEY_ALBUM_COUNT = "albumcnt";

    public String  radioId;
    public String  artistName = null;
    public String  title;
    public String  albumName = null;
    public String  artistPage = null;
    /**
     * The timestamp can be set here but has no getter, so it is read only through the public
     * field.
     */
    public long      timestamp;
    public int       rank;
    /**
     * A position of -1 means no setter has run yet, while a failed text parse gives 0, so the two
     * values mean different things.
     */
    public int       position = -1 ;
    /**
     * As with position, -1 marks a count that was never set and 0 marks a failed parse.
     */
    public int       albumCount = -1;
    public int       musicCount = 0;
    public int     trackCount = 0;
    public boolean selected = false;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * For example, "12" gives 12, but " 12" or "abc" gives 0, because parseInt does not trim or
     * accept non-digits.
     */
    public void setPositionFromText(String count) {
        try{
            position = Integer.parseInt(count);
        }
        catch(Exception e){
            position = 0;
        }
    }
    public String getArtistPage() {
        return artistPage;
    }

    public void setArtistPage(String artistPage) {
        this.artistPage = artistPage;
    }

    public String getAlbumName() {
        return albumName;
    }
    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getRank() {return this.rank;}

    public String getRadioId() {
        return radioId;
    }

    public String getArtistName() {
        return artistName;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public String getTitle() {

        return title;
    }

    public boolean isSelected() {

        return selected;
    }

    public int getMusicCount(){
        return musicCount;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRadioId(String radioId) {
        this.radioId = radioId;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTrackCountFromText(String count) {
        try{
            trackCount = Integer.parseInt(count);
        }
        catch(Exception e){
            trackCount = 0;
        }
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    public void setAlbumCountFromText(String count){
        try{
            albumCount = Integer.parseInt(count);
        }
        catch(Exception e){
            albumCount = 0;
        }
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Unlike the other text setters, a failed parse leaves musicCount at its current value, which
     * starts at 0.
     */
    public void setMusicCountFromText(String count) {
        try{
            this.musicCount = Integer.parseInt(count);
        }
        catch(Exception e){
            // keep the previous value on invalid input
        }
    }
}
