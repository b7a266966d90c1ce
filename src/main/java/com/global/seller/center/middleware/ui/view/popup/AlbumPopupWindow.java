package com.global.seller.center.middleware.ui.view.popup;

public class AlbumPopupWindow { }
