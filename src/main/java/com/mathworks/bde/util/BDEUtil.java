package com.mathworks.bde.util;

import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTextArea;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Utility functions.
 * 
 */
public class BDEUtil {

    /**
     * Convert MATLAB carriage return's into linefeed's for display at the
     * command line.
     */
    public static final char CARRIAGE = '\r';

    public static final char LINEFEED = '\n';

    /**
     * Use <code>darkenRGB( rgbColor, 0.89 )</code>.
     * 
     * @param rgbColor
     * @return darkened color
     */
    public static Color darkenRGB(Color rgbColor) {
        // Brightness becomes 89% of its value, e.g. 1.0 turns into 0.89.
        return BDEUtil.darkenRGB(rgbColor, 0.89);
    }

    /**
     * Darken this rgb color by scaling its brightness with the given factor
     * in the HSB color-space.
     * 
     * @param rgbColor
     * @param scaleFactor
     * @return darkened color
     */
    public static Color darkenRGB(Color rgbColor, double scaleFactor) {
        // Only brightness is scaled here. Hue and saturation keep their values, so a gray stays
        // gray.
        float[] hsv = new float[3];

        Color.RGBtoHSB(rgbColor.getRed(), rgbColor.getGreen(), rgbColor
                .getBlue(), hsv);

        // Color(int) ignores alpha, so the result is always opaque even if rgbColor was
        // translucent.
        int newRGB = Color.HSBtoRGB(hsv[0], hsv[1], (float) (hsv[2] * scaleFactor));
        return new Color(newRGB);
    }

    /**
     * Use <code>lightenRGB( rgbColor, 1.11 )</code>.
     * 
     * @param rgbColor
     * @return lightened rgb
     */
    public static Color lightenRGB(Color rgbColor) {
        // Brightness is multiplied by 1.11, e.g. 0.5 turns into 0.555.
        return BDEUtil.lightenRGB(rgbColor, 1.11);
    }

    /**
     * Lighten this rgb color by scaling its brightness with the given factor
     * in the HSB color-space.
     * 
     * @param rgbColor
     * @param scaleFactor
     * @return lightened rgb
     */
    public static Color lightenRGB(Color rgbColor, double scaleFactor) {
        float[] hsv = new float[3];

        Color.RGBtoHSB(rgbColor.getRed(), rgbColor.getGreen(), rgbColor
                .getBlue(), hsv);

        // Brightness is capped at 1; above it HSBtoRGB gives channels over 255 that spill into
        // the other channels.
        int newRGB = Color.HSBtoRGB(hsv[0], hsv[1], (float) Math.min(1, hsv[2] * scaleFactor));
        return new Color(newRGB);

    }

    /**
     * Darken this rgb color by individual color components. If any of the
     * scales are greater than one then the result is no longer a darkening of
     * the color.
     * 
     * @param rgbColor
     * @param dhueScale
     *            hue scale
     * @param dSatScale
     *            saturation scale
     * @param dBrightScale
     *            brightness scale
     * @return darkened color
     */
    public static Color darkenRGB(Color rgbColor, double dhueScale,
            double dSatScale, double dBrightScale) {
        float[] hsv = new float[3];

        Color.RGBtoHSB(rgbColor.getRed(), rgbColor.getGreen(), rgbColor
                .getBlue(), hsv);

        // HSBtoRGB uses only the fractional part of the hue, so a scaled hue above 1 wraps around
        // the color wheel. Brightness is capped at 1, as in lightenRGB.
        int newRGB = Color.HSBtoRGB((float) (hsv[0] * dhueScale),
                (float) (hsv[1] * dSatScale), (float) Math.min(1, hsv[2] * dBrightScale));
        return new Color(newRGB);

    }

