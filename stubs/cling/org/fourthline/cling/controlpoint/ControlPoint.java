// Stand-in for the cling library's type ControlPoint, written for this project.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.ModelDetails;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.RemoteDeviceIdentity;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.UDN;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Searches the network for UPnP devices with SSDP and adds what it finds to the registry.
 *
 * search() sends one M-SEARCH datagram to the search target, reads the unicast answers for
 * LISTEN_MILLIS, and for each distinct LOCATION fetches the device description over HTTP and
 * adds a RemoteDevice built from it to the registry, which calls remoteDeviceAdded on its
 * listeners (once per device and search). All of this runs on a background thread, one per
 * search() call.
 *
 * The search target is the system property upnp.search.target ("host:port"), read at each
 * search; without it the M-SEARCH goes to the SSDP multicast group.
 */
public class ControlPoint {

    public static final String SEARCH_TARGET_PROPERTY = "upnp.search.target";
    public static final String DEFAULT_SEARCH_TARGET = "239.255.255.250:1900";

    private static final int MX_SECONDS = 2;
    private static final int LISTEN_MILLIS = 3000;
    private static final int HTTP_TIMEOUT_MILLIS = 3000;

    private static final Logger log = Logger.getLogger(ControlPoint.class.getName());

    private final Registry registry;

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    /**
     * Returns at once; answers reach the registry's listeners from the search thread.
     */
    public void search() {
        final String target = System.getProperty(SEARCH_TARGET_PROPERTY, DEFAULT_SEARCH_TARGET);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runSearch(target);
            }
        }, "upnp-search");
        thread.setDaemon(true);
        thread.start();
    }

    private void runSearch(String target) {
        DatagramSocket socket = null;
        try {
            int colon = target.lastIndexOf(':');
            InetAddress host = InetAddress.getByName(target.substring(0, colon).trim());
            int port = Integer.parseInt(target.substring(colon + 1).trim());

            String request = "M-SEARCH * HTTP/1.1\r\n"
                    + "HOST: " + target.trim() + "\r\n"
                    + "MAN: \"ssdp:discover\"\r\n"
                    + "MX: " + MX_SECONDS + "\r\n"
                    + "ST: ssdp:all\r\n"
                    + "\r\n";
            byte[] data = request.getBytes("US-ASCII");
            socket = new DatagramSocket();
            socket.send(new DatagramPacket(data, data.length, host, port));

            Set<String> locations = new HashSet<String>();
            Set<UDN> udns = new HashSet<UDN>();
            byte[] buffer = new byte[8192];
            long deadline = System.currentTimeMillis() + LISTEN_MILLIS;
            while (true) {
                long left = deadline - System.currentTimeMillis();
                // Past the deadline (a slow description fetch) answers already waiting are still
                // read, but only for a while.
                if (left < -LISTEN_MILLIS) {
                    break;
                }
                socket.setSoTimeout((int) Math.max(left, 1));
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    break;
                }
                Map<String, String> headers =
                        parseAnswer(new String(packet.getData(), 0, packet.getLength(), "UTF-8"));
                String location = headers == null ? null : headers.get("LOCATION");
                if (location != null && locations.add(location)) {
                    discover(location, headers.get("USN"), udns);
                }
            }
        } catch (Exception e) {
            log.log(Level.WARNING, "UPnP search to " + target + " failed", e);
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * Headers of a "HTTP/1.1 200 OK" answer, names upper-cased; null for anything else.
     */
    private static Map<String, String> parseAnswer(String text) {
        String[] lines = text.split("\r?\n");
        String[] status = lines[0].trim().split(" +");
        if (status.length < 2 || !status[0].toUpperCase(Locale.ROOT).startsWith("HTTP/")
                || !status[1].equals("200")) {
            return null;
        }
        Map<String, String> headers = new HashMap<String, String>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim().toUpperCase(Locale.ROOT),
                        lines[i].substring(colon + 1).trim());
            }
        }
        return headers;
    }

    /**
     * Reports discovery started, then either adds the described device to the registry or
     * reports discovery failed. Until the description is read the device has only a UDN (from
     * the USN header, else made from the location) and its descriptor URL. A UDN already in
     * udns (found at another location in this search) is not added again.
     */
    private void discover(String location, String usn, Set<UDN> udns) {
        URL url;
        try {
            url = new URL(location);
        } catch (IOException e) {
            log.log(Level.WARNING, "Bad LOCATION in search answer: " + location, e);
            return;
        }
        if (!"http".equalsIgnoreCase(url.getProtocol())) {
            log.warning("Ignoring LOCATION that is not http: " + location);
            return;
        }
        String udn = usn != null && usn.length() > 0 ? usn.split("::")[0] : location;
        RemoteDevice found = new RemoteDevice(new RemoteDeviceIdentity(new UDN(udn), url), null, null);
        for (DefaultRegistryListener listener : registry.getListeners()) {
            listener.remoteDeviceDiscoveryStarted(registry, found);
        }
        RemoteDevice device;
        try {
            device = readDescription(url, found.getIdentity().getUdn());
        } catch (Exception e) {
            log.log(Level.WARNING, "Could not read device description " + location, e);
            for (DefaultRegistryListener listener : registry.getListeners()) {
                listener.remoteDeviceDiscoveryFailed(registry, found, e);
            }
            return;
        }
        if (udns.add(device.getIdentity().getUdn())) {
            registry.addDevice(device);
        }
    }

    /**
     * Fetches and parses the description; the root device's UDN wins over the one given.
     */
    private static RemoteDevice readDescription(URL url, UDN udn) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(HTTP_TIMEOUT_MILLIS);
        connection.setReadTimeout(HTTP_TIMEOUT_MILLIS);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            Document document;
            InputStream in = connection.getInputStream();
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setExpandEntityReferences(false);
                try {
                    // Refuse DTDs where the parser allows it; Android's parser reads none anyway.
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (Exception e) {
                    // Feature not known to this parser.
                }
                document = factory.newDocumentBuilder().parse(in);
            } finally {
                in.close();
            }
            Element device = child(document.getDocumentElement(), "device");
            if (device == null) {
                throw new IOException("No device element in " + url);
            }
            String udnText = childText(device, "UDN");
            DeviceDetails details = new DeviceDetails(
                    childText(device, "friendlyName"),
                    new ModelDetails(childText(device, "modelName"), childText(device, "modelNumber")),
                    childText(device, "serialNumber"));
            return new RemoteDevice(
                    new RemoteDeviceIdentity(udnText != null ? new UDN(udnText) : udn, url),
                    new DeviceType(childText(device, "deviceType")),
                    details);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The first child element with this name, any namespace prefix ignored.
     */
    private static Element child(Element parent, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                String nodeName = node.getNodeName();
                if (nodeName.substring(nodeName.indexOf(':') + 1).equals(name)) {
                    return (Element) node;
                }
            }
        }
        return null;
    }

    /**
     * The trimmed text of that child, or null when it is missing or blank.
     */
    private static String childText(Element parent, String name) {
        Element element = child(parent, name);
        String text = element == null ? null : element.getTextContent().trim();
        return text == null || text.length() == 0 ? null : text;
    }
}
