/*
 * Holds flash sale details keyed by a Long id, which fastjson fills from the JSON field
 * flashSaleProducts.
 */
package com.zalnotra.live.anchor.model.powermessage;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalnotra.live.anchor.model.FlashSaleInfo;

import java.util.HashMap;

public class FlashSaleMessage {

  @JSONField(name = "flashSaleProducts")
  public HashMap<Long, FlashSaleInfo> flashSaleInfos;
}
