package com.sun.istack.internal;

/** Stand-in for the JDK 8 internal annotation that obj/Protection imports (no JDK here or registry has it). */
public @interface Nullable {
}
