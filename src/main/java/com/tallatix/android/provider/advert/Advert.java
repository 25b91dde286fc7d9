/*
 * Holds one advert row and converts it between the forms it passes through: a content-provider
 * Cursor, ContentValues, a Parcel, a database model and a server result. initUri builds the shared
 * advertUri from the inherited baseUri, and uriForId and saveAdverts read that static, so initUri
 * must run first. saveAdverts turns a server list into one provider batch that first deletes the
 * rows at advertUri and then inserts each advert. Column order is fixed by COLUMNS and the INDEX_*
 * constants, which toContentValues and both cursor readers rely on.
 */
package com.tallatix.android.provider.advert;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.database.ormlite.table.AdvertModel;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.model.json.result.AdvertResult;
import com.tallatix.android.provider.ProviderConfig;

import java.util.ArrayList;
import java.util.List;

public class Advert extends ProviderConfig implements Parcelable {
    /**
     * While this is null, each PatchProxy.proxy check reports isSupported false and the method
     * body runs; when a Robust patch sets it, the patch can supply the result instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Positions of each column in COLUMNS and in any cursor read here; values are read by
     * position, for example getInt(10) for flag, so a cursor must be queried with COLUMNS as its
     * projection or in the same order.
     */
    public static final int INDEX_ID = 0;
    public static final int INDEX_START_DATE = 1;
    public static final int INDEX_END_DATE = 2;
    public static final int INDEX_IMAGE_URL = 3;
    public static final int INDEX_IMAGE_LINK = 4;
    public static final int INDEX_VERSION = 5;
    public static final int INDEX_DISPLAY_TIME = 6;
    public static final int INDEX_CHANNEL = 7;
    public static final int INDEX_PACKAGE_NAME = 8;
    public static final int INDEX_TYPE = 9;
    public static final int INDEX_FLAG = 10;

    public String tag = "";

    public String id;
    public String startDate;
    public String endDate;
    public String imageUrl;
    public String imageLink;
    public String version;
    public String displayTime;
    public String channel;
    public String packageName;
    public String type;
    public int flag;

    /**
     * Null until initUri runs; uriForId then throws NullPointerException, and saveAdverts only
     * logs the failure.
     */
    public static Uri advertUri;

    /** The provider address that sync calls go to; the same as advertUri once initUri ran. */
    public static Uri CONTENT_URI;

    /**
     * Column names in the order the INDEX_* constants number them; reordering one without the
     * other makes toContentValues write values under the wrong keys.
     */
    public static final String[] COLUMNS = new String[]{
            "id",
            "startDate",
            "endDate",
            "imageUrl",
            "imageLink",
            "version",
            "displayTime",
            "channel",
            "packageName",
            "type",
            "flag"
    };


