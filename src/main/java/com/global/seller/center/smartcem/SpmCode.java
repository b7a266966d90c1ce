/*
 * String constants naming the smartcem pages for tracking: home, budget setting, preview and
 * overview.
 */
package com.global.seller.center.smartcem;

/**
 * Tracking spm codes of the smartcem pages.
 */
public class SpmCode {

    public static final String HOME = "a2a4p.smartcem_home";
    public static final String SET_BUDGET = "a2a4p.smartcem_budget";
    public static final String PREVIEW = "a2a4p.smartcem_preview";
    public static final String OVERVIEW = "a2a4p.smartcem_overview";
}
