package nl.jaldatix.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The reading quota of an account: reads left this month and permanently; a totalMonth of
 * 1000 or more means unlimited.
 */
public class ArticleRemainingTimeDto implements Serializable {
    @SerializedName("AvailableMonth")
    public int availableMonth;
    @SerializedName("AvailablePermanent")
    public int availablePermanent;
    @SerializedName("TotalMonth")
    public int totalMonth;
}
