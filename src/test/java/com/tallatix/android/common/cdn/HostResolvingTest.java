package com.tallatix.android.common.cdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.ormlite.table.CdnBackupModel;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostResolvingTest {

    @Test
    public void httpDnsAnswerIsPingedPickedAndCached() throws Exception {
        Backend.start();
        ApiClient.getInstance();
        String host = "books.example";
        HostIpResolver dns = HttpDnsServerIpManager.notifyPingUpdated();
        dns.onHostUnavailable(host);
        Screens.await(() -> dns.getIpList(host) != null, 60000);
        assertNotNull(dns.getIpList(host));
        assertEquals("127.0.0.1:8931", dns.getIpList(host).get(0));
        assertTrue(dns.selectHost(host));
        assertEquals("127.0.0.1:8931", dns.parseIpList(host, PreferenceHelper.getAppFlagString("tadu_serverIps" + host, "")));
    }

    /** The app's resolver looks a host up again when its answer has expired (here, was never given): it then resolves it. */
    @Test
    public void theAppsResolverLooksAnExpiredHostUpAgain() throws Exception {
        Backend.start();
        ApiClient.getInstance();
        String host = "expired.example";
        HostIpResolver dns = ApplicationData.instance.getHostConfig();
        assertEquals(host, dns.resolveHost(host));
        assertTrue(Screens.await(() -> "127.0.0.1:8931".equals(dns.resolveHost(host)), 60000));
    }

    /** A CDN backup's httpdns address on a port (as the stand-in's are) is split for the lookup into scheme and host with the port, and the path after it; one with no path has an empty path. */
    @Test
    public void aBackupsHttpDnsAddressKeepsItsPort() {
        CdnBackupModel backup = new CdnBackupModel("http://127.0.0.1:8931", "dilian", "http://127.0.0.1:8931/d?host=cdn.example");
        assertEquals("http://127.0.0.1:8931/", backup.getSchemeHost());
        assertEquals("d?host=cdn.example", backup.getPath());
        assertEquals("", new CdnBackupModel("http://127.0.0.1:8931", "dilian", "http://127.0.0.1:8931").getPath());
    }
}
