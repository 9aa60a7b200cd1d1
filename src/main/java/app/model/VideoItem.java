/*
 * Plain holder of two public strings; the constructor keeps only its first two arguments.
 */
package app.model;

public class VideoItem {
    public String first,second;

    public VideoItem(String first, String second, String third) {
        this.first = first;
        this.second = second;
    }
}
