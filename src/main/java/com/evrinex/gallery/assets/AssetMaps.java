/*
 * Builds a default scene-settings tree and reads typed fields out of asset maps. The scene is a
 * TreeMap of nested TreeMaps and Double vectors. Each getter looks up one key and falls back to an
 * empty string, zero or false when the map is null or lacks the key.
 */
package com.evrinex.gallery.assets;

import java.util.TreeMap;
import java.util.Vector;

public class AssetMaps {
    /**
     * Returns a new tree on each call, so callers may change it without touching other copies.
     * Inside one tree, the "up" vector is shared between world and camera.
     */
    static public TreeMap<String, Object> defaultSceneSettings() {
    	// make empty object that'll be rendered in default settings
    	TreeMap<String, Object> ret = new TreeMap<String, Object>();
    	ret.put("version", 1.0);
    	TreeMap<String, Object> camera = new TreeMap<String, Object>();
    	Vector<Double> vd = new Vector<Double>(); vd.add(1.0); vd.add(1.0); vd.add(1.0); camera.put("eye", vd);
    	vd = new Vector<Double>(); vd.add(0.0); vd.add(0.0); vd.add(1.0); camera.put("up", vd);
    	vd = new Vector<Double>(); vd.add(1.0); vd.add(0.0); vd.add(9.0); camera.put("view", vd);
    	vd = new Vector<Double>(); vd.add(0.0); vd.add(3.0); camera.put("fov", vd);
    	ret.put("camera", camera);
    	
    	TreeMap<String, Object> world = new TreeMap<String, Object>();
    	// the world shares the camera's "up" vector instance
    	world.put("up", camera.get("up"));
    	vd = new Vector<Double>(); vd.add(1.0); vd.add(0.0); vd.add(0.0); world.put("front", vd);
    	ret.put("world", world);
	   
	    return ret;
    }

	static public String getAssetDescription(TreeMap<String, Object> tm) {
         // A key mapped to null yields null here and in the other String and Boolean getters, not
         // the fallback.
         return tm!= null && tm.containsKey("assetDescription") ? (String)tm.get("assetDescription") : "";
	}

	static public String getAssetName(TreeMap<String, Object> tm) {
        return tm != null && tm.containsKey("assetName") ? (String)tm.get("assetName") : "";
	}

	static public Integer getArtistId(TreeMap<String, Object> tm) {
        // Expects the stored value to be a Double and truncates it toward zero, so 42.7 gives 42.
        // A value of another type throws ClassCastException.
        return tm != null && tm.containsKey("artistId") ? (Integer) ((Double)tm.get("artistId")).intValue() : 0;
	}

	static public String getAssetKeywords(TreeMap<String, Object> tm) {
        return tm != null && tm.containsKey("assetKeywords") ? (String)tm.get("assetKeywords") : "";
	}

    static public String getAssetURL (TreeMap<String, Object> tm ) {
        return tm != null && tm.containsKey("assetURL") ? ( String )tm.get("assetURL") : "" ;
    }

    static public Boolean isMemberFavorite (TreeMap<String, Object> tm) {
        return tm != null && tm.containsKey("isMemberFavorite") ? (Boolean)tm.get("isMemberFavorite") : Boolean.FALSE ;
    }

    static public Boolean isPublic (TreeMap<String, Object> tm) {
        return tm != null && tm.containsKey("isPublic") ?(Boolean)tm.get("isPublic") : Boolean.FALSE ;
    }
}
