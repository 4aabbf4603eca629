package ir.oblenix.gardeshgaryar.model;

import java.io.Serializable;

/**
 * A rating title of a place with its rate (0 to 5). Serializable, since a list of them is bundled
 * for DialogSurvey.
 */
public class Survey implements Serializable {
    private int id;
    private String title;
    /**
     * The setter stores any double, so fractional rates such as 3.5 are kept and the 0 to 5 range
     * rests on the data.
     */
    private double rate;

    public Survey() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }
}