    public static void initUri() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3942, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        advertUri = Uri.parse(baseUri + "/advert");
        CONTENT_URI = advertUri;
    }

    public Advert() {

    }

    /**
     * Reads the row at the cursor's current position, so the caller must move the cursor first; it
     * also points the inherited uri at advertUri, which the other constructors here do not assign.
     */
    public Advert(Cursor cursor) {
        uri = advertUri;
        this.id = cursor.getString(INDEX_ID);
        this.startDate = cursor.getString(INDEX_START_DATE);
        this.endDate = cursor.getString(INDEX_END_DATE);
        this.imageUrl = cursor.getString(INDEX_IMAGE_URL);
        this.imageLink = cursor.getString(INDEX_IMAGE_LINK);
        this.version = cursor.getString(INDEX_VERSION);
        this.displayTime = cursor.getString(INDEX_DISPLAY_TIME);
        this.channel = cursor.getString(INDEX_CHANNEL);
        this.packageName = cursor.getString(INDEX_PACKAGE_NAME);
        this.type = cursor.getString(INDEX_TYPE);
        this.flag = cursor.getInt(INDEX_FLAG);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; tag and uri are not part of
     * the parcel.
     */
    public Advert(Parcel in) {
        this.id = in.readString();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.imageUrl = in.readString();
        this.imageLink = in.readString();
        this.version = in.readString();
        this.displayTime = in.readString();
        this.channel = in.readString();
        this.packageName = in.readString();
        this.type = in.readString();
        this.flag = in.readInt();
    }

    public static Uri uriForId(int id) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(id)}, null, changeQuickRedirect, true, 3943, new Class[]{Integer.TYPE}, Uri.class);
        if (result.isSupported) {
            return (Uri) result.result;
        }
        // Appends the id as a path segment, so id 7 gives advertUri followed by "/7".
        return Uri.parse(advertUri.toString() + "/" + id);
    }

    public static void saveAdverts(Context context, AdvertResult.AdvertList listResultInfo) {
        if (PatchProxy.proxy(new Object[]{context, listResultInfo}, null, changeQuickRedirect, true, 3944, new Class[]{Context.class, AdvertResult.AdvertList.class}, Void.TYPE).isSupported) {
            return;
        }
        // Any failure, including a null list or an unset advertUri, is logged and not rethrown, so
        // the caller gets no signal that the batch failed.
        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            Uri.Builder uriBuilder = advertUri.buildUpon();

            // The delete comes first in the batch so the inserts that follow replace the advert
            // set; with an empty advert list the batch holds only this delete.
            ops.add(ContentProviderOperation.newDelete(uriBuilder.build()).build());

            for (AdvertResult.Advert advert : listResultInfo.getLoadingPicDtoList()) {
                // Each server advert goes through fromResult, so its flag is written as 0.
                ops.add(ContentProviderOperation.newInsert(uriBuilder.build())
                        .withValues(fromResult(advert).toContentValues())
                        .build());
            }

            if (ops.size() > 0) {
                // authority is inherited from ProviderConfig and names the provider that runs the
                // whole list.
                context.getContentResolver().applyBatch(authority, ops);
            }
        } catch (Exception ex) {
            Logger.e("SyncManager apply batch failed, the message is: " + ex.getMessage());
        }
    }

    /**
     * Keeps the input order; an empty list gives an empty list.
     */
    public static List<Advert> fromModels(List<AdvertModel> models) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{models}, null, changeQuickRedirect, true, 3945, new Class[]{List.class}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<Advert> adverts = new ArrayList<>();
        for (AdvertModel model : models) {
            adverts.add(Advert.fromModel(model));
        }
        return adverts;
    }

    /**
     * Copies ten string fields; flag is not read from the model and stays 0, and uri is left
     * unassigned.
     */
    public static Advert fromModel(AdvertModel model) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 3946, new Class[]{AdvertModel.class}, Advert.class);
        if (result.isSupported) {
            return (Advert) result.result;
        }
        Advert advert = new Advert();
        advert.id = model.getId();
        advert.startDate = model.getStartDate();
        advert.endDate = model.getEndDate();
        advert.imageUrl = model.getImageUrl();
        advert.imageLink = model.getImageLink();
        advert.version = model.getVersion();
        advert.displayTime = model.getDisplayTime();
        advert.channel = model.getChannel();
        advert.packageName = model.getPackageName();
        advert.type = model.getType();
        return advert;
    }

    /**
     * Same copy as fromModel but from the parsed server result; flag likewise stays 0.
     */
    public static Advert fromResult(AdvertResult.Advert result) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{result}, null, changeQuickRedirect, true, 3947, new Class[]{AdvertResult.Advert.class}, Advert.class);
        if (proxyResult.isSupported) {
            return (Advert) proxyResult.result;
        }
        Advert advert = new Advert();
        advert.id = result.getId();
        advert.startDate = result.getStartDate();
        advert.endDate = result.getEndDate();
        advert.imageUrl = result.getImageUrl();
        advert.imageLink = result.getImageLink();
        advert.version = result.getVersion();
        advert.displayTime = result.getDisplayTime();
        advert.channel = result.getChannel();
        advert.packageName = result.getPackageName();
        advert.type = result.getType();
        return advert;
    }

    @Override
    public ContentValues toContentValues() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3948, new Class[0], ContentValues.class);
        if (result.isSupported) {
            return (ContentValues) result.result;
        }
        final ContentValues values = new ContentValues();
        values.put(COLUMNS[INDEX_ID], this.id);
        values.put(COLUMNS[INDEX_START_DATE], this.startDate);
        values.put(COLUMNS[INDEX_END_DATE], this.endDate);
        values.put(COLUMNS[INDEX_IMAGE_URL], this.imageUrl);
        values.put(COLUMNS[INDEX_IMAGE_LINK], this.imageLink);
        values.put(COLUMNS[INDEX_VERSION], this.version);
        values.put(COLUMNS[INDEX_DISPLAY_TIME], this.displayTime);
        values.put(COLUMNS[INDEX_CHANNEL], this.channel);
        values.put(COLUMNS[INDEX_PACKAGE_NAME], this.packageName);
        values.put(COLUMNS[INDEX_TYPE], this.type);
        values.put(COLUMNS[INDEX_FLAG], this.flag);
        return values;
    }

    @Override
    public void fromCursor(Cursor cursor) {
        if (PatchProxy.proxy(new Object[]{cursor}, this, changeQuickRedirect, false, 3949, new Class[]{Cursor.class}, Void.TYPE).isSupported) {
            return;
        }
        this.uri = advertUri;
        this.id = cursor.getString(INDEX_ID);
        this.startDate = cursor.getString(INDEX_START_DATE);
        this.endDate = cursor.getString(INDEX_END_DATE);
        this.imageUrl = cursor.getString(INDEX_IMAGE_URL);
        this.imageLink = cursor.getString(INDEX_IMAGE_LINK);
        this.version = cursor.getString(INDEX_VERSION);
        this.displayTime = cursor.getString(INDEX_DISPLAY_TIME);
        this.channel = cursor.getString(INDEX_CHANNEL);
        this.packageName = cursor.getString(INDEX_PACKAGE_NAME);
        this.type = cursor.getString(INDEX_TYPE);
        this.flag = cursor.getInt(INDEX_FLAG);
    }


    /**
     * Parcelable requires this static CREATOR; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Advert> CREATOR = new Parcelable.Creator<Advert>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public Advert createFromParcel(Parcel in) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 3951, new Class[]{Parcel.class}, Advert.class);
            if (result.isSupported) {
                return (Advert) result.result;
            }
            return new Advert(in);
        }

        @Override
        public Advert[] newArray(int size) {
            return new Advert[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 3950, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        dest.writeString(this.id);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.imageUrl);
        dest.writeString(this.imageLink);
        dest.writeString(this.version);
        dest.writeString(this.displayTime);
        dest.writeString(this.channel);
        dest.writeString(this.packageName);
        dest.writeString(this.type);
        dest.writeInt(this.flag);
    }
}
