package com.global.seller.center.middleware.ui.view.refresh;

public class SwipyRefreshLayout extends android.view.ViewGroup { public SwipyRefreshLayout(android.content.Context c){super(c);} public SwipyRefreshLayout(android.content.Context c, android.util.AttributeSet a){super(c,a);} protected void onLayout(boolean b,int l,int t,int r,int bb){} }
