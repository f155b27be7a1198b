package com.st.edition;

import javafx.beans.property.SimpleStringProperty;

//首个值每个字节一换行
public class GridModel8 extends GridModel16 {
    /**
     * Columns for the odd byte offsets. The even offsets reuse fields from the parent classes.
     */
    protected SimpleStringProperty one;
    protected SimpleStringProperty three;
    protected SimpleStringProperty five;
    protected SimpleStringProperty seven;
    protected SimpleStringProperty nine;
    protected SimpleStringProperty eleven;
    protected SimpleStringProperty thirteen;
    protected SimpleStringProperty fifteen;

    public GridModel8(int start, byte[] data, int index) {
        super(start, data, index);
    }

    /**
     * One two-digit column per byte, e.g. 0x0A gives "0A". It does not call super. A short row
     * leaves the remaining columns null, and an index at or past the end leaves all 16 null.
     */
    @Override
    public void loadData() {
        int size = data.length - index;
        int dword = 0;
        String[] var = new String[16];
        for (int i = 0; i < ((size >= 16) ? 16 : (size)); i++) {
            // & 0xff gives 0..255, so toHexString never returns the eight-digit form of a negative
            // int.
            dword = (data[index+i] & 0xff);
            var[i] =
                    Integer.toHexString(dword).toUpperCase();
            var[i] =
                    var[i].length() < 2 ? ZEROES2.substring(var[i].length()) + var[i] : var[i];
        }
        zero =
                new SimpleStringProperty(var[0]);
        one =
                new SimpleStringProperty(var[1]);
        two =
                new SimpleStringProperty(var[2]);
        three =
                new SimpleStringProperty(var[3]);
        four =
                new SimpleStringProperty(var[4]);
        five =
                new SimpleStringProperty(var[5]);
        six =
                new SimpleStringProperty(var[6]);
        seven =
                new SimpleStringProperty(var[7]);
        eight =
                new SimpleStringProperty(var[8]);
        nine =
                new SimpleStringProperty(var[9]);
        ten =
                new SimpleStringProperty(var[10]);
        eleven =
                new SimpleStringProperty(var[11]);
        twelve =
                new SimpleStringProperty(var[12]);
        thirteen =
                new SimpleStringProperty(var[13]);
        fourteen =
                new SimpleStringProperty(var[14]);
        fifteen =
                new SimpleStringProperty(var[15]);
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
