/*
 * Empty Application subclass that adds nothing to the platform default.
 */
package net.norletro.yaya;

public class Application extends android.app.Application {

}
