package com.sc.lazada.addproduct.bean;

import java.io.Serializable;

public class PackageEntity implements Serializable {
}
