package ir.oblenix.gardeshgaryar.model;

/**
 * A cover slide of the home screen. Kept inside HomeData, so its fields stay Gson-friendly.
 */
public class Cover {
    /**
     * Gson maps fields by name, so renaming one loses that value from HomeData already stored.
     */
    private String title;
    private String image;
    private String target;
    private int placeId;

    public Cover() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getPlaceId() {
        return placeId;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }
}
