// Stands in for a ShareSDK share platform (only passed to the share callbacks; this stand-in has none, so they get null).
package cn.sharesdk.framework;

public abstract class Platform {
}
