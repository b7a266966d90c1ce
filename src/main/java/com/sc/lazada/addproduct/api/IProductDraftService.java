/*
 * Routable provider that lists product drafts as a JSON array and edits or deletes one by uuid.
 */
package com.sc.lazada.addproduct.api;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.fastjson.JSONArray;

/**
 * ProductDraft Service
 */
public interface IProductDraftService extends IProvider {

    JSONArray getAllDrafts();

    void editDraft(String uuid);

    void deleteDraft(String uuid);

}
