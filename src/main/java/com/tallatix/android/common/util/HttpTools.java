/*
 * Static helpers that turn request beans into HTTP parameters and parse JSON replies. Every method
 * first offers the call to PatchProxy and returns a supported result instead of running its body.
 * json2Object uses Gson with the runtime class of a sample object. The parameter builders either
 * serialize @Expose fields into one JSON value or read public getters by reflection. getFirstHost
 * extracts a registrable host with a regular expression.
 */
package com.tallatix.android.common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.model.json.BaseBeen;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpTools {
    public static ChangeQuickRedirect changeQuickRedirect;

	public static <T> T json2Object(String json, T t) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{json, t}, null, changeQuickRedirect, true, 1072, new Class[]{String.class, Object.class}, Object.class);
        if (proxyResult.isSupported){
            return (T) proxyResult.result;
        }
		Gson gson = new Gson();
		try {
			// t only supplies the target class, so callers must pass a non-null instance. A null t
			// throws on getClass(), which the NullPointerException branch below turns into a null
			// return.
			t = (T) gson.fromJson(json, t.getClass());
		} catch (JsonSyntaxException e) {
			// Malformed JSON gives null instead of an exception, so callers must check for null.
			t = null;
			e.printStackTrace();
		} catch (NullPointerException e) {
			t = null;
			e.printStackTrace();
		}
		return t;
	}
	
	public static List<NameValuePair> objectToNameValuePairList(String action, BaseBeen baseBeen) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{action, baseBeen}, null, changeQuickRedirect, true, 1073, new Class[]{String.class, BaseBeen.class}, List.class);
        if (proxyResult.isSupported){
            return (List<NameValuePair>) proxyResult.result;
        }
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		GsonBuilder builder = new GsonBuilder();
		// Only fields marked @Expose are written, and the whole bean becomes one JSON string sent
		// under the single key action.
		Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
		String json = gson.toJson(baseBeen);
		nameValuePairs.add(new BasicNameValuePair(action, json));
		return nameValuePairs;
	}
	
	@SuppressWarnings("rawtypes")
	public static List<NameValuePair> getNameValuePair(BaseBeen baseBeen) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{baseBeen}, null, changeQuickRedirect, true, 1074, new Class[]{BaseBeen.class}, List.class);
        if (proxyResult.isSupported){
            return (List<NameValuePair>) proxyResult.result;
        }
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// getMethods includes public inherited methods as well. Their order is unspecified, so the
		// pairs come out in no fixed order.
		Method[] methods = baseBeen.getClass().getMethods();
		for (Method method : methods ) {
			String methodStr = method.getName();
			// Getters whose names start with getClass are skipped, along with getCode, getMessage,
			// getUrl and getData; every other public get* method becomes a parameter.
			if (methodStr.startsWith("get") && !methodStr.startsWith("getClass") && !methodStr.equals("getCode") && !methodStr.equals("getMessage") && !methodStr.equals("getUrl") && !methodStr.equals("getData")) {
				String name = methodStr.substring(3, methodStr.length());
				// The key is the rest of the name in lower case, so getUserId gives "userid".
				name = name .toLowerCase();
				try {
					
					// Concatenating with "" turns a null return into the text "null". A getter
					// that needs arguments throws here, and the catch skips it.
					String value = method.invoke(baseBeen) + "";

					nameValuePairs.add(new BasicNameValuePair(name, value));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return nameValuePairs;
	}
	
	@SuppressWarnings("rawtypes")
	public static Map<String, String> getParams(BaseBeen baseBeen) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{baseBeen}, null, changeQuickRedirect, true, 1075, new Class[]{BaseBeen.class}, Map.class);
        if (proxyResult.isSupported){
            return (Map<String, String>) proxyResult.result;
        }
		// With a HashMap, two getters that lower-case to the same key keep only the later one
		// invoked.
		Map<String, String> nameValuePairs = new HashMap<String, String>();
		Method[] methods = baseBeen.getClass().getMethods();
		for (Method method : methods ) {
			String methodStr = method.getName();
			if (methodStr.startsWith("get") && !methodStr.startsWith("getClass") && !methodStr.equals("getCode") && !methodStr.equals("getMessage") && !methodStr.equals("getUrl") && !methodStr.equals("getData")) {
				String name = methodStr.substring(3, methodStr.length());
				name = name .toLowerCase();
				try {
					String value = method.invoke(baseBeen) + "";
					nameValuePairs.put(name, value);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return nameValuePairs;
	}

    /**
     * 从url中提取第一段hostname （.com .cn .org .net .edu .com.cn）
     * @param hostname
     * @return
     */
    public static String getFirstHost(String hostname) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{hostname}, null, changeQuickRedirect, true, 1076, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported){
            return (String) proxyResult.result;
        }
        // Takes the first run of letters and digits followed by a listed suffix, e.g.
        // "m.example.com" gives "example.com". ".com.cn" is tried first, and no letter or digit
        // may follow the suffix.
        String pattern = "[0-9a-zA-Z]+((\\.com\\.cn)|(\\.com)|(\\.cn)|(\\.org)|(\\.net)|(\\.edu))(?![0-9a-zA-Z])";
        Pattern pattern1 = Pattern.compile(pattern);
        Matcher matcher = pattern1.matcher(hostname);

        // group() returns the whole match, so the suffix is included in the result.
        if (matcher.find()) {
            return matcher.group();
        }

        // A host with none of the listed suffixes, such as "localhost", yields an empty string.
        return "";
    }

}
