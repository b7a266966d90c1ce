/*
 * Series tab whose seriesId DXChallengeFragment sends as its request parameter.
 */
package com.global.seller.center.growthcenter.beans;

import java.io.Serializable;

public class SeriesTab implements Serializable {
    public String title;    //系列title
    public String seriesId; //系列id
    public boolean isSelected;  //该系列是否已点中
}
