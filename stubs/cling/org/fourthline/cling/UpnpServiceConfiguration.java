// Stand-in for the cling library's type UpnpServiceConfiguration, written for this project.
package org.fourthline.cling;

/**
 * The settings of a UPnP service. The app only passes one around, so this stand-in declares
 * nothing; the search target is read by ControlPoint.
 */
public interface UpnpServiceConfiguration {
}
