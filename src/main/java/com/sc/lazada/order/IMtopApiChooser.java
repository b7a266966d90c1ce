/*
 * Contract for anything that can supply the name of the MTOP API to call.
 */
package com.sc.lazada.order;

public interface IMtopApiChooser {
    String getMtopApi();
}
