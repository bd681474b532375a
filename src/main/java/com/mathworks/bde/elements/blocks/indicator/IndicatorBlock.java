/*
 * Gives a block an ordered list of indicators that stays null while none exist, so callers must
 * handle a null result from getIndicators.
 */
package com.mathworks.bde.elements.blocks.indicator;

import com.mathworks.bde.elements.blocks.Block;

import java.util.ArrayList;
import java.util.Collection;

public class IndicatorBlock extends Block {
    private Collection indicators = null;

    public void addIndicator(Indicator indicator) {
        if(indicators == null)
            indicators = new ArrayList();

        // Indicator does not override equals, so contains compares identity and the same object is
        // added only once.
        if (!indicators.contains(indicator))
            indicators.add(indicator);
    }

    public void addIndicator(int index, Indicator indicator) {
        if(indicators == null)
            indicators = new ArrayList();

        if (!indicators.contains(indicator))
            ((ArrayList) indicators).add(index, indicator);
    }

    public void removeIndicator(Indicator indicator) {
        if(indicators != null) {
            indicators.remove(indicator);
            // Resetting to null makes an emptied block look the same as one that never had
            // indicators.
            if(indicators.isEmpty())
                indicators = null;
        }
    }

    public void clearIndicators() {
        indicators = null;
    }

    public Collection getIndicators() {
        return indicators;
    }

    public void configureIndicators(Collection indicators) {
        this.indicators = indicators;
    }
}
