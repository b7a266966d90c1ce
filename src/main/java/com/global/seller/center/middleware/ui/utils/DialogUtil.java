package com.global.seller.center.middleware.ui.utils;

public class DialogUtil { }
