package com.tallatix.android.model.json;

/** A marketing slot inside a category group: another name of {@link BannerBean}. */
public class SubBannerBean extends BannerBean {
}
