// Stand-in for the cling library's type AndroidUpnpService, written for this project.
package org.fourthline.cling.android;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

/**
 * What a client gets when it binds AndroidUpnpServiceImpl: the binder itself implements this.
 */
public interface AndroidUpnpService {

    Registry getRegistry();

    ControlPoint getControlPoint();
}
