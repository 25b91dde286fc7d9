// Stand-in for the NetworkBench (Tingyun) monitoring agent (not served by any registry): the marker
// that its build plugin sets on the classes it instruments; here it marks and does nothing.
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface NBSInstrumented {
}
