package com.global.seller.center.home.growthcenter.bean;

import java.io.Serializable;

/**
 * One task of a growth challenge; status 0 means not done yet, link opens the task.
 */
public class GrowthTaskBean implements Serializable {

    public String title;

    public int status;

    public String link;
}
