package ir.oblenix.gardeshgaryar.model;

/**
 * A phrase from /app/start that becomes a link wherever it appears in a place description.
 */
public class CliackableText {
    private int id;
    /**
     * The place the link opens, in the screen that hyperType names.
     */
    private int placeId;
    /**
     * The screen the link opens: 2 attraction, 3 residence, 4 food, 5 to 15 tourism
     * services.
     */
    private int hyperType;
    /**
     * The phrase as it must appear in the description to become a link.
     */
    private String text;

    public CliackableText() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPlaceId() {
        return placeId;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    public int getHyperType() {
        return hyperType;
    }

    public void setHyperType(int hyperType) {
        this.hyperType = hyperType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
