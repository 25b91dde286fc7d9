// Stand-in for the NetworkBench (Tingyun) monitoring agent (not served by any registry): the agent
// times the bitmap decodes that it wraps; here the decode is done and nothing is measured or sent.
package com.networkbench.agent.impl.instrumentation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class NBSBitmapFactoryInstrumentation {
    public static Bitmap decodeResource(Resources res, int id) {
        return BitmapFactory.decodeResource(res, id);
    }
}
