/*
 * Turns one 16-byte slice of a byte array into a hex-dump table row whose eight cells each show a
 * 16-bit little-endian word as four uppercase hex digits. The address and ASCII text come from the
 * inherited constructor. loadData must be called afterwards to fill the cells. It replaces the
 * parent's four-column layout and also fills the two, six, ten and fourteen properties.
 */
package com.st.edition;

import javafx.beans.property.SimpleStringProperty;

//首个值每2个字节一换行
public class GridModel16 extends GridModel32{
    /**
     * Cells for the words at byte offsets 2, 6, 10 and 14 of the row; the inherited zero, four,
     * eight and twelve properties hold offsets 0, 4, 8 and 12.
     */
    protected SimpleStringProperty two;
    protected SimpleStringProperty six;
    protected SimpleStringProperty ten;
    protected SimpleStringProperty fourteen;

    /**
     * Only records the array, start index, address and text; the cells stay null until loadData
     * runs.
     */
    public GridModel16(int start, byte[] data, int index) {
        super(start, data, index);
    }


    @Override
    public void loadData() {
        // Bytes left from index: 16 or more gives a full row, and fewer gives the last, partial
        // row.
        int size = data.length - index;
        int word = 0;
        String[] values = new String[8];
        if(size>=16){
            for (int i = 0; i < 16; i += 2) {
                // The mask drops the sign extension of the high byte. The low byte is already
                // 0..255.
                word = (data[index + i + 1] << 8) & 0xff00;
                // Little-endian order, so bytes 34 12 give 0x1234, shown as "1234" after padding
                // to four digits.
                word = word | (data[index + i] & 0xff);
                values[i / 2] = Integer.toHexString(word & 0xffff).toUpperCase();
                values[i / 2] = values[i / 2].length() < 4 ? ZEROES4.substring(values[i / 2].length()) + values[i / 2] : values[i / 2];
            }
        }else{
            // A short row of, say, 5 bytes yields full words in slots 0 and 1 plus one odd byte;
            // slots never reached stay null.
            int remaining = size % 2;
            int m = 0, n = 0;
            for (m = 0; m < size - remaining; m += 2) {
                word = (data[index + m + 1] << 8) & 0xff00;
                word = word | (data[index + m] & 0xff);
                values[m / 2] = Integer.toHexString(word & 0xffff).toUpperCase();
                values[m / 2] = values[m / 2].length() < 4 ? ZEROES4.substring(values[m / 2].length()) + values[m / 2] : values[m / 2];
                n++;
            }
            switch (remaining) {
                case 1:
                    // The lone trailing byte goes in the slot after the last full word and is
                    // shown as two hex digits, so 0x7 becomes "07".
                    word = (data[index + m] & 0xff);
                    values[n] = Integer.toHexString(word & 0xffff).toUpperCase();
                    values[n] = values[n].length() < 2 ? ZEROES2.substring(values[n].length()) + values[n] : values[n];
                    break;
            }
        }

        zero =
                new SimpleStringProperty(values[0]);
        two =
                new SimpleStringProperty(values[1]);
        four =
                new SimpleStringProperty(values[2]);
        six =
                new SimpleStringProperty(values[3]);
        eight =
                new SimpleStringProperty(values[4]);
        ten =
                new SimpleStringProperty(values[5]);
        twelve =
                new SimpleStringProperty(values[6]);
        fourteen =
                new SimpleStringProperty(values[7]);
    }

    public String getTwo() {
        return two.get();
    }

    public void setTwo(String two) {
        this.two.set(two);
    }

    public String getSix() {
        return six.get();
    }

    public void setSix(String six) {
        this.six.set(six);
    }

    public String getA() {
        return ten.get();
    }

    public void setA(String ten) {
        this.ten.set(ten);
    }

    public String getE() {
        return fourteen.get();
    }

    public void setE(String fourteen) {
        this.fourteen.set(fourteen);
    }
}
