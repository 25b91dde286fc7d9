package com.tallatix.android.model.json.result;

/** An HTTP-DNS answer of the Call form: another name of {@link HttpDnsAnalysis}. */
public class HttpDnsResult extends HttpDnsAnalysis {
}
