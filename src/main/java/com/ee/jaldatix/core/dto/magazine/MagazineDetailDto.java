/*
 * Serializable, Gson-mapped magazine record with small helpers: string price checks, category
 * lookups against the categories array, and a natural ordering by id, highest first. Fields keep
 * their initializers, such as newPrice "-1", when the JSON lacks the key, because Gson builds the
 * object through the no-argument constructor.
 */
package com.ee.jaldatix.core.dto.magazine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/**
 * MagazineDetailDto holds all information about a magazine.
 * 
 */
public class MagazineDetailDto implements Serializable,
		Comparable<MagazineDetailDto> {

	private static final long serialVersionUID = 1L;
	@SerializedName("ID")
	public long id;
	@SerializedName("Title")
	public String title;
	@SerializedName("Description")
	public String description;
	@SerializedName("StoreKitIdentifier")
	public String storeKitIdentifier;
	@SerializedName("Price")
	public String price;
	@SerializedName("newPrice")
	public String newPrice = "-1";
	@SerializedName("Status")
	public int status;
	@SerializedName("Thumbnail")
	public String thumbnail;
	@SerializedName("Categories")
	public int[] categories;
	@SerializedName("PromoUrl")
	public String PromoUrl;
	@SerializedName("Version")
	public int version;
	@SerializedName("NumberOfPages")
	public long numberOfPages;
	@SerializedName("isDownloading")
	public boolean isDownloading = false;
	@SerializedName("storeTitle")
	public String storeTitle;
	@SerializedName("pageNumber")
	public int pageNumber;
	@SerializedName("hideMe")
	public boolean hideMe= false;
	@SerializedName("OrderBy")
	public int orderBy;
	@SerializedName("detdata")
	public String detdata;
	@SerializedName("Publisher")
	public String publisher;
	
	
	@SerializedName("visibilityChecked")
	public boolean visibilityChecked = false;

	/**
	 * Only null, empty, "0.0" and "0" count as free; "0.00" or " 0" return false.
	 */
	public boolean checkFree(String price) {

		if (price == null)
			return true;

		if (price.isEmpty())
			return true;

		if (price.equals("0.0"))
			return true;

		if (price.equals("0"))
			return true;

		return false;
	}
	
	/**
	 * Trims and parses nprice as a double. The default "-1" gives true, null or empty gives false,
	 * and non-numeric text throws NumberFormatException.
	 */
	public boolean checkNegative(String nprice) {

		if (nprice == null)
			return false;

		if (nprice.isEmpty())
			return false;

		if (Double.parseDouble(nprice.trim()) < 0)
			return true;

		return false;
	}
	
	
	
	/**
	 * Requires categories to be non-null.
	 */
	public boolean hasCategories() {

		if (categories.length > 0)
			return true;

		return false;
	}

	/**
	 * Returns true as soon as any selected id is found in categories; an empty selection gives
	 * false.
	 */
	public boolean containsCategory(List<Integer> selectedCategories) {

		for (int px : selectedCategories) {

			if (ArrayUtils.contains(categories, px))
				return true;
		}

		return false;
	}

	/**
	 * Example: for ids 5 and 9, comparing 5 to 9 returns 9 - 5 = 4, so 5 sorts after 9.
	 */
	@Override
	public int compareTo(MagazineDetailDto another) {
		// sorts by id, highest first
		return (int) (another.id - this.id);
	}
}
