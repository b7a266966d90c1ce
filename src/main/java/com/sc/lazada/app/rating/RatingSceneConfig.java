/*
 * Serializable settings for rating prompts: an experimental flag, an interval, and scenes that
 * each pair a last and target page with usage-time and business-success conditions.
 */
package com.sc.lazada.app.rating;

import java.io.Serializable;
import java.util.List;

public class RatingSceneConfig implements Serializable {

  public boolean experimental;

  public int interval;

  public List<Scene> scenes;

  public static class Condition implements Serializable {

    public float usageTime;

    public int bizSuccess;

  }

  public static class Scene implements Serializable {

    public int id;

    public Condition lastCondition;

    public Condition targetCondition;

    public String lastPage;

    public String targetPage;

  }



}
