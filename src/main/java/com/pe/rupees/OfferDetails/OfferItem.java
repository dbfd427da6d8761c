/*
 * Holds one offer's image reference, title, body text and start and end dates as plain strings,
 * with a getter and setter for each field and no checks.
 */
package com.pe.rupees.OfferDetails;

public class OfferItem {
    /**
     * Dates stay as strings in whatever form they were set, since nothing here parses or compares
     * them, and each field is null until its setter runs.
     */
    private String images, title, content, start_date, end_date;

    public String getImages() { return images; }
    public void setImages(String images) { this.images = images; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getStart_date() { return start_date; }
    public void setStart_date(String start_date) { this.start_date = start_date; }
    public String getEnd_date() { return end_date; }
    public void setEnd_date(String end_date) { this.end_date = end_date; }
}
