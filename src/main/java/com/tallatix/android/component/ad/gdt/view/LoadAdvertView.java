/*
 * Base view that loads adverts for one ad type through a LoaderManager CursorLoader, keeps the
 * parsed list, and shows a single image advert in adContainer once Glide has fetched its picture.
 * initData starts the loader unless the data manager reports isVipStateOne. onLoadFinished hands
 * the cursor to parseAdverts, which stores the list and calls onAdvertsLoaded; that passes it to
 * the subclass's showAdverts only while isExposed holds. showAd inflates the subclass's getAdView
 * once, tags the image with its Advert and, when the image arrives, swaps adView into adContainer
 * and notifies the registered VisibilityListener. adContainer is never assigned here, so a
 * subclass sets it, and image clicks report an event and route the advert's imageLink to a
 * download or to UriRouter.
 */
package com.tallatix.android.component.ad.gdt.view;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.download.DownloadServiceManager;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.ad.gdt.AdSourceTracker;
import com.tallatix.android.component.ad.listener.AdHolder;
import com.tallatix.android.component.ad.listener.PageListener;
import com.tallatix.android.component.ad.listener.VisibilityListener;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.readstats.AdReporter;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.component.router.UriRouter;
import com.tallatix.android.provider.advert.Advert;
import com.tallatix.android.provider.advert.AdvertType;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.widget.TdBaseView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class LoadAdvertView extends TdBaseView implements LoaderManager.LoaderCallbacks, PageListener, AdHolder {
    /**
     * PatchProxy reads this static field at the top of most methods here. When the proxy result
     * reports isSupported, the method returns at once, handing back result.result if it has a
     * return value, and its own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Raw-typed LoaderCallbacks entry point; the data is the Cursor from the CursorLoader built in
     * onCreateLoader, so the cast holds for loaders this view starts.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    protected static final int STATUS_SUCCESS = 1;
    protected static final boolean DEFAULT_ENABLED = true;
    /**
     * Returned by getRefreshInterval and compared in shouldRefresh against AppUtils.getNow() minus
     * lastRefreshTime, in whatever unit getNow uses.
     */
    protected static final int DEFAULT_INTERVAL = 300;

    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    protected View adView;
    protected ImageView adImage;
    protected ViewGroup adContainer;
    protected AdSourceTracker gdtHelper;
    /**
     * Starts at 0 and is never assigned in this class, so shouldRefresh keeps returning true until
     * something else records a refresh time.
     */
    protected long lastRefreshTime;
    /**
     * Compared with the shown advert's tag in the Glide callback of showAd; the observer hears
     * true only when they match. This class never reassigns it.
     */
    protected String advertKey = "";

    public LoadAdvertView(Context context) {
        super(context);
    }
    public LoadAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2144, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        gdtHelper = new AdSourceTracker();
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2145, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Adverts are loaded unless the user reports isVipStateOne; if querying that state throws,
        // the loader is started anyway.
        try {
            if (!ApplicationData.instance.getDataManager().isVipStateOne()) {
                restartLoader();
            }
        } catch (Exception e) {
            restartLoader();
        }
    }

    private void restartLoader() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2146, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // The ad type doubles as the loader id, so restarting discards any earlier query for the
        // same type, and isLoading looks the loader up by that same id.
        getLoaderManager().restartLoader(getAdType(), null, this);
    }

    private LoaderManager loaderManager;

    private LoaderManager getLoaderManager() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2147, new Class[0], LoaderManager.class);
        if (result.isSupported) {
            return (LoaderManager) result.result;
        }

        // Cached on first use; mContext must be an Activity or the cast throws ClassCastException.
        if (loaderManager == null) {
            loaderManager = ((Activity) mContext).getLoaderManager();
        }
        return loaderManager;
    }


    private void ensureAdView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2148, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Builds the advert view only once: it inflates through getAdView, wires onAdClick on
        // R.id.advert_img, and sets width MATCH_PARENT (-1) and height WRAP_CONTENT (-2).
        if (adView == null) {
            adView = getAdView();
            adImage = adView.findViewById(R.id.advert_img);
            adImage.setOnClickListener(this::onAdClick);
            adView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        }
    }

    private void onAdClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2165, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        // Only an image that showAd tagged with an Advert produces a click; anything else is
        // ignored without reporting.
        if (view.getTag() == null || !(view.getTag() instanceof Advert)) {
            return;
        }

        Advert advert = (Advert) view.getTag();
        // Reports the click under this ad type's position name and the advert id, then follows the
        // advert's imageLink.
        StatisticsEvents.reportEventDefault(AdReporter.instance.eventClickKey(AdvertType.getPositionName(getAdType()), advert.id));
        handleAdUrl(advert.imageLink);
    }

    public void showAd(Advert advert) {
        if (PatchProxy.proxy(new Object[]{advert}, this, changeQuickRedirect, false, 2149, new Class[]{Advert.class}, Void.TYPE).isSupported) {
            return;
        }

        ensureAdView();
        // The tag is set before the asynchronous Glide request, so the callback compares advertKey
        // against whichever advert was requested last.
        adImage.setTag(advert);
        // dontAnimate skips Glide's transition, and the SimpleTarget receives the drawable instead
        // of an ImageView, so the callback decides when the view enters the container.
        Glide.with(mContext).load(advert.imageUrl).dontAnimate().into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (PatchProxy.proxy(new Object[]{resource, transition}, this, changeQuickRedirect,
                        false, 2166, new Class[]{Drawable.class, Transition.class}, Void.TYPE).isSupported) {
                    return;
                }

                // Any exception in this block is printed and swallowed, which also skips the
                // observer call and the display event for this load.
                try {
                    adImage.setImageDrawable(resource);
                    adContainer.removeAllViews();
                    adContainer.addView(adView);

                    Advert tag = (Advert) adImage.getTag();
                    // The observer is told true only when the tag matches advertKey; the display
                    // event is reported whether or not it matches.
                    if (dataObserver != null && advertKey.equals(tag.tag)) {
                        dataObserver.notifyChanged(true);
                    }
                    StatisticsEvents.reportEventDefault(AdReporter.instance.eventDisplayKey(AdvertType.getPositionName(getAdType()), advert.id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (PatchProxy.proxy(new Object[]{errorDrawable}, this, changeQuickRedirect, false, 2167, new Class[]{Drawable.class}, Void.TYPE).isSupported) {
                    return;
                }

                super.onLoadFailed(errorDrawable);
                // On failure the observer is told false without any advertKey check.
                if (dataObserver != null) {
                    dataObserver.notifyChanged(false);
                }
            }
        });
    }

    public boolean isLoading() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2150, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // True as long as a loader is registered under the ad-type id, whether or not its query
        // has finished.
        Loader loader = getLoaderManager().getLoader(getAdType());
        return loader != null;
    }

    public boolean hasAdverts() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2151, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // False before the first cursor is parsed (adverts still null) and after an empty cursor.
        return null != adverts && adverts.size() > 0;
    }

    public List<Advert> getAdverts() {
        return adverts;
    }

    public boolean shouldRefresh() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2152, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // Strictly greater: with the default interval of 300, a gap of exactly 300 returns false
        // and 301 returns true.
        return AppUtils.getNow() - lastRefreshTime > getRefreshInterval();
    }

    public int randomIndex(int size) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{size}, this, changeQuickRedirect,
                false, 2153, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Returns a value from 0 to size - 1, so size 3 gives 0, 1 or 2; size must be positive or
        // Random.nextInt throws IllegalArgumentException.
        return new Random().nextInt(size);
    }

    public void onReset() {

    }

    /**
     * Single listener, replaced by each setDataObserver call and notified from the Glide callbacks
     * in showAd.
     */
    private VisibilityListener dataObserver;

    public void setDataObserver(VisibilityListener dataObserver) {
        this.dataObserver = dataObserver;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{i, bundle}, this, changeQuickRedirect, false, 2154, new Class[]{Integer.TYPE, Bundle.class}, Loader.class);
        if (result.isSupported) {
            return (Loader) result.result;
        }
        // Queries the advert URI for this type, adds a syncAdvertTypeParameter query parameter
        // carrying the same type code, and projects Advert.COLUMNS with no selection or sort
        // order; the loader id argument is not read.
        Uri uri = Advert.uriForId(getAdType());
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("syncAdvertTypeParameter", String.valueOf(getAdType()));
        return new CursorLoader(mContext, builder.build(), Advert.COLUMNS, null, null, null);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        if (PatchProxy.proxy(new Object[]{loader, data}, this, changeQuickRedirect, false, 2155, new Class[]{Loader.class, Cursor.class}, Void.TYPE).isSupported) {
            return;
        }
        parseAdverts(data);
    }

    private List<Advert> adverts;

    private void parseAdverts(Cursor cursor) {
        if (PatchProxy.proxy(new Object[]{cursor}, this, changeQuickRedirect, false, 2156, new Class[]{Cursor.class}, Void.TYPE).isSupported) {
            return;
        }

        // Walks rows from position 0 upward until moveToPosition fails, one Advert per row: for a
        // 3-row cursor positions 0, 1 and 2 succeed and 3 ends the loop.
        int index = 0;
        try {
            List<Advert> collection = new ArrayList();
            while (cursor.moveToPosition(index++)) {
                Advert advert = new Advert(cursor);
                collection.add(advert);
            }
            // The field is replaced only after every row has parsed; if any row throws, or the
            // cursor is null, the earlier list stays and the error is only logged.
            adverts = collection;
            onAdvertsLoaded(adverts);
        } catch (Exception e) {
            Logger.e("Load advert failed, the msg is: " + e.getMessage());
        }
    }

    public void onAdvertsLoaded(List<Advert> adverts) {
        if (PatchProxy.proxy(new Object[]{adverts}, this, changeQuickRedirect, false, 2157, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }

        // Adverts that arrive while isExposed is false are stored in the field but not shown; this
        // class does not show them later.
        if (isExposed()) {
            showAdverts(adverts);
        }
    }

    public int getRefreshInterval() {
        return DEFAULT_INTERVAL;
    }

    /**
     * Receives the full parsed list, which may be empty, each time the loader delivers while
     * isExposed holds.
     */
    public abstract void showAdverts(List<Advert> adverts);

    @Override
    public boolean isExposed() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2158, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // Both conditions must hold; unlike initData, an exception from the isVipStateOne check is
        // not caught here.
        if (!AppUtils.isAppUpdateDue(STATUS_SUCCESS)) {
            return false;
        }

        return !ApplicationData.instance.getDataManager().isVipStateOne();
    }

    public void handleAdUrl(String adUrl) {
        if (PatchProxy.proxy(new Object[]{adUrl}, this, changeQuickRedirect, false, 2159, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        // Null or empty links are ignored; links starting with tadu:downloaddApp start a download,
        // all others go to the router.
        if (TextUtils.isEmpty(adUrl)) {
            return;
        }
        if (adUrl.startsWith("tadu:downloaddApp")) {
            downloadApp(adUrl);
        } else {
            openRouter(adUrl);
        }
    }

    private void downloadApp(String adUrl) {
        if (PatchProxy.proxy(new Object[]{adUrl}, this, changeQuickRedirect, false, 2160, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        // Takes everything after the first slash as the app name, so tadu:downloaddApp/reader
        // gives reader; with no slash indexOf returns -1 and the whole link is passed.
        int index = adUrl.indexOf("/");
        String appName = adUrl.substring(index + 1);
        DownloadServiceManager.getInstance().download(appName);
    }

    private void openRouter(String adUrl) {
        if (PatchProxy.proxy(new Object[]{adUrl}, this, changeQuickRedirect, false, 2161, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        // Routing needs a BaseActivity; in any other context the link is dropped silently.
        if (!(mContext instanceof BaseActivity)) {
            return;
        }

        if (!TextUtils.isEmpty(adUrl)) {
            UriRouter.routeUri(adUrl, (BaseActivity) mContext);
        }
    }

    /**
     * The three PageListener callbacks map shown, hidden and changed to AdReporter's
     * reportDisplay, reportDisplayFailed and reportClick for this ad type; NativeGdtAdvertView
     * calls them with page type 1 from its express-ad callbacks.
     */
    @Override
    public void onPageShown(int pageType) {
        if (PatchProxy.proxy(new Object[]{pageType}, this, changeQuickRedirect, false, 2162, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        AdReporter.instance.reportDisplay(pageType, getAdType());
    }

    @Override
    public void onPageHidden(int pageType) {
        if (PatchProxy.proxy(new Object[]{pageType}, this, changeQuickRedirect, false, 2163, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        AdReporter.instance.reportDisplayFailed(pageType, getAdType());
    }

    @Override
    public void onPageChanged(int pageType) {
        if (PatchProxy.proxy(new Object[]{pageType}, this, changeQuickRedirect, false, 2164, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        AdReporter.instance.reportClick(pageType, getAdType());
    }

}
