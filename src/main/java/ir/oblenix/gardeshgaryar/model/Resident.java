/*
 * Holds the details of one residence as a plain bean: a no-argument constructor and a getter and
 * setter for each field, none of which validates, converts or copies anything. Counts and the rate
 * are ints, dates are text, and the feature, view and reservation-status selections stay as raw id
 * strings for callers to split and look up. The media and survey lists start empty, and their
 * setters keep the list they are given, so whoever passes a list in keeps sharing it with this
 * object.
 */
package ir.oblenix.gardeshgaryar.model;

import java.util.ArrayList;

/**
 * The detail of a residence (hotel and the like).
 */
public class Resident {
    /**
     * Every int field starts at 0 and every reference at null until its setter runs.
     */
    private int id;
    private String name;
    /**
     * The type is text, not a number; nothing here checks its value.
     */
    private String type;
    /**
     * false until setFavorite(true) is called.
     */
    private boolean favorite;
    /**
     * Stored exactly as set, starting at 0.0; no range is checked here.
     */
    private double lat;
    private double lng;
    private String instagram;
    private String description;
    /**
     * -1 when unknown, which hides its row; the same for the other counts.
     */
    private int rate;
    private String webAgent;
    private String website;
    private String receptionPhone;
    private String reservationPhone;
    private String reservationWebsite;
    private String address;
    /**
     * Both dates are kept as the text they were set with; nothing here parses or compares them.
     */
    private String buildingDate;
    private String rebuildingDate;
    private int roomCount;
    private int floorCount;
    private int bedCount;
    private int lobbyCapacity;
    private int restaurantCount;
    private int restaurantCapacity;
    private int parkingCapacity;
    /**
     * Ids separated by "|", resolved through G.residentFeatures; views and reserveStatus
     * likewise through their G lists.
     */
    private String features;
    private String views;
    private String reserveStatus;
    /**
     * Null until setCity or setCounty runs; the objects are held by reference, not copied.
     */
    private City city;
    private County county;
    /**
     * Each media list starts empty rather than null, so code reading getImages can loop over it
     * without a null check unless a setter was given null.
     */
    private ArrayList<Multimedia> images = new ArrayList<>();
    private ArrayList<Multimedia> videos = new ArrayList<>();
    private ArrayList<Multimedia> voices = new ArrayList<>();
    private ArrayList<Multimedia> panoramas = new ArrayList<>();
    /**
     * getSurveys hands out this same list, so adding to the returned list changes this residence.
     */
    private ArrayList<Survey> surveys = new ArrayList<>();

    /**
     * Leaves every field at its default, so a populated instance depends on its setters being
     * called.
     */
    public Resident() {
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

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returned as stored; the caller has to test for the -1 sentinel itself.
     */
    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getWebAgent() {
        return webAgent;
    }

    public void setWebAgent(String webAgent) {
        this.webAgent = webAgent;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getReceptionPhone() {
        return receptionPhone;
    }

    public void setReceptionPhone(String receptionPhone) {
        this.receptionPhone = receptionPhone;
    }

    public String getReservationPhone() {
        return reservationPhone;
    }

    public void setReservationPhone(String reservationPhone) {
        this.reservationPhone = reservationPhone;
    }

    public String getReservationWebsite() {
        return reservationWebsite;
    }

    public void setReservationWebsite(String reservationWebsite) {
        this.reservationWebsite = reservationWebsite;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBuildingDate() {
        return buildingDate;
    }

    public void setBuildingDate(String buildingDate) {
        this.buildingDate = buildingDate;
    }

    public String getRebuildingDate() {
        return rebuildingDate;
    }

    public void setRebuildingDate(String rebuildingDate) {
        this.rebuildingDate = rebuildingDate;
    }

    public int getRoomCount() {
        return roomCount;
    }

    public void setRoomCount(int roomCount) {
        this.roomCount = roomCount;
    }

    public int getFloorCount() {
        return floorCount;
    }

    public void setFloorCount(int floorCount) {
        this.floorCount = floorCount;
    }

    public int getBedCount() {
        return bedCount;
    }

    public void setBedCount(int bedCount) {
        this.bedCount = bedCount;
    }

    public int getLobbyCapacity() {
        return lobbyCapacity;
    }

    public void setLobbyCapacity(int lobbyCapacity) {
        this.lobbyCapacity = lobbyCapacity;
    }

    public int getRestaurantCount() {
        return restaurantCount;
    }

    public void setRestaurantCount(int restaurantCount) {
        this.restaurantCount = restaurantCount;
    }

    public int getRestaurantCapacity() {
        return restaurantCapacity;
    }

    public void setRestaurantCapacity(int restaurantCapacity) {
        this.restaurantCapacity = restaurantCapacity;
    }

    public int getParkingCapacity() {
        return parkingCapacity;
    }

    public void setParkingCapacity(int parkingCapacity) {
        this.parkingCapacity = parkingCapacity;
    }

    /**
     * The raw string is returned unsplit; splitting on "|" and the lookup are left to the caller.
     */
    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getReserveStatus() {
        return reserveStatus;
    }

    public void setReserveStatus(String reserveStatus) {
        this.reserveStatus = reserveStatus;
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

    /**
     * Returns the live list, not a copy, so changes through it are seen by every holder of this
     * residence.
     */
    public ArrayList<Multimedia> getImages() {
        return images;
    }

    /**
     * Stores the reference given; after setImages(null), getImages returns null.
     */
    public void setImages(ArrayList<Multimedia> images) {
        this.images = images;
    }

    /**
     * Replaces the list reference as given, as setImages does; the same holds for voices and
     * panoramas.
     */
    public void setVideos(ArrayList<Multimedia> videos) {
        this.videos = videos;
    }

    public void setVoices(ArrayList<Multimedia> voices) {
        this.voices = voices;
    }

    public void setPanoramas(ArrayList<Multimedia> panoramas) {
        this.panoramas = panoramas;
    }

    public ArrayList<Survey> getSurveys() {
        return surveys;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it show through
     * getSurveys.
     */
    public void setSurveys(ArrayList<Survey> surveys) {
        this.surveys = surveys;
    }
}
