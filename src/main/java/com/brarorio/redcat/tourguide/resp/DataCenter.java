/*
 * Static in-memory store for museum name-to-id pairs and a list of time-area strings; each put
 * method replaces the whole content, and the getters read it.
 */
package com.brarorio.redcat.tourguide.resp;

import java.util.ArrayList;
import java.util.HashMap;

public class DataCenter {
    private static HashMap<String, Integer> mMuseums = new HashMap<>();
    private static ArrayList<String> mTimeAreaList = new ArrayList<>();

    public static void putMuseums(HashMap<String, Integer> mus) {
        mMuseums.clear();
        mMuseums.putAll(mus);
    }

    /**
     * An unknown or null name gives 0 instead of an exception.
     */
    public static int getMuseumId(String name) {
        Integer id = mMuseums.get(name);
        if (id == null) {
            return 0;
        } else {
            return id;
        }
    }

    /**
     * Returns a new list on each call, ordered by HashMap iteration rather than insertion.
     */
    public static ArrayList<String> getMuseums() {
        ArrayList<String> museums = new ArrayList<>();
        museums.addAll(mMuseums.keySet());
        return museums;
    }

    public static void putTimeAreas(ArrayList<String> timeAreas) {
        mTimeAreaList.clear();
        mTimeAreaList.addAll(timeAreas);
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up in later reads.
     */
    public static ArrayList<String> getTimeAreas() {
        return mTimeAreaList;
    }
}
