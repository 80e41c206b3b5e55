/*
 * Generic list wrapper whose results start empty. setResults stores the given list reference
 * itself, null included.
 */
package com.talvolia.datamodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of results, stored as JSON in the key-value store.
 */
public class PageResult<T> {

    private List<T> results = new ArrayList<>();

    public List<T> getResults() {
        return results;
    }

    public void setResults(List<T> results) {
        this.results = results;
    }
}
