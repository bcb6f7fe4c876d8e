/*
 * Holds one mod's display and download data: id, title, drawable resource ids for its large
 * images, a star rating, description and download URLs, and two tag labels. The constructor sets
 * every field it accepts, and only the tags have setters. Some getters derive values instead of
 * returning fields: getFirstImage picks the card image and getRating clamps the score. generateKey
 * hashes title and url into a key.
 */
package com.seldaza.fantasy_dragon_mod_minecraft_mcpe.data;

import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.utils.MD5;

public class ModInfo {
    private String id;
    private String title;
    private int[] bigImages;
    private int smallImage;
    private int rating;
    private int description;
    private String descriptionUrl;
    private String url;

    private String FirstTagText;
    private String SecondTagText;

    public ModInfo(String id, String title, int[] bigImages, int rating, String descriptionUrl, String url, String firstTagText, String secondTagText) {
        this.id = id;
        this.title = title;
        this.bigImages = bigImages;
        this.rating = rating;
        this.descriptionUrl = descriptionUrl;
        this.url = url;
        FirstTagText = firstTagText;
        SecondTagText = secondTagText;
    }

    public String getFirstTagText() {
        return FirstTagText;
    }

    public void setFirstTagText(String firstTagText) {
        FirstTagText = firstTagText;
    }

    public String getSecondTagText() {
        return SecondTagText;
    }

    public void setSecondTagText(String secondTagText) {
        SecondTagText = secondTagText;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int[] getBigImages() {
        return bigImages;
    }

    /**
     * Returns 0 for an empty image array instead of indexing past its end.
     */
    public int getFirstImage() {
        return bigImages.length == 0 ? 0 : bigImages[0];
    }

    public int getRating() {
        // Clamps to 0..5, so -2 gives 0, 8 gives 5 and 3 stays 3.
        return rating < 0 ? 0 : (rating > 5 ? 5 : rating);
    }

    public String getDescriptionUrl() {
        return descriptionUrl;
    }

    public String getUrl() {
        return url;
    }

    /**
     * String concatenation turns a null title or url into the text "null" before hashing.
     */
    public String generateKey() {
        //Generate key based on title and url
        return MD5.generate(title + url);
    }
}
