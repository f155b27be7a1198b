/*
 * Turns up to 16 bytes of a byte array into a hex-dump table row whose sixteen cells each show one
 * byte as two uppercase hex digits. It reuses the address and ASCII text built by the GridModel32
 * constructor and the even-offset cell properties declared in its parents, and adds the odd-offset
 * ones here. loadData must run before any cell getter is used.
 */
package com.st.edition;

import javafx.beans.property.SimpleStringProperty;

//首个值每个字节一换行
public class GridModel8 extends GridModel16 {
    /**
     * Cells for the odd byte offsets 1 to 15; the inherited properties hold the even offsets.
     */
    protected SimpleStringProperty one;
    protected SimpleStringProperty three;
    protected SimpleStringProperty five;
    protected SimpleStringProperty seven;
    protected SimpleStringProperty nine;
    protected SimpleStringProperty eleven;
    protected SimpleStringProperty thirteen;
    protected SimpleStringProperty fifteen;

    /**
     * Passes straight through to the hex-dump constructor, so no cell exists until loadData is
     * called.
     */
    public GridModel8(int start, byte[] data, int index) {
        super(start, data, index);
    }

    @Override
    public void loadData() {
        int size = data.length - index;
        int byteValue = 0;
        String[] values = new String[16];
        // Loops only over bytes that exist, at most 16; in a final row of 5 bytes, slots 5 to 15
        // stay null and their properties hold null.
        for (int i = 0; i < ((size >= 16) ? 16 : (size)); i++) {
            // Masking turns a negative byte such as -1 into 255, shown as "FF"; a value below 16,
            // such as 10, is padded to "0A".
            byteValue = (data[index+i] & 0xff);
            values[i] =
                    Integer.toHexString(byteValue).toUpperCase();
            values[i] =
                    values[i].length() < 2 ? ZEROES2.substring(values[i].length()) + values[i] : values[i];
        }
        // Every cell, inherited or declared here, gets a new property filled from the matching
        // slot.
        zero =
                new SimpleStringProperty(values[0]);
        one =
                new SimpleStringProperty(values[1]);
        two =
                new SimpleStringProperty(values[2]);
        three =
                new SimpleStringProperty(values[3]);
        four =
                new SimpleStringProperty(values[4]);
        five =
                new SimpleStringProperty(values[5]);
        six =
                new SimpleStringProperty(values[6]);
        seven =
                new SimpleStringProperty(values[7]);
        eight =
                new SimpleStringProperty(values[8]);
        nine =
                new SimpleStringProperty(values[9]);
        ten =
                new SimpleStringProperty(values[10]);
        eleven =
                new SimpleStringProperty(values[11]);
        twelve =
                new SimpleStringProperty(values[12]);
        thirteen =
                new SimpleStringProperty(values[13]);
        fourteen =
                new SimpleStringProperty(values[14]);
        fifteen =
                new SimpleStringProperty(values[15]);
    }

    public String getOne() {
        return one.get();
    }

    public void setOne(String one) {
        this.one.set(one);
    }

    public String getThree() {
        return three.get();
    }

    public void setThree(String three) {
        this.three.set(three);
    }

    public String getFive() {
        return five.get();
    }

    public void setFive(String five) {
        this.five.set(five);
    }

    public String getSeven() {
        return seven.get();
    }

    public void setSeven(String seven) {
        this.seven.set(seven);
    }

    public String getNine() {
        return nine.get();
    }

    public void setNine(String nine) {
        this.nine.set(nine);
    }

    public String getB() {
        return eleven.get();
    }

    public void setB(String eleven) {
        this.eleven.set(eleven);
    }

    public String getD() {
        return thirteen.get();
    }

    public void setD(String thirteen) {
        this.thirteen.set(thirteen);
    }

    public String getF() {
        return fifteen.get();
    }

    public void setF(String fifteen) {
        this.fifteen.set(fifteen);
    }
}
