/*
 * Holds the full detail of one food place as plain fields with getters and setters and no logic of
 * its own. Its media and survey lists start as empty ArrayLists, so a Food that was never filled
 * still gives non-null lists. It does not implement Serializable, so unlike Place it cannot be
 * written into a Bundle with putSerializable.
 */
package ir.oblenix.gardeshgaryar.model;

import java.util.ArrayList;

/**
 * The detail of a food place (restaurant and the like).
 */
public class Food {
    private int id;
    private String name;
    /**
     * Ids separated by "|", resolved through G.foodTypes; the same holds for meals, views and
     * features.
     */
    private String type;
    private boolean favorite;
    /**
     * Both coordinates start at 0.0 and no setter checks their range, so 0,0 may mean the position
     * was never set.
     */
    private double lat;
    private double lng;
    /**
     * -1 when unknown, which hides its row; the same for floorCount.
     */
    private int capacity;
    /**
     * Like capacity, a plain int: the setter accepts -1 and any other value without a check.
     */
    private int floorCount;
    private String address;
    private String meals;
    private String views;
    private String website;
    private String features;
    private String location;
    /**
     * Null until setCity or setCounty is called; nothing here creates them.
     */
    private City city;
    private County county;
    /**
     * These lists are created at construction; a setter swaps in the caller's list itself, not a
     * copy, so passing null makes the matching getter return null.
     */
    private ArrayList<Multimedia> images = new ArrayList<>();
    private ArrayList<Multimedia> videos = new ArrayList<>();
    private ArrayList<Multimedia> voices = new ArrayList<>();
    private ArrayList<Multimedia> panoramas = new ArrayList<>();
    private ArrayList<Survey> surveys = new ArrayList<>();

    public Food() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * Returns the raw value, -1 included, so callers must test for it before showing a number.
     */
    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public int getFloorCount() {
        return floorCount;
    }

    public void setFloorCount(int floorCount) {
        this.floorCount = floorCount;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMeals() {
        return meals;
    }

    public void setMeals(String meals) {
        this.meals = meals;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public County getCounty() {
        return county;
    }

    public void setCounty(County county) {
        this.county = county;
    }

    public ArrayList<Multimedia> getImages() {
        return images;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getImages.
     */
    public void setImages(ArrayList<Multimedia> images) {
        this.images = images;
    }

    public void setVideos(ArrayList<Multimedia> videos) {
        this.videos = videos;
    }

    public void setVoices(ArrayList<Multimedia> voices) {
        this.voices = voices;
    }

    public void setPanoramas(ArrayList<Multimedia> panoramas) {
        this.panoramas = panoramas;
    }

    /**
     * Returns the live list; adding to it changes this Food.
     */
    public ArrayList<Survey> getSurveys() {
        return surveys;
    }

    public void setSurveys(ArrayList<Survey> surveys) {
        this.surveys = surveys;
    }
}
