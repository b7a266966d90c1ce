/*
 * Holds one capability entry of a plugin, keyed by space id, plugin id and capability name, with
 * the page value it opens and a default flag. It can be sent between Android components as a
 * Parcelable. The nested Mapper converts it to and from the stored QAPCapabilityEntity, and that
 * is where the name field maps to the entity's capability column.
 */
package com.taobao.qianniu.qap.plugin.packages;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

import com.taobao.qianniu.qap.data.EntityMapper;
import com.taobao.qianniu.qap.data.entitiy.QAPCapabilityEntity;

public class Capability implements Parcelable {
    /**
     * Built through ParcelableCompat so that createFromParcel receives the class loader; it
     * delegates to the Parcel constructor at the end of the class.
     */
    public static final Creator<Capability> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<Capability>() {
        @Override
        public Capability createFromParcel(Parcel in, ClassLoader loader) {
            return new Capability(in, loader);
        }

        @Override
        public Capability[] newArray(int size) {
            return new Capability[size];
        }
    });


    public boolean isDefault;
    public String spaceId;
    public String pluginId;
    public String name;
    public String pageValue;

    public Capability() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the read order in the Parcel constructor exactly: four
        // strings, then isDefault written as an int 1 or 0.
        dest.writeString(this.spaceId);
        dest.writeString(this.pluginId);
        dest.writeString(this.name);
        dest.writeString(this.pageValue);
        dest.writeInt(this.isDefault ? 1 : 0);
    }

    /**
     * Leaves pageValue null and isDefault false.
     */
    public Capability(String spaceId, String pluginId, String name) {
        this.spaceId = spaceId;
        this.pluginId = pluginId;
        this.name = name;
    }


    public String getName() {
        return name;
    }

    public String getPageValue() {
        return pageValue;
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPageValue(String pageValue) {
        this.pageValue = pageValue;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Capability{");
        sb.append("isDefault=").append(isDefault);
        sb.append(", spaceId='").append(spaceId).append('\'');
        sb.append(", pluginId='").append(pluginId).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", pageValue='").append(pageValue).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public static class Mapper implements EntityMapper<QAPCapabilityEntity, Capability> {
        @Override
        public Capability fromEntity(QAPCapabilityEntity entity) {
            Capability capability = null;
            if (entity != null) {
                capability = new Capability();
                capability.setSpaceId(entity.getSpaceId());
                capability.setPluginId(entity.getPluginId());
                capability.setName(entity.getCapability());
                capability.setPageValue(entity.getPageValue());
                capability.setDefault(entity.getIsDefault() == 1);
            }
            return capability;
        }

        @Override
        public QAPCapabilityEntity toEntity(Capability domain) {
            QAPCapabilityEntity entity = null;
            if (domain != null) {
                entity = new QAPCapabilityEntity();
                entity.setSpaceId(domain.getSpaceId());
                entity.setPluginId(domain.getPluginId());
                entity.setCapability(domain.getName());
                entity.setPageValue(domain.getPageValue());
                entity.setIsDefault(domain.isDefault() ? 1 : 0);
            }
            return entity;
        }
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; the loader is not needed because
     * every field is a string or an int.
     */
    public Capability(Parcel in, ClassLoader loader) {
        this.spaceId = in.readString();
        this.pluginId = in.readString();
        this.name = in.readString();
        this.pageValue = in.readString();
        this.isDefault = in.readInt() == 1;
    }
}
