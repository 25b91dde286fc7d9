/*
 * Keeps an ad source's bookkeeping in one mutable object. It records which networks are selected,
 * which have reported a loaded ad, which network is current, and which reading-ad kind is enabled,
 * chosen and in flight. Each single select method turns one flag on and the rest off, while
 * selectAll sets three at once. isReady compares the selection with the loaded set.
 */
package com.tallatix.android.component.ad.gdt;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于追踪广告来源
 */

public class AdSourceTracker {

    /**
     * The single select methods leave exactly one of these flags true. selectAll is the exception
     * and leaves gdt, csj and bd all true.
     */
    private boolean gdtSelected = false;
    private boolean csjSelected = false;
    private boolean bdSelected = false;
    private boolean ownSelected = false;
    private boolean customSelected = false;

    protected static final String gdtKey = "gdt-advert";
    protected static final String csjKey = "csj-advert";
    protected static final String bdKey = "bd-advert";
    protected static final String ownKey = "own-advert";
    /**
     * Only the keys matter. Every lookup uses containsKey and markLoaded always stores true, so a
     * key that is present means loaded.
     */
    protected Map<String, Boolean> loadedSources = new HashMap<>();

    public boolean isReady() {
        // Only this branch, reached after selectAll, needs every network loaded.
        if (isCsjSelected() && isGdtSelected() && isBdSelected()) {
            // contains表示是否已加载
            return loadedSources.containsKey(gdtKey) && loadedSources.containsKey(csjKey) && loadedSources.containsKey(bdKey);
        }
        // Past the first branch, at most one of these three flags is true, so each return gives
        // that network's loaded state.
        if (isGdtSelected()) {
            return isGdtLoaded();
        }
        if (isCsjSelected()) {
            return isCsjLoaded();
        }
        if (isBdSelected()) {
            return isBdLoaded();
        }
        // Reached when own, custom or nothing is selected, so those selections never count as
        // ready.
        return false;
    }

    public boolean isGdtLoaded() {
        return loadedSources.containsKey(gdtKey);
    }

    public boolean isCsjLoaded() {
        return loadedSources.containsKey(csjKey);
    }

    public boolean isBdLoaded() {
        return loadedSources.containsKey(bdKey);
    }

    public boolean isOwnLoaded() {
        return loadedSources.containsKey(ownKey);
    }

    /**
     * Drops the loaded mark of each selected source, so after selectAll it clears gdt, csj and bd.
     * Custom has no key and is ignored.
     */
    public void removeSelected() {
        if (isGdtSelected()) {
            removeGdt();
        }
        if (isCsjSelected()) {
            removeCsj();
        }
        if (isOwnSelected()) {
            removeOwn();
        }
        if (isBdSelected()) {
            removeBd();
        }
    }

    public void removeGdt() {
        loadedSources.remove(gdtKey);
    }

    public void removeCsj() {
        loadedSources.remove(csjKey);
    }

    public void removeBd() {
        loadedSources.remove(bdKey);
    }

    public void removeOwn() {
        loadedSources.remove(ownKey);
    }

    /** Forgets every loaded source. */
    public void resetAll() {
        loadedSources.clear();
    }

    public void markGdt() {
        markLoaded(gdtKey);
    }

    public void markOwn() {
        markLoaded(ownKey);
    }

    public void markCsj() {
        markLoaded(csjKey);
    }

    public void markBd() {
        markLoaded(bdKey);
    }

    public void markLoaded(String key) {
        loadedSources.put(key, true);
    }

    /**
     * Selects gdt, csj and bd together and clears own and custom.
     */
    public void selectAll() {
        // selectGdt first clears every flag, and then csj and bd are set back on. Reversing the
        // order would leave only gdt selected.
        selectGdt();
        csjSelected = true;
        bdSelected = true;
    }

    public boolean isGdtSelected() {
        return gdtSelected;
    }

    public boolean isBdSelected() {
        return bdSelected;
    }

    public boolean isGdtAndCsjSelected() {
        return gdtSelected && csjSelected;
    }

    public void selectGdt() {
        gdtSelected = true;
        csjSelected = false;
        bdSelected = false;
        ownSelected = false;
        customSelected = false;
    }

    public boolean isCsjSelected() {
        return csjSelected;
    }

    public void selectCsj() {
        csjSelected = true;
        gdtSelected = false;
        bdSelected = false;
        ownSelected = false;
        customSelected = false;
    }

    public void selectBd() {
        bdSelected = true;
        csjSelected = false;
        gdtSelected = false;
        ownSelected = false;
        customSelected = false;
    }

    public boolean isOwnSelected() {
        return ownSelected;
    }

