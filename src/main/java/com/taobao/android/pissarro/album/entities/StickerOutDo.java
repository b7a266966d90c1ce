/*
 * Response type extending the mtop BaseOutDo; getData returns the StickerResultData payload with
 * that narrowed type.
 */
package com.taobao.android.pissarro.album.entities;

import mtopsdk.mtop.domain.BaseOutDo;

public class StickerOutDo extends BaseOutDo {
	private StickerResultData data;

	public void setData(StickerResultData data) {
		this.data = data;
	}

	/**
	 * Accessor for the 'data' field.
	 */
	@Override
	public StickerResultData getData() {
		return data;
	}
}
