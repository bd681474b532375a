package com.mathworks.bde.util;

/**
 * Utility class for formatting decimal numbers.
 * <p>
 * Use when only a fixed number of decimal places are required after the
 * decimal point.
 * 
 */
public class DecimalFormatter {

    private int numberOfDecimalDigits;

    public DecimalFormatter(int numberOfDecimalDigits) {
        this.numberOfDecimalDigits = numberOfDecimalDigits;
    }// end constructor

    /**
     * Format the decimal with a fixed number of digits
     * 
     * @param d
     *            double
     * @return formatted string
     */
    public String format(double d) {
        // Scales to a whole count of the last kept place, e.g. 2 digits turn -3.14159 into -314.
        long number = Math.round(d * Math.pow(10, numberOfDecimalDigits));
        String str = new Long(Math.abs(number)).toString();
        // pad with leading zeros so there is at least one digit before the point
        while (str.length() <= numberOfDecimalDigits) {
            str = "0" + str;
        }
        StringBuffer buffer = new StringBuffer(str);
        // 314 becomes "3.14", and 5 is first padded to "005" and gives "0.05". The sign is added
        // afterwards because abs was used.
        if (numberOfDecimalDigits > 0) {
            buffer.insert(str.length() - numberOfDecimalDigits, '.');
        }
        if (number < 0) {
            buffer.insert(0, '-');
        }
        return buffer.toString();
    }// end method format()

}// end class
