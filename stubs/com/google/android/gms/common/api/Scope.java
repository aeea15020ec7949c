package com.google.android.gms.common.api;

/**
 * Stand-in for an outside library's type that no registry here serves: clients pass scopes
 * along, and no member of one is used.
 */
public final class Scope {
}