    /**
     * Check if the string is an valid integer
     * 
     * @param str
     *            the string to be checked
     * @return true if the string represents an integer
     */
    public static boolean isint(String str) {
        // Any parsable value without a fractional part counts, e.g. "3.0" and "1e3" pass and "3.5"
        // fails. A null or unparsable string returns false.
        try {
            double d = str2double(str);
            return Math.floor(d) == d;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Check if the string is an valid double
     * 
     * @param str
     *            the string to be checked
     * @return true if the string represents a double
     */
    public static boolean isdouble(String str) {
        // Accepts whatever Double.valueOf parses, including surrounding whitespace and "NaN". A
        // null or unparsable string returns false.
        try {
            str2double(str);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public static double str2double(String str) {
        // Throws NumberFormatException for unparsable text and NullPointerException for null.
        return Double.valueOf(str).doubleValue();
    }

    /**
     * Create an MJTextArea with the use given instructions set.
     * 
     * @param instruction
     *            to set using setText()
     * @return Component
     */
    public static MJTextArea createInstructions(String instruction) {
        MJTextArea instructions = new MJTextArea();
        instructions.setWrapStyleWord(true);
        instructions.setLineWrap(true);

        // set instructions - include new lines
        instructions.setText(instruction);

        // take colors from dialog widgets
        MJLabel label = new MJLabel("temp");
        // The label exists only to read the look-and-feel background and font, so the text area
        // matches ordinary labels.
        instructions.setBackground(label.getBackground());
        // Selection uses the background color with black text, so selecting text shows no visible
        // highlight.
        instructions.setSelectionColor(label.getBackground());
        instructions.setSelectedTextColor(Color.black);
        instructions.setFont(label.getFont());

        instructions.setEditable(false);

        return instructions;
    }

    /**
     * Create an MJScrollPane with scroll bars shown as needed and the
     * viewport background set to the window color.
     * 
     * @param component
     *            to be rendered in the viewport
     * @return symphony scrollpane
     */
    public static MJScrollPane createScrollPane(Component component) {
        MJScrollPane scrollPane = new MJScrollPane(component);

        scrollPane
                .setHorizontalScrollBarPolicy(MJScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane
                .setVerticalScrollBarPolicy(MJScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // "window" is the UIManager key for the look-and-feel window background.
        scrollPane.getViewport().setBackground(UIManager.getColor("window"));

        return scrollPane;
    }

    /**
     * Returns a <code>TitledBorder</code> instance.
     * <ul>
     * <li>
     * <p>
     * <b>Windows Classic Appearence and Linux</b> - Etched lowered border
     * with the title.
     * <li>
     * All other platforms are the same as a default titled border.
     * </ul>
     * 
     * @param title -
     *            Displayed title of the titled border
     * @return titled border
     * @see javax.swing.BorderFactory#createTitledBorder(String)
     */
    public static TitledBorder createTitledBorder(String title) {
        // On Windows classic and Linux: use an etched border
        if ((PlatformInfo.isWindows() && PlatformInfo
                .isWindowsClassicAppearance())
                || PlatformInfo.isLinux()) {
            Border border = BorderFactory.createTitledBorder(BorderFactory
                    .createEtchedBorder(EtchedBorder.LOWERED), title);
            return (TitledBorder) border;
        } else {
            Border border = BorderFactory.createTitledBorder(title);
            return (TitledBorder) border;
        }
    }

    /**
     * Returns a titled border that uses an etched lowered border on Windows
     * classic and Linux.
     * 
     * @param title
     * @return titled border
     * @see javax.swing.BorderFactory#createTitledBorder(String)
     */
    public static TitledBorder createLoweredTitledBorder(String title) {
        // On Windows classic and Linux: use an etched border
        if ((PlatformInfo.isWindows() && PlatformInfo
                .isWindowsClassicAppearance())
                || PlatformInfo.isLinux()) {
            // Gives the same result as createTitledBorder for every platform.
            Border border = BorderFactory.createTitledBorder(BorderFactory
                    .createEtchedBorder(EtchedBorder.LOWERED), title);
            return (TitledBorder) border;
        } else {
            Border border = BorderFactory.createTitledBorder(title);
            return (TitledBorder) border;
        }
    }

    /**
     * Display the component in a dialog centered on the parent.
     * 
     * @param parent
     * @param title
     * @param inputPanel
     * @return MJDialog
     */
    public static MJDialog showAsDialog(MJFrame parent, String title,
            JComponent inputPanel) {
        // Defaults to a visible, resizable dialog.
        return showAsDialog(parent, title, inputPanel, true);
    }

    /**
     * Display the component in a dialog centered on the parent.
     * 
     * @param parent
     * @param title
     * @param inputPanel
     * @param modal
     *            whether the dialog is made visible
     * @return MJDialog
     */
    public static MJDialog showAsDialog(MJFrame parent, String title,
            JComponent inputPanel, boolean modal) {
        return showAsDialog(parent, title, inputPanel, modal, true);
    }

    /**
     * Display the component in a dialog centered on the parent.
     * 
     * @param parent
     * @param title
     * @param inputPanel
     * @param modal
     *            whether the dialog is made visible
     * @param resizeable
     * @return MJDialog
     */
    public static MJDialog showAsDialog(MJFrame parent, String title,
            JComponent inputPanel, boolean modal, boolean resizeable) {
        // Order matters: pack fixes the size that setDialogLocation centers on. Locating before
        // pack would center a zero-size dialog.
        final MJDialog dialog = configureDialog(parent, title, inputPanel);
        dialog.pack();
        setDialogLocation(parent, dialog);
        dialog.setResizable(resizeable);

        // setVisible(true) on a modal dialog returns only once it closes. Off the event thread it
        // is queued instead, so this method returns before the dialog appears.
        if (EventQueue.isDispatchThread()) {
            dialog.setVisible(modal);
        } else {
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    dialog.setVisible(modal);
                }
            });
        }

        // When shown modally on the event thread, the dialog has already been closed by this
        // point.
        return dialog;
    }

    /**
     * Set the top-left corner of the dialog.
     * 
     * @param parent
     * @param dialog
     */
    public static void setDialogLocation(final JFrame parent,
            final MJDialog dialog) {
        // parent must be an MJFrame, otherwise this cast throws ClassCastException.
        setDialogLocation((MJFrame) parent, dialog);
    }

    /**
     * Set the top-left corner of the dialog.
     * 
     * @param parent
     * @param dialog
     */
    public static void setDialogLocation(final MJFrame parent,
            final MJDialog dialog) {
        final java.awt.Point topLeft = parent.getLocation();
        final java.awt.Dimension parentSize = parent.getSize();
        // Centers on the parent, e.g. a parent at (100,50) sized 800x600 and a 300x200 dialog give
        // (350,250). A dialog larger than the parent starts above or left of it.
        dialog.setLocation(topLeft.x
                + calculateLocation(parentSize.width, dialog.getWidth()),
                topLeft.y
                        + calculateLocation(parentSize.height, dialog
                                .getHeight()));
    }

    /**
     * Build a modal dialog with the given content and title.
     * 
     * @param parent
     *            the parent frame.
     * @param title
     *            the title for the dialog.
     * @param content
     *            the component to add to the dialog.
     * @return <code>MJDialog</code>
     */
    private static MJDialog configureDialog(final MJFrame parent,
            final String title, final JComponent content) {
        // build the dialog
        final MJDialog dialog = new MJDialog(parent, title, true);

        // build the content
        final JComponent contentPanel = createPanelForDialog(content);

        dialog.getContentPane().add(contentPanel);

        // Closing disposes the dialog, so the returned instance is not meant to be shown again.
        dialog.setDefaultCloseOperation(MJDialog.DISPOSE_ON_CLOSE);

        return dialog;
    }

    /**
     * Create an MJPanel for the use in the dialog. Add a fourteen pixel high
     * spacer at the bottom on the Mac.
     * 
     * @param content
     *            to add to the dialog
     * @return MJPanel with content and possible offset for the Mac.
     */
    public static MJPanel createPanelForDialog(final JComponent content) {
        final MJPanel contentPanel = new MJPanel(new BorderLayout(0, 0));
        contentPanel.add(content, BorderLayout.CENTER);

        // add a fourteen pixel spacer on the mac
        if (PlatformInfo.isMacintosh()) {
            final MJPanel nullPanel = new MJPanel();
            // Only the height is fixed, and BorderLayout stretches the spacer to the panel width.
            BDEUtil.setPreferredHeight(nullPanel, 14);
            contentPanel.add(nullPanel, BorderLayout.SOUTH);
        }// end-if

        return contentPanel;
    }

    /**
     * Set the preferred *height* on a Swing component.
     * 
     * @param component
     *            Swing JComponent
     * @param preferredHeight
     *            the preferred height.
     */
    public static void setPreferredHeight(final JComponent component,
            final int preferredHeight) {
        // The width is kept from the current preferred size.
        final java.awt.Dimension size = component.getPreferredSize();
        size.height = preferredHeight;
        component.setPreferredSize(size);
    }

    // compute the location - accepting discrepancies between sizes
    public static int calculateLocation(final int containerSize,
            final int ownSize) {
        // Each half is rounded down separately, e.g. sizes 801 and 300 give 400 - 150 = 250.
        return (containerSize / 2) - (ownSize / 2);
    }

    /**
     * Return the parent <code>MJFrame</code> of the specified component: may
     * be a MJDialog.
     * 
     * @return the parent MJFrame of the specified component or <code>null</code>
     *         if the component was <code>null</code> or has no parent.
     * @see javax.swing.SwingUtilities#windowForComponent
     */
    public static MJFrame getFrame(JComponent component) {
        // Returns null for a null component or one not in a window. A window that is neither
        // MJDialog nor MJFrame makes the cast throw ClassCastException.
        Window window = SwingUtilities.windowForComponent(component);
        if (window instanceof MJDialog)
            return getFrame((MJDialog) window);
        else
            return (MJFrame) window;
    }

    /**
     * Return the owning frame of a specified dialog.
     * 
     * @param dialog
     * @return MJFrame instance
     */
    public static MJFrame getFrame(MJDialog dialog) {
        // The owner must be an MJFrame or null, otherwise the cast throws ClassCastException.
        return (MJFrame) dialog.getOwner();
    }

    /**
     * Provides the temporary directory to write to, ending with a file
     * separator.
     * 
     * @return temporary directory to write to.
     */
    public static String getTempDir() {
        // Get the temporary directory
        String tempDir = System.getProperty("java.io.tmpdir");
        // tmpdir may or may not end with a separator. Normalizing lets callers append a file name
        // directly.
        if (!tempDir.endsWith(java.io.File.separator)) {
            tempDir += java.io.File.separator;
        }
        return tempDir;
    }

    /**
     * Create a unique temporary filename, e.g. sbiotp24115682.
     * 
     * @return Unique filename.
     */
    public static String getTempName() {
        String uniqueName;
        double sbimTime;
        double sbimLastTime;

        // Calls that produce the same time return the same value.
        // To ensure the temporary name is unique
        // Wait here until the system has produced a different time
        Calendar calendar = Calendar.getInstance();
        // Hundredths of a second within the minute, from 0 to 5999, e.g. 42 s 375 ms gives 4237.
        sbimTime = Math.floor((calendar.get(Calendar.SECOND) * 100)
                + (calendar.get(Calendar.MILLISECOND) / 10));
        sbimLastTime = sbimTime;
        // Spins until the hundredth changes. The stamp is the first new value, so back-to-back
        // calls in one thread get different stamps.
        while (sbimTime == sbimLastTime) {
            calendar = Calendar.getInstance();
            sbimTime = Math.floor((calendar.get(Calendar.SECOND) * 100)
                    + (calendar.get(Calendar.MILLISECOND) / 10));
        }

        // create temporary name with unique time stamp
        uniqueName = BDEUtil.getTempDir() + "sbiotp";
        java.text.NumberFormat numberFormat = java.text.NumberFormat
                .getInstance();
        numberFormat.setGroupingUsed(false);
        // change to minutes
        numberFormat.setMinimumIntegerDigits(2);
        // Uses the same Calendar as sbimTime, so minute and hundredths come from one instant, e.g.
        // minute 7 and stamp 512 give "sbiotp070512". The hour is not part of the name.
        uniqueName += numberFormat.format(calendar.get(Calendar.MINUTE));
        // change to seconds with two decimals, to get a unique name
        numberFormat.setMinimumIntegerDigits(4);
        uniqueName += numberFormat.format(sbimTime);

        return uniqueName;
    }

    /**
     * Display an error dialog with the supplied message and title.
     * 
     * @param parent
     * @param title
     * @param message
     */
    public static void error(JComponent parent, String title, String message) {
        // getFrame yields null for a null or window-less parent, and the dialog then has no owner
        // frame.
        MJOptionPane.showMessageDialog(getFrame(parent),
                cleanupMessage(message), title, MJOptionPane.ERROR_MESSAGE);
    }

    /**
     * Replace carriage returns with line returns for display on multiple lines.
     */
    public static String cleanupMessage(String message) {
        // A CR LF pair becomes two line feeds, e.g. "a\r\nb" shows a blank line. A null message
        // throws NullPointerException.
        return message.replace(CARRIAGE, LINEFEED);
    }

}// end class definition
