/*
 * Holds one screenshot's file path, its shown title and a timestamp.
 */
package app.video.actions;

public class MediaItem {
    public String path, title;
    public long timestamp;

    public MediaItem(String path, String title, long time) {
        this.path = path;
        this.title = title;
        this.timestamp = time;
    }


}
