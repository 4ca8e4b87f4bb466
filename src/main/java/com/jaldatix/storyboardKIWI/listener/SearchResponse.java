/*
 * Holds one search hit as plain mutable string fields, with numbers such as the page count and the
 * price kept as raw text. StoreKitIdentifier, Description, Version and Price have setters but no
 * getters, so other classes can write these fields but not read them back. Each setter stores its
 * value as given, including null.
 */
package com.jaldatix.storyboardKIWI.listener;

/**
 * One magazine found by the search, as the search popup and its detail lookup read it.
 */
public class SearchResponse {

    private String ID;
    /**
     * Text, not a number; callers must parse it, and a non-numeric value is stored as is.
     */
    private String NumberOfPages;
    private String Publisher;
    private String Title;
    private String Status;
    private String StoreKitIdentifier;
    private String Description;
    private String Version;
    /**
     * Kept as text as received, with no formatting or parsing.
     */
    private String Price;
    private String Thumbnail;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getNumberOfPages() {
        return NumberOfPages;
    }

    public void setNumberOfPages(String numberOfPages) {
        NumberOfPages = numberOfPages;
    }

    public String getPublisher() {
        return Publisher;
    }

    public void setPublisher(String publisher) {
        Publisher = publisher;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setStoreKitIdentifier(String storeKitIdentifier) {
        StoreKitIdentifier = storeKitIdentifier;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }
}
