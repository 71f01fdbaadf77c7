/* Stand-in for the ExcelSecu UKey SDK (com.excelsecu.transmit), which no registry serves: a Bluetooth
 * UKey found by EsDeviceScanner; two infos are equal when name and address are. */
package com.excelsecu.transmit;

import java.util.Objects;

public class EsDeviceInfo {
    private final String name;
    private final String address;

    EsDeviceInfo(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EsDeviceInfo && Objects.equals(name, ((EsDeviceInfo) o).name)
                && Objects.equals(address, ((EsDeviceInfo) o).address);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, address);
    }
}
