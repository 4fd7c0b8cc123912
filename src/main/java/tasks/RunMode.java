/*
 * Two run modes, Persistent and OneShot, with no further data or behavior.
 */
package tasks;

public enum RunMode {
    Persistent, OneShot
}
