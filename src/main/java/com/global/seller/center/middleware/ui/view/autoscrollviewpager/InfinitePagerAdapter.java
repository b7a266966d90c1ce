package com.global.seller.center.middleware.ui.view.autoscrollviewpager;

public abstract class InfinitePagerAdapter extends androidx.viewpager.widget.PagerAdapter { }
