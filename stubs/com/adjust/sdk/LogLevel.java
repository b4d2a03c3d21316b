/* Stand-in for Adjust SDK v4's LogLevel: only what the mediation code calls. */
package com.adjust.sdk;

public enum LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPRESS }
