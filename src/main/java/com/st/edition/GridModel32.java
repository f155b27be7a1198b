/*
 * Backs one row of a JavaFX table with string and boolean properties. Separate constructors serve
 * three kinds of row: a partition entry read from FileTsvData, a PartitionInfo entry with size,
 * unit and access rights, and a hex-dump row over up to 16 bytes of a byte array. For a hex-dump
 * row the constructor fills the address and ASCII columns, and loadData must then be called to
 * fill the value columns. Here those columns show four 32-bit little-endian words; subclasses
 * override loadData for 16-bit and 8-bit columns. Each getter and setter works on the value inside
 * its property, so only properties that the chosen constructor or loadData created can be used.
 */
package com.st.edition;

import com.st.files.FileTsvData;
import com.st.files.PartitionInfo;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;

// 基础功能表
public class GridModel32 {
    /**
     * Source bytes and the position of this row's first byte; only the hex-dump constructor sets
     * them, and loadData reads them.
     */
    protected byte[] data;
    protected int index;
    /**
     * Hex-dump columns: the address, the printable text, and the cells for byte offsets 0, 4, 8
     * and 12 of the row.
     */
    protected SimpleStringProperty address;
    protected SimpleStringProperty ascii;
    protected SimpleStringProperty zero;
    protected SimpleStringProperty four;
    protected SimpleStringProperty eight;
    protected SimpleStringProperty twelve;

    /**
     * Partition-table columns; each constructor creates only its own subset, and the rest stay
     * null.
     */
    protected SimpleBooleanProperty sel;
    protected SimpleStringProperty opt;
    protected SimpleStringProperty id;
    protected SimpleStringProperty name;
    protected SimpleStringProperty type;
    protected SimpleStringProperty ip;
    protected SimpleStringProperty offset;
    protected SimpleStringProperty binary;
    protected SimpleStringProperty size;
    protected SimpleStringProperty unit;
    protected SimpleStringProperty rights;

    /**
     * Padding sources: ZEROES8.substring(len) supplies the 8 - len leading zeros that a shorter
     * hex string needs.
     */
    protected static final String ZEROES8 = "00000000";
    protected static final String ZEROES6 = "000000";
    protected static final String ZEROES4 = "0000";
    protected static final String ZEROES2 = "00";

    public String getUnit() {
        return unit.get();
    }

    public void setUnit(String unit) {
        this.unit.set(unit);
    }

    public String getRights() {
        return rights.get();
    }

    public SimpleStringProperty rightsProperty() {
        return rights;
    }

    public void setRights(String rights) {
        this.rights.set(rights);
    }

    public String getOpt() {
        return opt.get();
    }

    public void setOpt(String opt) {
        this.opt.set(opt);
    }

    public String getId() {
        return id.get();
    }

    public void setId(String id) {
        this.id.set(id);
    }

    public String getName() {
        return name.get();
    }

    public void setName(String name) {
        this.name.set(name);
    }

    public String getType() {
        return type.get();
    }

    public void setType(String type) {
        this.type.set(type);
    }

    public String getIp() {
        return ip.get();
    }

    public void setIp(String ip) {
        this.ip.set(ip);
    }

    public String getOffset() {
        return offset.get();
    }

    public void setOffset(String offset) {
        this.offset.set(offset);
    }

    public String getBinary() {
        return binary.get();
    }

    public void setBinary(String binary) {
        this.binary.set(binary);
    }

    public String getSize() {
        return size.get();
    }

    public void setSize(String size) {
        this.size.set(size);
    }

    /**
     * Builds a row from the partition at the given list position. sel starts checked, and id is
     * unpadded lowercase hex after "0x". The offset is eight uppercase hex digits, so 4096 gives
     * "0x00001000".
     */
    public GridModel32(FileTsvData fileTsvData, int partition) {
        sel = new SimpleBooleanProperty(true);
        id =
                new SimpleStringProperty("0x" + Integer.toHexString(fileTsvData.partitions.get(
                        partition).getPhaseID()));
        opt =
                new SimpleStringProperty(
                        fileTsvData.partitions.get(partition).getOpt());
        name =
                new SimpleStringProperty(
                        fileTsvData.partitions.get(partition).getPartName());
        type =
                new SimpleStringProperty(
                        fileTsvData.partitions.get(partition).getPartType());
        ip =
                new SimpleStringProperty(
                        fileTsvData.partitions.get(partition).getPartIp());
        binary =
                new SimpleStringProperty(fileTsvData.partitions.get(partition)
                        .getBinary().toString());
        String offsetHex =
                String.format("%08X",
                        fileTsvData.partitions.get(partition).getOffset());
        offset = new SimpleStringProperty("0x" + offsetHex);
    }

    /**
     * Row for a PartitionInfo with the size shown in decimal; sel, opt and the hex-dump fields are
     * not created, so their getters cannot be used on this row.
     */
    public GridModel32(PartitionInfo partitionInfo) {
        name =
                new SimpleStringProperty(
                        partitionInfo.partitionName);
        id =
                new SimpleStringProperty("0x" + Integer.toHexString(partitionInfo.partId));
        size = new SimpleStringProperty(Integer.toString(partitionInfo.partSize));
        unit =new SimpleStringProperty(partitionInfo.partSizeUnit);
        rights =new SimpleStringProperty(partitionInfo.accessRights);
    }

