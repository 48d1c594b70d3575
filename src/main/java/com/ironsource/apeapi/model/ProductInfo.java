/*
 * Holds one app from a feed. Gson fills the fields from JSON, and prepare then sets selection from
 * preselect, builds the media asset set, and takes the key, source label, source and store
 * metadata from the first detail entry. createRequestBuilder packs those prepared values into a
 * ProductRequestBuilder.
 */
package com.ironsource.apeapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * App model class to hold app metadata.
 */
public class ProductInfo implements Serializable {
	@SerializedName("rating")
    private float rating;
	
	@SerializedName("description")
    private String description;
	
	@SerializedName("name")
    private String name;
	
	@SerializedName("category")
    private AppCategory category;
	
	@SerializedName("publisher")
    private String publisher;
	
	@SerializedName("install_count")
    private String installCount;

	@SerializedName("preselect")
	private boolean preselect;
	
	@SerializedName("assets")
	private ArrayList<AppIcon> assets;
	
	@SerializedName("properties")
    private Map<String, String> properties;

	@SerializedName("pp")
	private String privacyPolicy;

	private String[] permissions;
	private String storeId;
	private String storeName;
	private String storeUrl;
	private String appVersion;
	private String appPlatform;
	private long updatedAt;
	private long sizeBytes;
	
	private String productKey;
	private String sourceLabel;
	private MediaAssets assetSet;
	
	/**
	 * Starts non-null, but setDetails can replace it with null, which is why prepare checks it.
	 */
	private ProductDetails details = new ProductDetails();
	private String source;

	private boolean selected;

	/**
	 * Rating getter 
	 * @return the app rating
	 */
	public float getRating() {
		return rating;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public AppCategory getCategory() {
		return this.category;
	}
	
	public String getPublisher() {
		return this.publisher;
	}
	
	public long getSizeBytes() {
		return this.sizeBytes;
	}

	public String getInstallCount() {
		return this.installCount;
	}
	
	public String[] getPermissions() {
		return this.permissions;
	}
	
	public String getAppVersion() {
		return appVersion;
	}
	
	public String getAppPlatform() {
		return this.appPlatform;
	}
	
	public String getSource() {
		return this.source;
	}
	
	public boolean isSelected() {
		return this.selected;
	}
	
	public boolean isPreselect() {
		return this.preselect;
	}
	
	public String getProductKey() {
		return this.productKey;
	}
	
	public String getSourceLabel() {
		return this.sourceLabel;
	}
	
	public MediaAssets getAssetSet() {
		return this.assetSet;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setPreselect(boolean preselect) {
		this.preselect = preselect;
	}

	public void setDetails(ProductDetails details) {
		this.details = details;
	}	
	
	public Map<String, String> getProperties() {
		return properties;
	}

	public String getPrivacyPolicy() {
		return this.privacyPolicy;
	}

	public void prepare() {
    	// selected starts as the server's preselect value; FeedManager may later clear both flags
    	// when the preselect limit is exceeded.
    	this.selected = preselect;
    	
    	// assetSet stays null when the JSON carried no assets.
    	if (assets != null) {
    		assetSet = new MediaAssets(assets);
    	}
		if (details != null) {
    		this.productKey = details.getKey();
    		// Maps the numeric source id to a label; for example, id 4 gives "curated" and id 7
    		// gives "unknown (7)".
    		this.sourceLabel = sourceName(details.getSourceId());
    		ArrayList<DetailEntry> items = details.getItems();
    		// Only the first detail entry is used. A null or empty list leaves source and the
    		// store fields unchanged.
    		if (items != null && !items.isEmpty()) {
	    		DetailEntry entry = items.get(0);
	    		DetailMeta meta = entry.getMeta();
	    		this.source = entry.getSource();
	    		if (meta != null) {
	    			this.storeId = meta.getStoreId();
	    			this.storeName = meta.getStoreName();
	    			this.storeUrl = meta.getStoreUrl();
	    			this.appVersion = meta.getAppVersion();
	        		this.appPlatform = meta.getAppPlatform();
	        		this.permissions = meta.getPermissions();
	        		this.sizeBytes = meta.getSizeBytes();
	        		this.updatedAt = meta.getUpdatedAt();
	    		}
    		}
		}
    }
  
	/**
	 * Requires prepare to have run on an app that has assets, because assetSet is dereferenced
	 * here for the icon and the ribbon.
	 */
	public ProductRequestBuilder createRequestBuilder() {
		ProductRequestBuilder builder = new ProductRequestBuilder(this.productKey, 
				this.name, 
				this.preselect, 
				this.sourceLabel, 
				this.assetSet.getIcon(), 
				this.appPlatform, 
				this.storeUrl, 
				this.storeId, 
				this.storeName,
				this.source,
				this.properties);
		AppIcon ribbon = this.assetSet.getRibbon();
		if (ribbon != null) {
			// Passes the ribbon item's value, not its URL.
			builder.setRibbon(ribbon.getValue());
		}
        return builder;
	}
    
    private String sourceName(int sourceId) {
		final String sourceName;
		switch (sourceId) {
		case 3:
			sourceName = "google play import";
			break;
		case 4:
			sourceName = "curated";
			break;
		case 5:
			sourceName = "mc";
			break;
		default:
			// Locale.US keeps the formatted digits ASCII whatever the device locale is.
			sourceName = String.format(Locale.US, "unknown (%d)", sourceId);
			break;
		}
		return sourceName;
	}
}
