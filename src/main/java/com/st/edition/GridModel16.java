package com.st.edition;

import javafx.beans.property.SimpleStringProperty;

//首个值每2个字节一换行
public class GridModel16 extends GridModel32{
    /**
     * Columns for the words at byte offsets 2, 6, 10 and 14. Offsets 0, 4, 8 and 12 reuse the
     * inherited fields.
     */
    protected SimpleStringProperty two;
    protected SimpleStringProperty six;
    protected SimpleStringProperty ten;
    protected SimpleStringProperty fourteen;

    public GridModel16(int start, byte[] data, int index) {
        super(start, data, index);
    }


    /**
     * Splits the row into eight little-endian 16-bit words of four digits, e.g. bytes 34 12 give
     * "1234". It does not call super, so the dword layout is never built.
     */
    @Override
    public void loadData() {
        int size = data.length - index;
        int word = 0;
        String[] var = new String[8];
        if(size>=16){
            for (int i = 0; i < 16; i += 2) {
                // The mask drops the sign extension of the high byte. The low byte is already
                // 0..255, so the short cast leaves it unchanged.
                word = (data[index + i + 1] << 8) & 0xff00;
                word = word | (short) (data[index + i] & 0xff);
                var[i / 2] = Integer.toHexString(word & 0xffff).toUpperCase();
                var[i / 2] = var[i / 2].length() < 4 ? ZEROES4.substring(var[i / 2].length()) + var[i / 2] : var[i / 2];
            }
        }else{
            // Short row: whole words come first, then an odd last byte as two digits. Unused
            // columns stay null, e.g. 5 bytes give two words, one byte and five nulls.
            int getRemaining = size % 2;
            int m = 0, n = 0;
            for (m = 0; m < size - getRemaining; m += 2) {
                word = (data[index + m + 1] << 8) & 0xff00;
                word = word | (short) (data[index + m] & 0xff);
                var[m / 2] = Integer.toHexString(word & 0xffff).toUpperCase();
                var[m / 2] = var[m / 2].length() < 4 ? ZEROES4.substring(var[m / 2].length()) + var[m / 2] : var[m / 2];
                n++;
            }
            switch (getRemaining) {
                case 1:
                    word = (data[index + m] & 0xff);
                    var[n] = Integer.toHexString(word & 0xffff).toUpperCase();
                    var[n] = var[n].length() < 2 ? ZEROES2.substring(var[n].length()) + var[n] : var[n];
                    break;
            }
        }

        zero =
                new SimpleStringProperty(var[0]);
        two =
                new SimpleStringProperty(var[1]);
        four =
                new SimpleStringProperty(var[2]);
        six =
                new SimpleStringProperty(var[3]);
        eight =
                new SimpleStringProperty(var[4]);
        ten =
                new SimpleStringProperty(var[5]);
        twelve =
                new SimpleStringProperty(var[6]);
        fourteen =
                new SimpleStringProperty(var[7]);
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
