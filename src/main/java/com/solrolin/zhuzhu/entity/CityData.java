/*
 * Nests into a tree: a province's cities list holds CityData entries for its cities, each with its
 * own name and list.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 省市（raw/china.xml里的一个省或市）
 */
public class CityData implements Serializable {

    private String name;
    private List<CityData> cities; // 省下面的市

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityData> getCities() {
        return cities;
    }

    public void setCities(List<CityData> cities) {
        this.cities = cities;
    }
}
