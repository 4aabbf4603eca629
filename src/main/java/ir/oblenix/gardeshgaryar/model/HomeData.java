package ir.oblenix.gardeshgaryar.model;

import java.util.ArrayList;

/**
 * What the home screen reads back from the preferences, stored there as JSON with Gson.
 */
public class HomeData {
    /**
     * Starts empty, so a new HomeData has no covers rather than null.
     */
    private ArrayList<Cover> covers = new ArrayList<>();

    public HomeData() {
    }

    public ArrayList<Cover> getCovers() {
        return covers;
    }

    public void setCovers(ArrayList<Cover> covers) {
        this.covers = covers;
    }
}