    public void selectOwn() {
        ownSelected = true;
        gdtSelected = false;
        csjSelected = false;
        bdSelected = false;
        customSelected = false;
    }

    public void selectCustom() {
        customSelected = true;
        ownSelected = false;
        gdtSelected = false;
        csjSelected = false;
        bdSelected = false;
    }

    public boolean isCustomSelected() {
        return customSelected;
    }

    /**
     * Null until a use or set method runs; while it is null, every isXxxSource check returns
     * false.
     */
    private String currentSource;

    public boolean isGdtSource() {
        return gdtKey.equals(currentSource);
    }

    public boolean isBdSource() {
        return bdKey.equals(currentSource);
    }

    /**
     * Toggles between two networks: gdt becomes csj, and anything else, including null, csj or bd,
     * becomes gdt. Example: starting from null, three calls give gdt, then csj, then gdt.
     */
    public void useDefaultSource() {
        if (isGdtSource()) {
            useCsjSource();
        } else {
            useGdtSource();
        }
    }

    public boolean isCsjSource() {
        return csjKey.equals(currentSource);
    }

    public void useGdtSource() {
        setCurrentSource(gdtKey);
    }

    public void useCsjSource() {
        setCurrentSource(csjKey);
    }

    /**
     * Accepts any string. Only the gdt, csj and bd keys are recognised by the isXxxSource checks.
     */
    public void setCurrentSource(String source) {
        this.currentSource = source;
    }

    // Request state of the reading ads: which kind (express or feed) the strategy enables, which
    // one was chosen last, and which requests are in flight.
    private boolean expressEnabled = true;
    private boolean feedEnabled = false;
    private boolean expressSelected = false;
    private boolean feedSelected = false;
    /**
     * Each flag is set by its start method and cleared by its finish method or by reset.
     */
    private boolean gdtRequesting, csjRequesting, expressRequesting, feedRequesting;

    /**
     * Clears the in-flight flags and the chosen kind, but keeps the strategy, the network
     * selection, the loaded set and the current source.
     */
    public void init() {
        reset();
        clearState();
    }

    /** Forgets the requests in flight. */
    public void reset() {
        gdtRequesting = csjRequesting = expressRequesting = feedRequesting = false;
    }

    /** Forgets which kind was chosen. */
    public void clearState() {
        expressSelected = feedSelected = false;
    }

    /** No ad yet: express only. */
    public void useDefaultStrategy() {
        expressEnabled = true;
        feedEnabled = false;
    }

    /** An ad is ready: both kinds, the last chosen one shows (mixed mode). */
    public void useReadyStrategy() {
        expressEnabled = true;
        feedEnabled = true;
    }

    /** The ad expired: feed only. */
    public void useExpiredStrategy() {
        expressEnabled = false;
        feedEnabled = true;
    }

    /**
     * Of the three strategy methods, only useReadyStrategy makes this true.
     */
    public boolean isMixedMode() {
        return expressEnabled && feedEnabled;
    }

    public boolean isExpressEnabled() {
        return expressEnabled;
    }

    public boolean isFeedEnabled() {
        return feedEnabled;
    }

    /**
     * Choosing a kind does not check whether the current strategy enables it.
     */
    public void selectExpress() {
        expressSelected = true;
        feedSelected = false;
    }

    public void selectFeed() {
        feedSelected = true;
        expressSelected = false;
    }

    public boolean isExpressSelected() {
        return expressSelected;
    }

    public boolean isFeedSelected() {
        return feedSelected;
    }

    /**
     * Example: after startGdtRequest and startFeedRequest, finishing only gdt still leaves this
     * true until feed finishes or reset runs.
     */
    public boolean isRequesting() {
        return gdtRequesting || csjRequesting || expressRequesting || feedRequesting;
    }

    public boolean isGdtRequesting() {
        return gdtRequesting;
    }

    public boolean isCsjRequesting() {
        return csjRequesting;
    }

    public boolean isExpressRequesting() {
        return expressRequesting;
    }

    public boolean isFeedRequesting() {
        return feedRequesting;
    }

    public void startGdtRequest() {
        gdtRequesting = true;
    }

    public void finishGdtRequest() {
        gdtRequesting = false;
    }

    public void startCsjRequest() {
        csjRequesting = true;
    }

    public void finishCsjRequest() {
        csjRequesting = false;
    }

    public void startExpressRequest() {
        expressRequesting = true;
    }

    public void finishExpressRequest() {
        expressRequesting = false;
    }

    public void startFeedRequest() {
        feedRequesting = true;
    }

    public void finishFeedRequest() {
        feedRequesting = false;
    }
}
