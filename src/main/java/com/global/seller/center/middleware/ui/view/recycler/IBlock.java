package com.global.seller.center.middleware.ui.view.recycler;

public interface IBlock { }
