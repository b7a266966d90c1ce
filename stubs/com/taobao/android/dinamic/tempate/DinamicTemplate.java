// Stand-in for the maker's older template engine (outside code): names the template a list row was made
// from; its holder only keeps it.
package com.taobao.android.dinamic.tempate;

public class DinamicTemplate {
}
