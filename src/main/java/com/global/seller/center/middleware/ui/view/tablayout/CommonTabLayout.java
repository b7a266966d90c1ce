package com.global.seller.center.middleware.ui.view.tablayout;

public class CommonTabLayout extends android.widget.FrameLayout { public CommonTabLayout(android.content.Context c){super(c);} public CommonTabLayout(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
