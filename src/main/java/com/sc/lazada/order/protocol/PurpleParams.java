/*
 * Serializable class with no fields or methods.
 */
package com.sc.lazada.order.protocol;

import java.io.Serializable;

public class PurpleParams  implements Serializable {


}
