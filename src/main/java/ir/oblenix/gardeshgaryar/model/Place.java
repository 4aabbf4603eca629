/*
 * Carries one place of any kind as a plain bean, from the few fields a list item needs up to an
 * attraction's full detail, with no logic beyond getters and setters. Since a Place is written
 * into a Bundle, every field it holds must be serializable: the primitives and Strings are, City,
 * County and Multimedia implement Serializable, and any new field must do the same or be marked
 * transient. The media and survey lists start empty, so a list-item Place still gives non-null
 * lists.
 */
package ir.oblenix.gardeshgaryar.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A place of any kind as lists and links carry it (id, type, name, ...), and an attraction's full
 * detail. Serializable, since it is passed to every detail screen in a Bundle.
 */
public class Place implements Serializable {
    private int id;
    /**
     * 2 attraction, 3 residence, 4 food, 5 to 15 tourism services.
     */
    private int type;
    /**
     * Every String and the City and County fields stay null until their setters run, so a
     * list-item Place may carry only id, type and name and leave the rest null.
     */
    private String name;
    private City city;
    private County county;
    private String brief;
    /**
     * Kept as text exactly as set; nothing here splits or resolves these values.
     */
    private String strPlaceTypes;
    private String strAge;
    private String strSeasons;
    /**
     * Both start at 0.0 with no range check, so 0,0 may mean no position was set.
     */
    private double lat;
    private double lng;
    /**
     * All four flags default to false, so a missing value reads as not favorite, not registered
     * and no dynasty.
     */
    private boolean favorite;
    private boolean nationalRegistration;
    private boolean universalRegistration;
    /**
     * Nothing links hasDynasty to dynasty: setting one leaves the other as it was, so a caller
     * should check the flag before showing the text.
     */
    private boolean hasDynasty;
    private String instagram;
    private String aparat;
    private String description;
    private String website;
    /**
     * A raw string; nothing here checks its format.
     */
    private String date;
    private String dynasty;
    /**
     * Created at construction; each setter below stores the caller's list itself, not a copy, so
     * passing null makes the matching getter return null.
     */
    private ArrayList<Multimedia> images = new ArrayList<>();
    private ArrayList<Multimedia> videos = new ArrayList<>();
    private ArrayList<Multimedia> voices = new ArrayList<>();
    private ArrayList<Multimedia> panoramas = new ArrayList<>();
    private ArrayList<Survey> surveys = new ArrayList<>();

    public Place() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getStrPlaceTypes() {
        return strPlaceTypes;
    }

    public void setStrPlaceTypes(String strPlaceTypes) {
        this.strPlaceTypes = strPlaceTypes;
    }

    public String getStrAge() {
        return strAge;
    }

    public void setStrAge(String strAge) {
        this.strAge = strAge;
    }

    public String getStrSeasons() {
        return strSeasons;
    }

    public void setStrSeasons(String strSeasons) {
        this.strSeasons = strSeasons;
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

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isNationalRegistration() {
        return nationalRegistration;
    }

    public void setNationalRegistration(boolean nationalRegistration) {
        this.nationalRegistration = nationalRegistration;
    }

    public boolean isUniversalRegistration() {
        return universalRegistration;
    }

    public void setUniversalRegistration(boolean universalRegistration) {
        this.universalRegistration = universalRegistration;
    }

    public boolean isHasDynasty() {
        return hasDynasty;
    }

    public void setHasDynasty(boolean hasDynasty) {
        this.hasDynasty = hasDynasty;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public String getAparat() {
        return aparat;
    }

    public void setAparat(String aparat) {
        this.aparat = aparat;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDynasty() {
        return dynasty;
    }

    public void setDynasty(String dynasty) {
        this.dynasty = dynasty;
    }

    public ArrayList<Multimedia> getImages() {
        return images;
    }

    public void setImages(ArrayList<Multimedia> images) {
        this.images = images;
    }

    /**
     * Returns the live list, so adding to it changes this Place; the same holds for every list
     * getter.
     */
    public ArrayList<Multimedia> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<Multimedia> videos) {
        this.videos = videos;
    }

    public ArrayList<Multimedia> getVoices() {
        return voices;
    }

    public void setVoices(ArrayList<Multimedia> voices) {
        this.voices = voices;
    }

    public ArrayList<Multimedia> getPanoramas() {
        return panoramas;
    }

    public void setPanoramas(ArrayList<Multimedia> panoramas) {
        this.panoramas = panoramas;
    }

    public ArrayList<Survey> getSurveys() {
        return surveys;
    }

    /**
     * Replaces the reference; the old list is no longer reachable through this Place.
     */
    public void setSurveys(ArrayList<Survey> surveys) {
        this.surveys = surveys;
    }
}
