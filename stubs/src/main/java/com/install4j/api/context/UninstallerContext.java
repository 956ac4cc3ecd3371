/*
 * Stand-in for the install4j API (the installer host that loads the actions of 002_install and
 * 003_install). install4j is not on a registry; this holds only the members the actions call.
 */
package com.install4j.api.context;

public interface UninstallerContext extends Context {
}
