/*
 * The field name must match the JSON key inspirelist, and the list stays null until it is set.
 */
package com.dorreto.javabean;

import java.util.List;

/** Inspiration.json: the feed's list of entries. */
public class InspirationBean {
    private List<InspirelistEntity> inspirelist;

    public List<InspirelistEntity> getInspirelist() {
        return inspirelist;
    }

    public void setInspirelist(List<InspirelistEntity> inspirelist) {
        this.inspirelist = inspirelist;
    }
}
