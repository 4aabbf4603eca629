/*
 * Integer codes 1 to 4 for image, video, voice and panorama files.
 */
package ir.oblenix.gardeshgaryar.enums;

public class FileType {
    public static final int IMAGE = 1;
    public static final int VIDEO = 2;
    public static final int VOICE = 3;
    public static final int PANORAMA = 4;

}
