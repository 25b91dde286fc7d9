/*
 * String keys and int codes shared by the advert sync: provider call method names, Bundle extra
 * keys and sync type values.
 */
package com.tallatix.android.component.sync;

/**
 * sync related constants
 */

public class SyncConstants {

	public static final String METHOD_SYNC_ADVERT_STATUS = "syncAdvertStatusMethod";

	/**
	 * Method name AdvertSyncAdapter passes to the provider, together with the sync extras.
	 */
	public static final String METHOD_SYNC_ADAPTER_ADVERT_STATUS = "syncAdapterAdvertStatusMethod";

	public static final String METHOD_SYNC_DESTROY_STATUS = "syncDestroyStatusMethod";

	public static final String EXTRA_ADVERT_TYPE = "syncAdvertTypeParameter";

	/**
	 * Key under which SyncAccountManager.requestSync stores the sync type in the sync extras.
	 */
	public static final String EXTRA_SYNC_TYPE = "syncType";

	public static final int SYNC_TYPE_ADVERT = 0x00001001;

	private static final int DEFAULT_SYNC_TYPE = 0x00001000;

}
