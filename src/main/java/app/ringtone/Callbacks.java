/*
 * Declares an empty interface with no methods for implementers to provide.
 */
package app.ringtone;

public interface Callbacks {
}
