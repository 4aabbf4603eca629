/*
 * Holds the details of one tourism service as a plain bean with a no-argument constructor and a
 * getter and setter per field, none of which checks or copies its value. The type and code are
 * text, and services keeps raw ids for callers to split and resolve. The media and survey lists
 * start empty, while their setters keep the exact list passed in, so caller and object share it.
 */
package ir.oblenix.gardeshgaryar.model;

import java.util.ArrayList;

/**
 * The detail of a tourism service (types 5 to 15: transport, travel agency, hospital, bank, ...).
 */
public class TourismService {
    private int id;
    private String name;
    /**
     * The type is stored as text; nothing here checks that it is one of the service types.
     */
    private String type;
    private boolean favorite;
    private double lat;
    private double lng;
    private String address;
    private String website;
    /**
     * features, accessLine, code, classification and phone are all free text stored as set; none
     * is parsed here.
     */
    private String features;
    private String accessLine;
    private String code;
    /**
     * Ids separated by "|" for a travel agency (type 6), resolved through
     * G.travelAgencyServices.
     */
    private String services;
    private String classification;
    private String phone;
    private City city;
    private County county;
    /**
     * Starts empty rather than null, like the other media and survey lists, so a reader needs no
     * null check unless a setter was handed null.
     */
    private ArrayList<Multimedia> images = new ArrayList<>();
    private ArrayList<Multimedia> videos = new ArrayList<>();
    private ArrayList<Multimedia> voices = new ArrayList<>();
    private ArrayList<Multimedia> panoramas = new ArrayList<>();
    private ArrayList<Survey> surveys = new ArrayList<>();

    public TourismService() {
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getAccessLine() {
        return accessLine;
    }

    public void setAccessLine(String accessLine) {
        this.accessLine = accessLine;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the raw id string; the split on "|" and the lookup happen in the caller.
     */
    public String getServices() {
        return services;
    }

    public void setServices(String services) {
        this.services = services;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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
     * The live list is returned, so adding to it changes this service's images directly.
     */
    public ArrayList<Multimedia> getImages() {
        return images;
    }

    /**
     * Keeps the reference given; setImages(null) makes getImages return null.
     */
    public void setImages(ArrayList<Multimedia> images) {
        this.images = images;
    }

    /**
     * Stores the list as given, the same way setVoices and setPanoramas do.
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
     * The caller's list becomes this object's list; no copy is made.
     */
    public void setSurveys(ArrayList<Survey> surveys) {
        this.surveys = surveys;
    }
}