    public GridModel32(int start, byte[] data, int index) {
        this.data = data;
        this.index = index;
        // start is the row's address, so 416 gives "1A0", padded to "0x000001A0"; a negative start
        // already has eight digits.
        String addressValue = Integer.toHexString(start).toUpperCase();
        addressValue =
                addressValue.length() < 8 ? ZEROES8.substring(addressValue.length()) + addressValue : addressValue;
        addressValue = "0x" + addressValue;

        String asciiValue = "";
        // Takes at most 16 bytes, fewer for the final row, and turns each byte into the char with
        // the same code, 0..255.
        for (int i = 0; i < (data.length - index >= 16 ? 16 : data.length - index); i++) {
            asciiValue += (char) (data[index + i] & 0xff);
        }
        // Characters in \p{C}, such as 0x00 or 0x0A, are replaced by dots so that no control
        // character reaches the cell.
        asciiValue = asciiValue.replaceAll("\\p{C}", ".");
        address =
                new SimpleStringProperty(addressValue);
        ascii =
                new SimpleStringProperty(asciiValue);
    }

    public void loadData() {
        int size = data.length - index;
        int dword = 0;
        String[] values = new String[4];
        // A full row gives four words, and in each the byte at i + 3 lands in the top eight bits,
        // so bytes 78 56 34 12 give "12345678".
        if (size >= 16) {
            for (int i = 0; i < 16; i += 4) {
                // No mask is needed here because the shift pushes the sign-extension bits out of
                // the int; each lower byte is masked to a single byte.
                dword = (data[index + i + 3] << 24);
                dword = dword | ((data[index + i + 2] << 16) & 0x00ff0000);
                dword = dword | ((data[index + i + 1] << 8) & 0xff00);
                dword = dword | (data[index + i] & 0xff);
                // toHexString treats a negative int as unsigned, so a top byte of 0x80 or more
                // still gives exactly eight digits.
                values[i / 4] = Integer.toHexString(dword).toUpperCase();
                values[i / 4] = values[i / 4].length() < 8 ? ZEROES8.substring(values[i / 4].length()) + values[i / 4] : values[i / 4];
            }
        } else {
            // A partial row of, say, 11 bytes gives two full words and 3 trailing bytes; n counts
            // the full words so that the tail goes into the next slot.
            int remaining = size % 4;
            int m = 0, n = 0;
            for (m = 0; m < size - remaining; m += 4) {
                dword = (data[index + m + 3] << 24);
                dword = dword | ((data[index + m + 2] << 16) & 0x00ff0000);
                dword = dword | ((data[index + m + 1] << 8) & 0xff00);
                dword = dword | (data[index + m] & 0xff);
                values[m / 4] = Integer.toHexString(dword).toUpperCase();
                values[m / 4] =
                        values[m / 4].length() < 8 ? ZEROES8.substring(values[m / 4].length()) + values[m / 4] : values[m / 4];
                n++;
            }
            // The tail uses two digits per byte, so 1, 2 or 3 bytes give 2, 4 or 6 digits; with no
            // tail, the slots after the full words stay null.
            switch (remaining) {

                case 1:
                    dword = (data[index + m] & 0xff);
                    values[n] = Integer.toHexString(dword).toUpperCase();
                    values[n] = values[n].length() < 2 ? ZEROES2.substring(values[n].length()) + values[n] : values[n];
                    break;

                case 2:
                    dword = ((data[index + m + 1] << 8) & 0xff00);
                    dword = dword | (data[index + m] & 0xff);
                    values[n] = Integer.toHexString(dword).toUpperCase();
                    values[n] = values[n].length() < 4 ? ZEROES4.substring(values[n].length()) + values[n] : values[n];
                    break;

                case 3:
                    dword = ((data[index + m + 2] << 16) & 0x00ff0000);
                    dword = dword | ((data[index + m + 1] << 8) & 0xff00);
                    dword = dword | (data[index + m] & 0xff);
                    values[n] = Integer.toHexString(dword).toUpperCase();
                    values[n] = values[n].length() < 6 ? ZEROES6.substring(values[n].length()) + values[n] : values[n];
                    break;
            }
        }

        // Each call creates new property objects rather than setting the existing ones.
        zero =
                new SimpleStringProperty(values[0]);
        four =
                new SimpleStringProperty(values[1]);
        eight =
                new SimpleStringProperty(values[2]);
        twelve =
                new SimpleStringProperty(values[3]);
    }

    public String getAddress() {
        return address.get();
    }

    public void setAddress(String address) {
        this.address.set(address);
    }

    public String getAscii() {
        return ascii.get();
    }

    public void setAscii(String ascii) {
        this.ascii.set(ascii);
    }

    public String getZero() {
        return zero.get();
    }

    public void setZero(String zero) {
        this.zero.set(zero);
    }

    public String getFour() {
        return four.get();
    }

    public void setFour(String four) {
        this.four.set(four);
    }

    public String getEight() {
        return eight.get();
    }

    public void setEight(String eight) {
        this.eight.set(eight);
    }

    public String getC() {
        return twelve.get();
    }

    public void setC(String twelve) {
        this.twelve.set(twelve);
    }

    /**
     * Only the FileTsvData constructor creates sel.
     */
    public boolean getSel() {
        return sel.get();
    }

    public void setSel(boolean sel) {
        this.sel.set(sel);
    }
}
