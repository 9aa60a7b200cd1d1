/*
 * Row data for VideoAdapter: the path, the file name, the size and duration labels and a boxed
 * timestamp. The constructor's resolution argument is not stored.
 */
package app.video.actions;

public class VideoItem {
    public String path, name, sizeLabel, durationLabel;
    public Long timestamp;

    public VideoItem(String path, String name, String sizeLabel, String resolution, String durationLabel, Long timestamp) {
        this.path = path;
        this.name = name;
        this.sizeLabel = sizeLabel;
        this.durationLabel = durationLabel;
        this.timestamp = timestamp;
    }
}
