/*
 * Color filter track that holds the path to a palette file and a blend weight, which defaults to
 * 1.0. setContentDir fills the path by reading a filter description from a content directory and
 * resolving its table entry against that directory. On any failure it clears the path, which makes
 * isEmpty report true.
 */
package com.taobao.tixel.dom.nle.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.taopai.business.beautyfilter.FilterObject;
import com.taobao.tixel.dom.v1.FilterTrack;

import java.io.File;

import ua0.ContentPackageReader;

@JSONType(
    serialzeFeatures = SerializerFeature.WriteClassName,
    typeName = DefaultFilterTrack.TYPE_NAME
)
public class DefaultFilterTrack extends AbstractTrack implements FilterTrack
{
    private static final String TAG = "FilterTrack";

    static final String TYPE_NAME = "filter";

    private String colorPalettePath;

    private float weight = 1.0f;

    @Override
    public String getColorPalettePath()
    {
        return colorPalettePath;
    }

    @Override
    public float getWeight()
    {
        return weight;
    }

    public boolean isEmpty()
    {
        // True when the path is null or the empty string.
        return TextUtils.isEmpty(this.colorPalettePath);
    }

    @Override
    public void setColorPalettePath(String colorPalettePath)
    {
        this.colorPalettePath = colorPalettePath;
    }

    @Override
    public void setContentDir(File contentDir)
    {
        try {
            // The description is cast to FilterObject. Its table name is relative to contentDir,
            // so the stored path is the absolute file inside that directory.
            FilterObject filter = (FilterObject) ContentPackageReader.readFilterDescription(contentDir);
            setColorPalettePath(new File(contentDir, filter.table).getAbsolutePath());
        } catch (Exception e) {
            // Any exception, including a failed read, a wrong type or a null table name, is
            // logged. The path is then reset so the track reads as empty.
            logging.Logger.logException(TAG, "invalid filter dir", e);
            setColorPalettePath(null);
        }
    }

    @Override
    public void setWeight(float weight)
    {
        this.weight = weight;
    }
}
