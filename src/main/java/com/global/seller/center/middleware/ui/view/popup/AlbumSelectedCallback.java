package com.global.seller.center.middleware.ui.view.popup;

public interface AlbumSelectedCallback { }
