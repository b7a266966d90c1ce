package com.global.seller.center.middleware.ui.view;

public class EmptyView extends android.widget.FrameLayout { public EmptyView(android.content.Context c){super(c);} public EmptyView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
