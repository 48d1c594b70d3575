/*
 * Sorts a product's typed asset list into named slots. Icon, banner, cover image and ribbon each
 * keep the last matching item, screenshots collect every match in order, and unknown types are
 * ignored.
 */
package com.ironsource.apeapi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaAssets implements Serializable {
    private String icon;
    private String banner;
    private ArrayList<String> screenshots = new ArrayList<String>();
    private AppIcon ribbon;
    private String coverImage;
    
    MediaAssets (List<AppIcon> assets) {
    	// A null list leaves every field null except screenshots, which stays an empty list.
    	if (assets == null) {
    		return;
    	}
    	
    	for (AppIcon item : assets) {
    		switch(item.getType()) {
    		case "icon":
    			icon = item.getUrl();
        		break;
    		case "screenshot":
    			screenshots.add(item.getUrl());
        		break;
    		case "banner":
    			banner = item.getUrl();
        		break;
    		case "coverImg":
    			coverImage = item.getUrl();
        		break;
    		case "ribbon":
    			// The whole ribbon item is kept rather than just its URL, because ProductInfo
    			// reads its value.
    			ribbon = item;
    			break;
    		}
    	}
    }
    
    public String getIcon() {
        return icon;
    }
    
    public String getBanner() {
        return banner;
    }
    
    public ArrayList<String> getScreenshots() {
        return screenshots;
    }
    
    public AppIcon getRibbon() {
    	return ribbon;
    }
}
