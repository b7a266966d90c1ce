package com.global.seller.center.middleware.ui.view.widget;

public interface IPresenter { }
