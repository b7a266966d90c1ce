package com.sc.lazada.addproduct.bean;

import java.io.Serializable;

public class SkuItem implements Serializable {
}
