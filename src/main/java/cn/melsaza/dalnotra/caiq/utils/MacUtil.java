/*
 * Works out a MAC address string for the device by one of three routes and writes each result into
 * AppConstant.macAddress and AppConstant.externalUserCode, so whichever route runs last sets both
 * shared values. getLocalMacAddress() reads the interface named wlan0. getLocalMacAddress2() picks
 * the interface that holds a usable IPv4 address. getLocalMacAddress(Context) tries eth0 through
 * the interface list, then the eth0 sysfs file, then the Wi-Fi service. The first two routes fall
 * back to a fixed address when nothing is read, and the third falls back only when its final value
 * is null. Private helpers turn raw hardware bytes into colon-separated hex, and each helper pads
 * bytes in its own way.
 */
package cn.melsaza.dalnotra.caiq.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/*
 * 获取mac地址的工具类
 */
public class MacUtil {


    /**
     * Created on the first getInstance() call. MacUtil keeps no per-instance state, so any
     * instance gives the same results.
     */
    public static MacUtil instance;

    public static MacUtil getInstance() {
        if (instance == null) {
            instance = new MacUtil();
        }
        return instance;
    }

    /**
     * 获取本地的Mac地址
     *
     * @return Mac地址
     */
    public String getLocalMacAddress() {
        // Stays null until a wlan0 interface is read. A null or empty value at the end leads to
        // the fallback below.
        String mac = null;
        try {
            for (NetworkInterface nif : Collections
                    .list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0, in any letter case, is read. Every other
                // interface is skipped.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    mac = "";
                }

                StringBuilder macText = new StringBuilder();
                for (byte b : macBytes) {
                    // "%02X:" writes two uppercase hex digits and a colon for each byte. A
                    // negative byte is shown as its unsigned value, so byte -1 gives "FF:".
                    macText.append(String.format("%02X:", b));
                }

                if (macText.length() > 0) {
                    // Drops the trailing colon: "AA:BB:" becomes "AA:BB".
                    macText.deleteCharAt(macText.length() - 1);
                }
                mac = macText.toString();
            }
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(mac)) {
            mac = "02:00:00:00:00:00";
        }
        // Both shared fields are overwritten on every call, so the external user code follows
        // whichever MAC route ran most recently.
        AppConstant.macAddress = mac;
        AppConstant.externalUserCode = AppConstant.macAddress;
        return mac;
    }


    @SuppressLint("NewApi")
    public String getLocalMacAddress2() {
        // Stays null when no interface has a qualifying address, and null selects the fallback
        // below.
        byte[] macBytes = null;
        StringBuffer stringBuffer = new StringBuffer();
        try {
            // The label lets a match in the inner address loop leave both loops at once.
            outer:
            for (Enumeration<NetworkInterface> enumerations = NetworkInterface.getNetworkInterfaces(); enumerations.hasMoreElements(); ) {
                NetworkInterface networkInterface = enumerations.nextElement();
                for (Enumeration<InetAddress> addresses = networkInterface.getInetAddresses(); addresses.hasMoreElements(); ) {
                    InetAddress inetAddress = addresses.nextElement();
                    // Only IPv4 addresses count, and wildcard and loopback addresses are excluded.
                    if (!inetAddress.isAnyLocalAddress() && inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        // A site-local (private-range) address records this interface but keeps
                        // searching, so a later site-local match overwrites it. A routable address
                        // that is not link-local wins and ends the search immediately.
                        if (inetAddress.isSiteLocalAddress()) {
                            macBytes = networkInterface.getHardwareAddress();
                        } else if (!inetAddress.isLinkLocalAddress()) {
                            macBytes = networkInterface.getHardwareAddress();
                            break outer;
                        }
                    }
                }

            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        String mac="";
        if (macBytes!=null){
            for (int i = 0; i < macBytes.length; i++) {
                // Each byte becomes two hex digits plus a colon through parseByte, e.g. {0x0A,
                // 0x1B} gives "0a:1b:".
                stringBuffer.append(parseByte(macBytes[i]));
            }
            // Cuts the trailing colon, so "0a:1b:" becomes "0a:1b".
            mac=stringBuffer.substring(0,stringBuffer.length()-1);
        }else{
            mac = "02:00:00:00:00:00";
        }
        AppConstant.macAddress=mac;
        AppConstant.externalUserCode = AppConstant.macAddress;
        return mac;
    }

    /**
     * Integer.toHexString sign-extends a byte, so a negative byte yields eight digits. Prefixing
     * "00" and keeping the last three characters gives two digits and a colon in every case. For
     * example, 0x0A gives "00a:" and then "0a:", and -86 gives "00ffffffaa:" and then "aa:".
     * Output is lowercase, unlike the wlan0 route.
     */
    private String parseByte(byte b) {
        String s = "00" + Integer.toHexString(b) + ":";
        return s.substring(s.length() - 3);
    }


    /**
     * Sources are tried in order, and each later one runs only when the earlier result is null or
     * empty: eth0 interface, eth0 sysfs file, Wi-Fi service.
     */
    public String getLocalMacAddress(Context context) {
        String mac = getLocalEthernetMacAddress();
        if (TextUtils.isEmpty(mac)) {
            mac = getEthMacAddress2();
            // Pads a first octet written as a single digit, so "0:1a:..." becomes "00:1a:...".
            // Later octets are not touched.
            if (mac != null && mac.startsWith("0:")) {
                mac = "0" + mac;
            }
        }
        // getEthMacAddress2 returns "" rather than null when the file is absent, so this emptiness
        // check is what moves on to Wi-Fi.
        if (TextUtils.isEmpty(mac)) {
            // Passes the current value so it comes back unchanged when Wi-Fi reports no address.
            mac = getWifiMacAddr(context, mac);
            if (mac != null && mac.startsWith("0:")) {
                mac = "0" + mac;
            }
        }

        // Only null selects the all-zero fallback. An empty string from the steps above is
        // returned as it is.
        if (mac == null) {
            mac = "00:00:00:00:00:00";
        }
        AppConstant.macAddress = mac;
        AppConstant.externalUserCode = AppConstant.macAddress;
        return mac;

    }

    /**
     * Searches interfaces by display name "eth0". It returns null when none matches, when its
     * hardware address is null, or when listing interfaces throws SocketException.
     */
    public String getLocalEthernetMacAddress() {
        String mac = null;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface iF = interfaces.nextElement();
                String displayName = iF.getDisplayName();

                if (displayName != null) {
                    if (displayName.equals("eth0")) {
                        byte[] addr = iF.getHardwareAddress();
                        mac = addr != null ? convertToMac(addr) : null;

                        if (mac != null && mac.startsWith("0:")) {
                            mac = "0" + mac;
                        }

                        // Stops at the first eth0 that gives an address. A null address lets the
                        // search continue.
                        if (mac != null) {
                            break;
                        }
                    }

                }

            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return mac;
    }

    /**
     * Bytes widen to int with their sign, so 256 is added to negatives to map -128..-1 onto
     * 128..255, and 0..15 get a leading zero. For example, {0x0A, -1} gives "0a:ff". Colons go
     * only between octets.
     */
    private String convertToMac(byte[] addr) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < addr.length; i++) {
            int b = addr[i];

            if (b >= 0 && b < 16) {
                buf.append("0" + Integer.toHexString(b));
            } else if (b >= 16) {
                buf.append(Integer.toHexString(b));
            } else {
                b = 256 + b;
                buf.append(Integer.toHexString(b));
            }

            if (i != addr.length - 1) {
                buf.append(":");
            }
        }

        return buf.toString();
    }

    /**
     * The sysfs value is uppercased and cut to 17 characters, which is six two-digit octets plus
     * five colons. This also drops the file's trailing newline. An unreadable file gives "".
     */
    public String getEthMacAddress2() {
        String eth0MacAddress = loadFileAsString("/sys/class/net/eth0/address");
        if (eth0MacAddress == null) {
            eth0MacAddress = "";
        } else {
            eth0MacAddress = eth0MacAddress.toUpperCase();
            if (eth0MacAddress.length() > 17) {
                eth0MacAddress = eth0MacAddress.substring(0, 17);
            }
        }

        return eth0MacAddress;
    }

    /**
     * Reads the whole file in 1024-char chunks. It returns null when the file does not exist or
     * any exception occurs while reading.
     */
    private String loadFileAsString(String filePath) {
        String s = null;

        try {
            File file = new File(filePath);

            if (file.exists()) {
                StringBuffer sb = new StringBuffer(1000);
                BufferedReader reader = new BufferedReader
                        (new FileReader(filePath));
                char[] buf = new char[1024];
                int bufLen = 0;

                while ((bufLen = reader.read(buf)) != -1) {
                    sb.append(String.valueOf(buf, 0, bufLen));
                }

                reader.close();

                s = sb.toString();
            }

        } catch (Exception e) {
        }

        return s;
    }

    /**
     * Returns the address reported by WifiManager's current connection info. When no address is
     * reported, it returns the caller's mac argument instead.
     */
    private String getWifiMacAddr(Context context, String mac) {
        //wifi 获取mac地址
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            String wifiMac = wifiInfo.getMacAddress();
            if (wifiMac != null) {
                Log.d("getWifiMacAddr:", wifiMac);
                return wifiMac;
            }
        }
        return mac;
    }

}
