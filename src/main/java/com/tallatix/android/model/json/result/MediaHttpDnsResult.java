package com.tallatix.android.model.json.result;

/** A media HTTP-DNS answer, the IPs of one host: another name of {@link HttpDnsAnalysis}. */
public class MediaHttpDnsResult extends HttpDnsAnalysis {
}
