package ir.oblenix.gardeshgaryar.model;

import java.io.Serializable;

/**
 * A file of a place. Serializable, since the media screens get it in a Bundle.
 */
public class Multimedia implements Serializable {
    private String file;
    private String thumbnail;
    /**
     * 1 image, 2 video, 3 voice, 4 panorama.
     */
    private int fileType;

    /**
     * Every field is a String or an int, so the whole object serializes with no further
     * Serializable types.
     */
    public Multimedia() {
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
